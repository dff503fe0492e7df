/*
 * SDK error kinds, each with a numeric code and message; toString joins name and message, e.g.
 * UNKNOWN_TRACK_ID(There's no track id in your app. ), the text logged and shown in alerts.
 */
package com.kakao.ad.tracker;

public enum KakaoAdError {

    /**
     * Permission
     */
    PERMISSION_DENIED(101, "Please check these permissions. android.permission.INTERNET, android.permission.ACCESS_NETWORK_STATE."),

    /**
     * Track
     */
    UNKNOWN_TRACK_ID(201, "There's no track id in your app. "),

    /**
     * SDK internal error
     */
    SDK_EXCEPTION(601, "SDK exception")
    ;

    private final String message;

    private final int errorCode;

    KakaoAdError(int errorCode, String message) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public final int getErrorCode() { return errorCode; }

    @Override
    public final String toString() {
        return name() + "(" + message + ")";
    }
}
