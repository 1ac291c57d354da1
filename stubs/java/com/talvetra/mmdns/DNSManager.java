/*
 * Stand-in for the mmdns HTTP DNS library, which no registry serves. One manager per app id;
 * when open, a white-listed domain is resolved through this machine's resolver, passing over the
 * addresses reported failed for it; any other domain is given back as it is.
 */
package com.talvetra.mmdns;

import android.content.Context;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DNSManager {
    private static final String TAG = "DNSManager";
    private static final Map<String, DNSManager> sManagers = new HashMap<>();

    private final Set<String> mWhiteHosts = Collections.synchronizedSet(new HashSet<String>());
    // "domain/ip" of the addresses whose requests failed
    private final Set<String> mFailedAddresses = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean mOpen;
    private volatile boolean mDebug;
    private volatile boolean mStackDebug;

    public static void init(Context context, DNSConfig config, String name) {
        getInstance(config.getAppId());
    }

    public static synchronized DNSManager getInstance(String appId) {
        DNSManager manager = sManagers.get(appId);
        if (manager == null) {
            manager = new DNSManager();
            sManagers.put(appId, manager);
        }
        return manager;
    }

    public void openDNS(boolean open) {
        mOpen = open;
    }

    public void addWhiteHostList(Set<String> hosts) {
        mWhiteHosts.addAll(hosts);
    }

    public boolean useDNS(String domain) {
        return mOpen && mWhiteHosts.contains(domain);
    }

    public String getUsableHost(String domain) {
        if (useDNS(domain)) {
            try {
                for (InetAddress address : InetAddress.getAllByName(domain)) {
                    String ip = address.getHostAddress();
                    if (!mFailedAddresses.contains(domain + "/" + ip)) {
                        log("getUsableHost " + domain + " -> " + ip);
                        return ip;
                    }
                }
            } catch (UnknownHostException e) {
                log("getUsableHost " + domain + ": " + e);
            }
        }
        log("getUsableHost " + domain + " -> itself");
        return domain;
    }

    public void requestSucceedForDomain(String domain, String ip) {
        mFailedAddresses.remove(domain + "/" + ip);
    }

    public void requestFailedForDomain(String domain, String ip) {
        mFailedAddresses.add(domain + "/" + ip);
        log("requestFailedForDomain " + domain + " " + ip);
    }

    // the library writes its debug files under path; the stand-in writes to the log
    public void openDebug(String path) {
        mDebug = true;
    }

    public void openStackDebug(boolean open) {
        mStackDebug = open;
    }

    private void log(String msg) {
        if (mStackDebug) {
            Log.d(TAG, msg, new Throwable());
        } else if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
