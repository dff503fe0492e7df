/*
 * Hands an advertising id to a callback, serving the cached copy while it is fresh and otherwise
 * starting an AdIdTask in the background after checking Play services. The static fields are
 * shared with AdIdTask, which overwrites them and persists them to default shared preferences. A
 * new process therefore first restores them from those keys.
 */
package com.kakao.ad.common.adid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kakao.ad.common.CommonUtils;

public class AdIdProvider {
    static final String TAG = AdIdProvider.class.getSimpleName();

    /**
     * Millisecond timestamp of the last fetch; volatile because AdIdTask writes it from a worker
     * thread.
     */
    static volatile long cachedTime = 0L;
    static volatile AdIdInfo adIdInfo;

    public static void fetchAdId(Context context, AdIdCallback callback) {
        if (context == null) {
            new RuntimeException("Context is null");
            callback.onAdIdFailed();
            return;
        }

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // On first use in a process, values are restored from preferences; with nothing stored the
        // time is 0, so the freshness check below fails and a fetch starts.
        if (adIdInfo == null) {
            adIdInfo = new AdIdInfo(
                pref.getString("kakao_ad_tracker_adid", ""),
                pref.getBoolean("kakao_ad_tracker_limited", true)
            );
            cachedTime  = pref.getLong("kakao_ad_tracker_cached_time", 0);
        }

        long now = System.currentTimeMillis();
        // Example: with cachedTime 1,000,000 and now 1,200,000, a normal id is inside the 300,000
        // ms window, but a limited one needs now below 1,150,000, so it is fetched again.
        boolean isUsable = now < cachedTime + 300000L;
        // a limited or blank id is kept for a shorter time
        if (adIdInfo.isLimited() || CommonUtils.isBlank(adIdInfo.getAdId())) {
            isUsable = now < cachedTime + 150000L;
        }
        if (isUsable) {
            callback.onAdIdLoaded(adIdInfo);
            return;
        }

        // Any other availability result fails the callback.
        int availability = checkGooglePlayServices(context);
        if (availability == ConnectionResult.SUCCESS
            || availability == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            // The callback fires later from the task, not from this method.
            AdIdTask task = new AdIdTask(pref, callback);
            task.execute(context);
        } else {
            callback.onAdIdFailed();
        }

        CommonUtils.logWithTag(TAG, "isGooglePlayServicesAvailable = " + availability);
    }

    /**
     * Returns SERVICE_INVALID when the Play services call throws, for example when that library is
     * absent at runtime.
     */
    private static int checkGooglePlayServices(Context context) {
        int availability = ConnectionResult.SERVICE_INVALID;
        try {
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            availability = googleApiAvailability.isGooglePlayServicesAvailable(context);
        } catch (Throwable throwable) {
            CommonUtils.logError(
                "Check dependencies '" + "com.google.android.gms:play-services-base:+'");
            CommonUtils.logError(throwable.getMessage());
            CommonUtils.logWithTagAndException(TAG, "SERVICE_INVALID", throwable);
        }

        return availability;
    }
}
