/*
 * Completes an event after the ad-id lookup: it sets ad_id and device.dnt on the per-event
 * Tracker, exports it with exportToJson and queues it as a JSON request to Config.getBaseUrl().
 */
package com.kakao.ad.tracker;

import com.kakao.ad.common.Config;
import com.kakao.ad.common.VolleyManager;
import com.kakao.ad.common.adid.AdIdCallback;
import com.kakao.ad.common.adid.AdIdInfo;
import com.kakao.ad.common.adid.DeviceUtil;
import com.kakao.ad.common.json.Tracker;

import org.json.JSONObject;

final class TrackerAdIdCallback implements AdIdCallback {

    private KakaoAdTracker kakaoAdTracker;
    private Tracker tracker;

    TrackerAdIdCallback(KakaoAdTracker kakaoAdTracker, Tracker tracker) {
        this.kakaoAdTracker = kakaoAdTracker;
        this.tracker = tracker;
    }

    // 구글 플레이 서비스 광고 ID를 가져온 후 처리
    @Override
    public final void onAdIdLoaded(AdIdInfo adIdInfo) {

        // Limit-tracking devices send a constant zero-filled id with dnt Y instead of their ad id.
        if (adIdInfo.isLimited()) {
            tracker.ad_id = "00000000-0000-0000-0000-000000000000";
            tracker.device.dnt = "Y";
        } else {
            tracker.ad_id = adIdInfo.getAdId();
            tracker.device.dnt = "N";
        }

        try {
            // 트래킹 요청
            JSONObject jsonObject = tracker.exportToJson();
            VolleyManager.getInstance(kakaoAdTracker.context).addJsonRequest(Config.getBaseUrl(), jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 광고 ID 를 가져오는데 실패한 경우
    @Override
    public final void onAdIdFailed() {
        // On lookup failure emulators send EMULATOR and other devices the constant zero-filled id,
        // both with dnt N.
        tracker.ad_id = DeviceUtil.isEmulator() ? "EMULATOR" : "00000000-0000-0000-0000-000000000000";
        tracker.device.dnt = "N";

        try {
            // 트래킹 요청
            JSONObject jsonObject = tracker.exportToJson();
            VolleyManager.getInstance(kakaoAdTracker.context).addJsonRequest(Config.getBaseUrl(), jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
