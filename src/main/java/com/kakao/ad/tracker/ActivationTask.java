/*
 * Completes SDK activation on the background thread started by KakaoAdTracker.init. It builds the
 * base tracker, site, device and sdk objects that the tracker clones for every event, and marks
 * the tracker initialized. It then sends AppInstall on the first activation recorded in default
 * shared preferences, or AppLaunch otherwise. A missing permission only skips crash-report setup
 * and shows an alert; activation still proceeds.
 */
package com.kakao.ad.tracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.kakao.ad.common.CommonUtils;
import com.kakao.ad.common.Config;
import com.kakao.ad.common.adid.DeviceUtil;
import com.kakao.ad.common.json.AppInstall;
import com.kakao.ad.common.json.AppLaunch;
import com.kakao.ad.common.json.Device;
import com.kakao.ad.common.json.Sdk;
import com.kakao.ad.common.json.Site;
import com.kakao.ad.common.json.Tracker;
import com.kakao.ad.common.report.MobileReport;
import com.kakao.ad.common.report2.PermissionChecker;

import java.io.IOException;
import java.net.URLEncoder;

final class ActivationTask implements Runnable {

    private KakaoAdTracker kakaoAdTracker;
    private Context context;

    ActivationTask(KakaoAdTracker kakaoAdTracker, Context context) {
        this.kakaoAdTracker = kakaoAdTracker;
        this.context = context;
    }

    @Override
    public final void run() {

        // A second init after a successful activation does nothing, so no further install or
        // launch event is sent.
        if (!kakaoAdTracker.initialized) {
            // Permission only decides whether crash reporting starts and pending crash reports are
            // sent; otherwise the error is logged and an alert shown.
            if(PermissionChecker.hasPermission(context)) {
                // init mobile report
                MobileReport.getInstance().initialize(context, BuildConfig.SERVICE_KEY);
                MobileReport.getInstance().sendPendingCrashReport();
                Log.i(BuildConfig.VERSION, "[INFO] " + "Activated Acme Ad Tracker");
            } else {
                CommonUtils.logError(KakaoAdError.PERMISSION_DENIED.toString());

                // Pop alert dialog
                KakaoAdTracker.showAlert(context, KakaoAdError.PERMISSION_DENIED.toString());
            }

            try {
                // KakaoAdException overrides printStackTrace to print nothing, so a null context
                // ends activation silently and initialized stays false.
                if(context == null) throw new KakaoAdException(KakaoAdError.SDK_EXCEPTION, "Context null");

                // The "UTF8" charset name is accepted by Java; an UnsupportedEncodingException is
                // an IOException and is caught below.
                final String site_identifier = URLEncoder.encode(context.getPackageName(), "UTF8"); // for AA
                final String site_name = URLEncoder.encode(CommonUtils.getAppName(context), "UTF8"); // for AA
                final String site_version = URLEncoder.encode(CommonUtils.getAppVersionOrUnknown(context), "UTF8"); // for AA
                final String device_model = URLEncoder.encode(Build.MODEL, "UTF8"); // for AA
                final String device_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF8"); // for AA
                final String sdk_version = URLEncoder.encode(BuildConfig.VERSION, "UTF8"); // for AA
                String carrierName = DeviceUtil.getCarrierName(context); // for AA
                String networkType = DeviceUtil.getNetworkType(context); // for AA

                if(!Config.isDebug())
                    DeviceUtil.isEmulator();

                // Cache baseTracker
                kakaoAdTracker.baseTracker = new Tracker();
                // All four base objects must exist before initialized is set, because sendEvent
                // clones each of them once the flag is true.
                kakaoAdTracker.baseTracker.track_id = kakaoAdTracker.trackId;
                kakaoAdTracker.site = new Site();
                kakaoAdTracker.site.identifier = site_identifier;
                kakaoAdTracker.site.app_version = site_version;
                kakaoAdTracker.device = new Device();
                kakaoAdTracker.device.carrier = carrierName;
                kakaoAdTracker.device.network = networkType;
                kakaoAdTracker.sdk = new Sdk();
                kakaoAdTracker.sdk.version = sdk_version;

                // initialized
                kakaoAdTracker.initialized = true;

                // Execute activation request
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                String installed = sharedPrefs.getString(KakaoAdTracker.KAKAO_AD_TRACKER_INSTALLED, null);
                // A missing or blank flag marks a first activation; it is stored as Y before
                // sending, so every later activation sends AppLaunch even if this AppInstall
                // request fails.
                if (CommonUtils.isBlank(installed)) {
                    sharedPrefs.edit().putString(KakaoAdTracker.KAKAO_AD_TRACKER_INSTALLED, "Y").apply();
                    kakaoAdTracker.sendEvent(new AppInstall());
                } else {
                    kakaoAdTracker.sendEvent(new AppLaunch());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (KakaoAdException e) {
                e.printStackTrace();
            }
        }

    }

}
