/*
 * App details per request; ActivationTask sets identifier and app_version URL-encoded, and url
 * exports only when set.
 */
package com.kakao.ad.common.json;

public class Site extends Node implements Cloneable {

    public String identifier;

    public String app_version;

    public String url;

    public Site() {
        super();
    }

    @Override
    public Site clone() throws CloneNotSupportedException {
        return (Site) super.clone();
    }
}
