/*
 * Root object of each tracking request. sendEvent clones a cached base, swaps in clones of site,
 * device and sdk, then sets event_code and params. The ad-id callback adds ad_id before export.
 */
package com.kakao.ad.common.json;

/**
 * @see {@link com.kakao.ad.common.json.Sdk}
 * @see {@link com.kakao.ad.common.json.Site}
 * @see {@link com.kakao.ad.common.json.Device}
 * @see {@link com.kakao.ad.common.json.Event}
 */
public class Tracker extends Node implements Cloneable {

    public Sdk sdk;

    public Event params;

    public String track_id;

    public String ad_id;

    public String event_code;

    public Site site;

    public Device device;

    public String tag;

    public Tracker() {
        super();
    }

    @Override
    public Tracker clone() throws CloneNotSupportedException {
        return (Tracker) super.clone();
    }
}
