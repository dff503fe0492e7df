/*
 * Content-view event; a non-null content_id is exported inside the tracker's params object.
 */
package com.kakao.ad.common.json;

public class ViewContent extends Event {

    private static final String EVENT_CODE = "ViewContent";

    public String content_id;

    public ViewContent() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }
}
