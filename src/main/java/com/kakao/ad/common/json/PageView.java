/*
 * Page-view event with no fields of its own, identified only by its constant code.
 */
package com.kakao.ad.common.json;

public class PageView extends Event {

    private static final String EVENT_CODE = "PageView";

    public PageView() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }

}
