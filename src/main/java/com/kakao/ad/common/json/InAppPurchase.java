/*
 * In-app purchase event with no fields of its own, identified only by its constant code.
 */
package com.kakao.ad.common.json;

public class InAppPurchase extends Event {

    private static final String EVENT_CODE = "InAppPurchase";

    public InAppPurchase() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }
}
