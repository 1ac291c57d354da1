/*
 * Holds one member's identity, role, error code and first-video-data flag, as given by the caller.
 */
package com.talvetra.medialog;

public final class MemberInfomations {
    public MemberInfomations(long userid, String deviceInfo, int userRole) {
        this.userid = userid;
        this.deviceInfo = deviceInfo;
        this.userRole = userRole;
    }

    /**
     * deviceInfo stays null when this constructor is used.
     */
    public MemberInfomations(long userid, int userRole) {
        this.userid = userid;
        this.userRole = userRole;
    }

    public void setAudioOnly(boolean isAudioOnly) {
        audioOnly = isAudioOnly;
    }

    private int userRole;

    public boolean isAlreadyGetFirstVideoData() {
        return firstVideoData;
    }

    public void setFirstVideoData(boolean firstVideoData) {
        // Records whether this member's first video data has arrived, which
        // isAlreadyGetFirstVideoData then reports.
        this.firstVideoData = firstVideoData;
    }

    private boolean firstVideoData;

    public int getUserRole() {
        return userRole;
    }

    private String deviceInfo;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    private int errorCode;
    private boolean audioOnly;

    private long userid;

}
