/*
 * Receives the result of an advertising id lookup, either success or failure.
 */
package com.kakao.ad.common.adid;

public interface AdIdCallback {
    void onAdIdLoaded(AdIdInfo adidInfo);

    void onAdIdFailed();
}
