/*
 * Request device details: ActivationTask fills carrier and network, and the ad-id callback sets
 * dnt per event.
 */
package com.kakao.ad.common.json;

public class Device extends Node implements Cloneable{

    public String carrier;

    public String network;

    public String dnt;  /* "Y" | "N" */

    public Device() {
        super();
    }

    @Override
    public Device clone() throws CloneNotSupportedException {
        return (Device) super.clone();
    }
}
