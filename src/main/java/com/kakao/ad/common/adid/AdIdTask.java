/*
 * Queries the Google advertising id off the main thread, stores the result in AdIdProvider's
 * shared fields and in preferences, then reports it.
 */
package com.kakao.ad.common.adid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.kakao.ad.common.CommonUtils;

final class AdIdTask extends AsyncTask<Context, Void, Void> {
  private SharedPreferences preferences;
  private AdIdCallback callback;

  AdIdTask(SharedPreferences pref, AdIdCallback callback) {
    this.preferences = pref;
    this.callback = callback;
  }

  /**
   * params[0] must be the Context passed to execute; the callback runs on this worker thread, not
   * the UI thread.
   */
  @Override protected Void doInBackground(Context... params) {
    Exception error = null;
    try {
      AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);
      AdIdProvider.adIdInfo = new AdIdInfo(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
      CommonUtils.logWithTag(AdIdProvider.TAG, "Get google adid:"
          + AdIdProvider.adIdInfo.getAdId()
          + ", "
          + AdIdProvider.adIdInfo.isLimited());
    } catch (Exception e) {
      error = e;
      CommonUtils.logError(e.getMessage());
      // On failure a fixed id flagged as limited is stored, so the provider's shorter 150,000 ms
      // window applies before the next attempt.
      AdIdProvider.adIdInfo = new AdIdInfo("00000000-0000-0000-0000-000000000000", true);
      CommonUtils.logWithTagAndException(AdIdProvider.TAG, "ADID 추출오류", error);
    } finally {
      // The finally block persists and reports on both paths, so this task only ever calls
      // onAdIdLoaded, using the same keys the provider reads.
      AdIdProvider.cachedTime = System.currentTimeMillis();
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString("kakao_ad_tracker_adid", AdIdProvider.adIdInfo.getAdId());
      editor.putBoolean("kakao_ad_tracker_limited", AdIdProvider.adIdInfo.isLimited());
      editor.putLong("kakao_ad_tracker_cached_time", AdIdProvider.cachedTime);
      editor.apply();
      callback.onAdIdLoaded(AdIdProvider.adIdInfo);
    }

    return null;
  }
}
