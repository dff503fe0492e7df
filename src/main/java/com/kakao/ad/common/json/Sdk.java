/*
 * SDK details per request: a fixed type and the URL-encoded version set by ActivationTask.
 */
package com.kakao.ad.common.json;

public class Sdk extends Node implements Cloneable{

    public final String type = "AA";

    public String version;

    public Sdk() {
        super();
    }

    @Override
    public Sdk clone() throws CloneNotSupportedException {
        return (Sdk) super.clone();
    }
}
