/*
 * Device and process figures for the watch records, read from /proc and /sys: cores, total RAM,
 * this process's CPU use and resident memory (memory in MB), and the CPU temperature.
 */
package com.talvetra.medialog;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class MemAndCpuStatistics {
    private static final MemAndCpuStatistics sInstance = new MemAndCpuStatistics();
    // clock ticks per second of /proc/self/stat (USER_HZ)
    private static final long CLOCK_TICKS = 100;

    private long preCpuTicks;
    private long preCpuTimeMs;

    public static MemAndCpuStatistics getInstance() {
        return sInstance;
    }

    private MemAndCpuStatistics() {
        preCpuTicks = readCpuTicks();
        preCpuTimeMs = SystemClock.elapsedRealtime();
    }

    public int getNumOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public long getTotalMemory() {
        return readKb("/proc/meminfo", "MemTotal:") / 1024;
    }

    public long getMem() {
        return readKb("/proc/self/status", "VmRSS:") / 1024;
    }

    // percent of the whole device's CPU time used by this process since the previous call
    public synchronized long getCpu() {
        long ticks = readCpuTicks();
        long now = SystemClock.elapsedRealtime();
        long elapsedMs = now - preCpuTimeMs;
        long cpu = 0;
        if (ticks >= 0 && preCpuTicks >= 0 && elapsedMs > 0) {
            cpu = (ticks - preCpuTicks) * 1000 / CLOCK_TICKS * 100 / (elapsedMs * getNumOfCores());
        }
        preCpuTicks = ticks;
        preCpuTimeMs = now;
        return cpu;
    }

    public long getThermalOfCpu() {
        try (BufferedReader in = new BufferedReader(new FileReader("/sys/class/thermal/thermal_zone0/temp"))) {
            return Long.parseLong(in.readLine().trim());
        } catch (Exception e) {
            return -1;
        }
    }

    // utime + stime of this process, -1 when unreadable
    private static long readCpuTicks() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/self/stat"))) {
            String line = in.readLine();
            // the fields after the command name, which may hold spaces, start with the state
            String[] fields = line.substring(line.lastIndexOf(')') + 2).split(" ");
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (Exception e) {
            return -1;
        }
    }

    private static long readKb(String file, String key) {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith(key)) {
                    return Long.parseLong(line.substring(key.length()).replace("kB", "").trim());
                }
            }
        } catch (IOException | NumberFormatException e) {
            // unreadable: unknown
        }
        return -1;
    }
}
