/*
 * Battery charge, status and temperature from the sticky battery broadcast, and this device's
 * IPv4 address. The library is handed no Context, so the broadcast is read through the running
 * application.
 */
package com.talvetra.medialog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Process-wide singleton with no fields, so every getter reads the system afresh on each call.
 */
public final class BatteryMetrics {
    private static final BatteryMetrics sInstance = new BatteryMetrics();

    public static BatteryMetrics getInstance() {
        return sInstance;
    }

    private BatteryMetrics() {
    }

    /**
     * Finds the running Application by calling ActivityThread.currentApplication through
     * reflection. It then asks for the sticky ACTION_BATTERY_CHANGED intent, and returns null when
     * there is no application yet or any step throws.
     */
    private Intent getBatteryIntent() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            // A null receiver registers nothing lasting and just returns the current sticky
            // intent, or null if none was sent.
            return app == null ? null : app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call fetches the intent again, so getBatteryStatus and getThermalOfBattery each do
     * their own lookup; -1 means no intent or no such extra.
     */
    private int getExtra(String name) {
        Intent intent = getBatteryIntent();
        return intent == null ? -1 : intent.getIntExtra(name, -1);
    }

    // percent of charge, -1 when unknown
    public int getBatteryRemin() {
        Intent intent = getBatteryIntent();
        if (intent == null) {
            return -1;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A scale of zero or less is rejected before the division. Example: level 45 on scale 50
        // gives 45*100/50 = 90, and integer division truncates any fraction.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public String getBatteryStatus() {
        // The -1 for an unreadable extra matches no case and falls to "unknown".
        switch (getExtra(BatteryManager.EXTRA_STATUS)) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return "charging";
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                return "discharging";
            case BatteryManager.BATTERY_STATUS_FULL:
                return "full";
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return "not charging";
            default:
                return "unknown";
        }
    }

    // tenths of a degree Celsius, as the broadcast gives it
    public int getThermalOfBattery() {
        return getExtra(BatteryManager.EXTRA_TEMPERATURE);
    }

    public String getIpAddr() {
        try {
            // Returns the first IPv4 address that is not loopback, in the order the interfaces and
            // their addresses are enumerated; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface to read
        }
        // Reached when no address qualifies, or when the enumeration throws, including a null
        // interface list that Collections.list cannot read.
        return "0.0.0.0";
    }
}
