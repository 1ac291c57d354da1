/*
 * Prepares DNSManager and switches its use on or off. init registers a native-library loader,
 * initializes DNSManager with a DefaultDNSConfig, turns on debug output in debug builds and
 * whitelists three hosts. enable stores the flag that isEnable returns and passes it to openDNS,
 * so DefaultMediaLogHttpDNS only consults DNSManager after enable(true).
 */
package com.talvetra.medialog.dns;

import android.content.Context;

import com.talvetra.medialog.MediaDebugLog;
import com.talvetra.medialog.api.ApiSettings;
import com.talvetra.mmdns.DNSManager;
import com.talvetra.mmdns.MDDNSEntrance;

import java.util.HashSet;
import java.util.Set;

public class MediaDNSManager {
    private static final String TAG = "DefaultDNSConfig";

    public static boolean isEnable = false;

    public static void init(final Context context) {
        MDDNSEntrance.setLibraryLoader(new MDDNSEntrance.LibraryLoader() {
            @Override
            public void loadLibrary(String libPath) throws UnsatisfiedLinkError {
                // A load failure is logged, not rethrown, so it does not leave loadLibrary; the
                // inner try stops a failing logger from throwing as well.
                try {
                    System.loadLibrary(libPath);
                    MediaDebugLog.d(TAG, "System.loadLibrary success: " + libPath);
                } catch (Throwable e) {
                    try {
                        MediaDebugLog.e(TAG, "System.loadLibrary failed: " + libPath);
                    } catch (Throwable e1) {

                    }
                }
            }
        });
        final Set<String> whiteHostSet = new HashSet<>();
        whiteHostSet.add("live-api.medialog.example");
        whiteHostSet.add("sla-media.medialog.example");
        whiteHostSet.add("schedule-media.medialog.example");
        DNSManager.init(context, new DefaultDNSConfig("123", "122"), "medialog.sdk");
        if(ApiSettings.getInstance().isDebug()){
            DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).openStackDebug(true);
            DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).openDebug("/sdcard/mydns");
        }
        DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).addWhiteHostList(whiteHostSet);
        MediaDebugLog.pf(TAG, "");
    }

    public static boolean isEnable() {
        return isEnable;
    }

    /**
     * The local flag and DNSManager's openDNS state are set in the same call, so they stay in
     * step.
     */
    public static void enable(boolean enabled){
        isEnable = enabled;
        DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).openDNS(enabled);
    }
}
