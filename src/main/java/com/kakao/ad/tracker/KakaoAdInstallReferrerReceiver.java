/*
 * Handles the install-referrer broadcast. For that action it first hands the same intent to every
 * BroadcastReceiver class named in its own manifest meta-data. It then URL-decodes the referrer
 * extra and stores it in default shared preferences, writing only when the value changes. Failures
 * go to MobileReport, which is initialized only when the permission check passes.
 */
package com.kakao.ad.tracker;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.kakao.ad.common.report.MobileReport;
import com.kakao.ad.common.report2.PermissionChecker;

import java.net.URLDecoder;

/**
 * Broadcast receiver to be registered the AndroidManifest.xml as below
 *
     <receiver
            android:name="com.kakao.ad.tracker.KakaoAdInstallReferrerReceiver"
            android:exported="true">
        <intent-filter>
            <action android:name="com.android.vending.INSTALL_REFERRER" />
        </intent-filter>
    </receiver>
 *
 * Receivers listed in this receiver's meta-data get the intent forwarded.
 */
public class KakaoAdInstallReferrerReceiver extends BroadcastReceiver {

    public static final String REFERRER_KEY = "referrer";
    public static final String COM_ANDROID_VENDING_INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // check nullity of intent
        if(intent == null) {
            Log.e("KatReferrerReceiver", "Intent is null");
            return;
        }

        // Initializing reporting before forwarding lets crash reports from the steps below be
        // sent.
        if (PermissionChecker.hasPermission(context)) {
            MobileReport.getInstance().initialize(context, BuildConfig.SERVICE_KEY);
        }

        // Other actions are ignored after this setup.
        if(COM_ANDROID_VENDING_INSTALL_REFERRER.equals(intent.getAction())) {
            // forward the intent to other potential receivers
            forwardIntent(context, intent);

            // retrieve referrer string
            String referrer;
            // Forwarding has already happened, so other receivers run even when no referrer is
            // present.
            if ((referrer = retrieveReferrer(intent)) == null) return;
            // save referrer string
            saveReferrer(context, referrer);
        }
    }

    private String retrieveReferrer(Intent intent) {
        // retrieve bundle
        Bundle bundle = intent.getExtras();
        // An intent with no extras returns null before the referrer key is read.
        if (bundle == null) {
            Log.e("KatReferrerReceiver", "No data in intent");
            return null;
        }

        // retrieve referral url
        String referrer;
        // A bundle without the referrer key also returns null, and a found value is returned still
        // URL-encoded.
        if ((referrer = intent.getStringExtra(REFERRER_KEY)) == null)
            return null;

        // returns encoded referrer
        return referrer;
    }

    /**
     * Save decoded referrer string into shared preference
     * @param context
     * @param referrer
     */
    private boolean saveReferrer(Context context, final String referrer) {
        try {
            // decode referrer
            final String decodedReferrer = URLDecoder.decode(referrer, "UTF-8");
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String oldReferrer = sharedPrefs.getString(KakaoAdTracker.KAKAO_AD_TRACKER_INSTALL_REFERRER, null);
            // An unchanged referrer is not rewritten, so a repeated broadcast returns false; true
            // means a new value was stored.
            if (decodedReferrer != null && !decodedReferrer.equals(oldReferrer)) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(KakaoAdTracker.KAKAO_AD_TRACKER_INSTALL_REFERRER, decodedReferrer);
                editor.apply();
                return true;
            }
            return false;
        } catch (Exception e) {
            MobileReport.getInstance().sendCrashReport(e);
            return false;
        }
    }

    private void forwardIntent(Context context, Intent intent) {
        // Meta-data is read from this receiver's own manifest entry.
        ComponentName component = new ComponentName(context, KakaoAdInstallReferrerReceiver.class);

        if (PermissionChecker.hasPermission(context)) {
            MobileReport.getInstance().initialize(context, BuildConfig.SERVICE_KEY);
        }

        try {
            // Each meta-data value names a receiver class; a missing receiver entry throws
            // NameNotFoundException, which the outer catch reports.
            ActivityInfo receiverInfo = context.getPackageManager().getReceiverInfo(component, PackageManager.GET_META_DATA);
            if (receiverInfo != null && receiverInfo.metaData != null && receiverInfo.metaData.keySet() != null) {
                Bundle metadata = receiverInfo.metaData;
                for (String key : metadata.keySet()) {
                    Object className = metadata.get(key);
                    String classStr = className.toString();
                    // Relative names resolve against the app package, so ".InstallReceiver" in
                    // com.example.app becomes com.example.app.InstallReceiver.
                    if (classStr.startsWith(".")) {
                        classStr = context.getApplicationContext().getPackageName() + classStr;
                    }
                    // Each entry has its own catch, so one missing or failing class does not stop
                    // forwarding to the rest.
                    try {
                        Class<?> c = Class.forName(classStr);
                        // The class needs an accessible no-argument constructor; its onReceive
                        // then runs synchronously within this call with the same intent.
                        Object receiver = c.newInstance();
                        if (receiver instanceof BroadcastReceiver) {
                            Log.v("KatReferrerReceiver", "Forwarding intent to " + classStr);
                            ((BroadcastReceiver) receiver).onReceive(context, intent);
                        } else {
                            Log.w("KatReferrerReceiver", "Expecting a className to be a broadcast receiver!");
                        }
                    } catch (Exception e) {
                        Log.w("KatReferrerReceiver", "Unable to instantiate class " + classStr);
                        MobileReport.getInstance().sendCrashReport(e);
                    }
                }
            }
        } catch (Exception e) {
            MobileReport.getInstance().sendCrashReport(e);
        }
    }

}
