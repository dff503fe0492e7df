/*
 * Checks that the install referrer receiver stores the percent-decoded referrer in default shared
 * preferences and passes the original intent on to the receiver named in its meta-data.
 */
package com.kakao.ad.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KakaoAdInstallReferrerReceiverTest {

    public static class ForwardedReceiver extends BroadcastReceiver {
        /**
         * Static because the test never holds the forwarded receiver's instance; onReceive leaves
         * the intent here for the assertions.
         */
        static Intent received;

        @Override
        public void onReceive(Context context, Intent intent) {
            received = intent;
        }
    }

    @Test
    public void storesTheDecodedReferrerAndForwardsTheIntent() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo receiverInfo = new ActivityInfo();
        receiverInfo.packageName = app.getPackageName();
        receiverInfo.name = KakaoAdInstallReferrerReceiver.class.getName();
        receiverInfo.metaData = new Bundle();
        receiverInfo.metaData.putString("forward", ForwardedReceiver.class.getName());
        // Registering the receiver's ActivityInfo with the package manager shadow makes its
        // meta-data, including the forward class name, available.
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiverInfo);
        app.registerReceiver(new KakaoAdInstallReferrerReceiver(),
                new IntentFilter(KakaoAdInstallReferrerReceiver.COM_ANDROID_VENDING_INSTALL_REFERRER),
                Context.RECEIVER_EXPORTED);

        app.sendBroadcast(new Intent(KakaoAdInstallReferrerReceiver.COM_ANDROID_VENDING_INSTALL_REFERRER)
                .putExtra(KakaoAdInstallReferrerReceiver.REFERRER_KEY, "utm_source%3Dnews%26utm_term%3Da%20b"));
        // Broadcasts are delivered on the main looper, so it is idled before the checks.
        ShadowLooper.idleMainLooper();

        // %3D, %26 and %20 decode to an equals sign, an ampersand and a space, which gives the
        // stored text.
        assertEquals("utm_source=news&utm_term=a b", PreferenceManager.getDefaultSharedPreferences(app)
                .getString(KakaoAdTracker.KAKAO_AD_TRACKER_INSTALL_REFERRER, null));
        assertNotNull(ForwardedReceiver.received);
        // The forwarded intent keeps the extra still encoded.
        assertEquals("utm_source%3Dnews%26utm_term%3Da%20b",
                ForwardedReceiver.received.getStringExtra(KakaoAdInstallReferrerReceiver.REFERRER_KEY));
    }
}
