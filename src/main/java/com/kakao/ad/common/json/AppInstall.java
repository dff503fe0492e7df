/*
 * Install event, sent on first activation; a non-null app_name is exported inside the tracker's
 * params.
 */
package com.kakao.ad.common.json;

public class AppInstall extends Event {

    private static final String EVENT_CODE = "AppInstall";

    public String app_name;

    public AppInstall() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }
}
