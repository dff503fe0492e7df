/*
 * Launch event sent on every activation after the first; it adds no fields.
 */
package com.kakao.ad.common.json;

public class AppLaunch extends Event {

    private static final String EVENT_CODE = "AppLaunch";

    public AppLaunch() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }
}
