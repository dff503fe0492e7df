/*
 * Search event; a non-null search_string is exported inside the tracker's params object.
 */
package com.kakao.ad.common.json;

public class Search extends Event {

    private static final String EVENT_CODE = "Search";

    public String search_string;

    public Search() {
        super();
    }

    @Override
    public String getEventCode() {
        return EVENT_CODE;
    }
}
