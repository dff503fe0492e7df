/*
 * Holds an advertising id and its limited-tracking flag; there are no setters, so both stay fixed
 * after construction.
 */
package com.kakao.ad.common.adid;

public final class AdIdInfo {
    private String adId;
    private boolean limited;

    public AdIdInfo(String adId, boolean limited) {
        this.adId = adId;
        this.limited = limited;
    }

    public final String getAdId() {
        return adId;
    }

    public final boolean isLimited() {
        return limited;
    }
}
