/*
 * Takes DeviceUtil.getNetworkType through three outcomes in order: no permission, permission with
 * no active network, and a connected Wi-Fi network.
 */
package com.kakao.ad.common.adid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void networkTypeNeedsThePermissionAndAConnectedNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is granted yet, so this is the no-permission result.
        assertEquals("UNKNOWN", DeviceUtil.getNetworkType(app));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection and gives OFFLINE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("OFFLINE", DeviceUtil.getNetworkType(app));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", DeviceUtil.getNetworkType(app));
    }
}
