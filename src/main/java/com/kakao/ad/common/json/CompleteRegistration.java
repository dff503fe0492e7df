/*
 * Fieldless registration event; sendEvent copies its constant code into the tracker's event_code.
 */
package com.kakao.ad.common.json;

public class CompleteRegistration extends Event {

    private static final String EVENT_CODE = "CompleteRegistration";

    public CompleteRegistration() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }

}
