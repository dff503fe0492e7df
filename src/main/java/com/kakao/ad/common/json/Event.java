/*
 * Base of all events; subclasses supply the code that sendEvent writes to event_code.
 */
package com.kakao.ad.common.json;

public abstract class Event extends Node {

    public String tag;

    public Event() {
        super();
    }

    public abstract String getEventCode();

}
