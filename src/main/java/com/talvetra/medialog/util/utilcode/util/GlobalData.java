/*
 * Lazily created process-wide singleton that holds a debug log switch, plus a static toolbar
 * height kept outside the instance.
 */
package com.talvetra.medialog.util.utilcode.util;

public class GlobalData {
    static GlobalData sInstance;
    public static int toolBarHeight;

    public static GlobalData getInstance(){
        if (sInstance != null)
            return sInstance;
        synchronized(GlobalData.class){
            if (sInstance == null)
                sInstance = new GlobalData();
        }
        return sInstance;
    }

    /**
     * Stays off until setOpenDmLog is called.
     */
    private boolean openDmLog = false;

    public boolean isOpenDmLog(){
        return openDmLog;
    }

    public void setOpenDmLog(boolean openDmLog){
        this.openDmLog = openDmLog;
    }
}
