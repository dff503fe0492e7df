/*
 * Cart-view event with no fields of its own, identified by its constant code.
 */
package com.kakao.ad.common.json;

public class ViewCart extends Event {

    private static final String EVENT_CODE = "ViewCart";

    public ViewCart() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }
}
