/*
 * Public entry point, used as a singleton. init stores the context and track id and starts
 * ActivationTask on a new thread. sendEvent then builds a per-event Tracker from the cached base
 * objects that task creates and hands it to AdIdProvider, whose TrackerAdIdCallback fills the ad
 * id and sends the request. Until activation finishes, sendEvent only logs and shows an alert.
 */
package com.kakao.ad.tracker;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.kakao.ad.common.CommonUtils;
import com.kakao.ad.common.adid.AdIdProvider;
import com.kakao.ad.common.json.Device;
import com.kakao.ad.common.json.Event;
import com.kakao.ad.common.json.Sdk;
import com.kakao.ad.common.json.Site;
import com.kakao.ad.common.json.Tracker;
import com.kakao.ad.common.report.MobileReport;

/**
 * Ad Tracker SDK
 *
 *
 */

public class KakaoAdTracker {

    private static final String TAG = KakaoAdTracker.class.getSimpleName();

    public static final String KAKAO_AD_TRACKER_INSTALLED = "kakao-ad-tracker-installed";

    public static final String KAKAO_AD_TRACKER_INSTALL_REFERRER = "kakao-ad-tracker-install-referrer";

    private static KakaoAdTracker instance;

    /**
     * Set only by ActivationTask after baseTracker, site, device and sdk exist; sendEvent depends
     * on that order.
     */
    boolean initialized = false;

    /**
     * Tracking ID
     */
    String trackId;

    /**
     * 트래커 기본명세
     */
    Tracker baseTracker;

    /**
     * site 기본명세
     */
    Site site;

    /**
     * 디바이스기본명세
     */
    Device device;

    /**
     * SDK기본명세
     */
    Sdk sdk;

    /**
     * UI 작업을 위한 context
     */
    Context context;

    /**
     * global SDK 를 싱글톤으로
     */
    public static synchronized KakaoAdTracker getInstance() {
        // Created lazily under the class lock, so concurrent callers share one instance.
        return instance != null ? instance : (instance = new KakaoAdTracker());
    }

    /**
     * 초기화
     */
    public void init(Context context, String trackId) {
        // Invalid arguments are only logged; init still stores them and starts activation.
        if(context == null) CommonUtils.logError("Argument context cannot be null in initialize()");
        if(trackId == null || trackId.length() == 0) CommonUtils.logError(KakaoAdError.UNKNOWN_TRACK_ID.toString());
        CommonUtils.logWithTag(TAG, "initialize");

        this.context = context;
        this.trackId = trackId;

        // Activation runs off the caller's thread, so an event sent right after init is rejected
        // with an alert.
        new Thread(new ActivationTask(this, context)).start();

    }

    /**
     * 이벤트 전송
     */
    public void sendEvent(final Event params) {
        if (!initialized) {
            final String warn = "Ensure that you initialize the SDK";
            CommonUtils.logError(warn);

            // Pop alert dialog
            showAlert(context, warn);
            return;
        }

        try {
            // Object.clone is shallow, so the nested objects are cloned separately; the callback's
            // ad_id and dnt changes then stay out of the shared base objects.
            final Tracker tracker = baseTracker.clone();
            tracker.site = site.clone();
            tracker.device = device.clone();
            tracker.sdk = sdk.clone();
            tracker.event_code = params.getEventCode();
            tracker.params = params;

            // The request is sent from the callback once the ad id is fetched or the lookup fails,
            // not here.
            AdIdProvider.fetchAdId(context, new TrackerAdIdCallback(this, tracker));

        } catch(Exception e) {
            MobileReport.getInstance().sendCrashReport(e);
        }
    }

    /**
     * Pops an alert dialog on the main thread, when there is a context to show it in
     */
    static void showAlert(final Context context, final String message) {
        if (context == null) return;
        // showAlert is called from ActivationTask's worker thread, so the dialog is posted to the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                //각종 값 설정
                try {
                    dialog.setIcon(android.R.drawable.ic_dialog_alert).setTitle("Acme Ad Tracker SDK")
                            .setMessage(message)
                            .setCancelable(false).show();
                } catch (WindowManager.BadTokenException e) {
                    // an application context has no window for it: the log warns
                    CommonUtils.logError(e.getMessage());
                }
            }
        });
    }

}
