package com.talvetra.medialog.hw;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class EncoderDebugger {

    /**
     * True when a codec of the given direction (encoder or decoder) supports the mime type.
     */
    public static boolean isCodecSupportedTypes(boolean encoder, String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
