/*
 * Tests the advertising-id cache kept in AdIdProvider's static fields: a fresh id is stored and
 * reused, a limited id expires sooner, unusable Play services lead to failure, and a cached
 * limited id is not sent as itself. setUp clears the cache, and cache() plants an entry of a
 * chosen age so that expiry can be tested without waiting.
 */
package com.kakao.ad.common.adid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.kakao.ad.collector.CollectorServer;
import com.kakao.ad.common.TestProcess;
import com.kakao.ad.tracker.KakaoAdTracker;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdIdProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what fetchAdId hands back. */
    private static final class Loaded implements AdIdCallback {
        /**
         * Either callback counts the latch down, so await returns on success and on failure alike.
         */
        final CountDownLatch done = new CountDownLatch(1);
        AdIdInfo info;
        boolean failed;

        @Override public void onAdIdLoaded(AdIdInfo adidInfo) {
            info = adidInfo;
            done.countDown();
        }

        @Override public void onAdIdFailed() {
            failed = true;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestProcess.newRequestQueue();
        AdIdProvider.adIdInfo = null;
        // The static fields outlive a test; if left set, the first fetch would be answered from
        // the previous test's cache.
        AdIdProvider.cachedTime = 0L;
    }

    private Loaded fetch() {
        Loaded loaded = new Loaded();
        AdIdProvider.fetchAdId(app, loaded);
        return loaded;
    }

    private static void cache(AdIdInfo info, long age) {
        AdIdProvider.adIdInfo = info;
        // The entry is backdated by age milliseconds from now.
        AdIdProvider.cachedTime = System.currentTimeMillis() - age;
    }

    @Test
    public void aFreshIdIsCachedAndReusedInsideItsWindow() throws Exception {
        Loaded first = fetch();
        assertTrue(first.done.await(10, TimeUnit.SECONDS));
        assertFalse(first.info.isLimited());
        // The fetched id is also written to the default shared preferences under this key.
        assertEquals(first.info.getAdId(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("kakao_ad_tracker_adid", null));

        Loaded second = fetch();
        // A count of zero right after fetchAdId returns means the callback ran during the call,
        // with no new lookup.
        assertEquals("answered at once from the cache", 0, second.done.getCount());
        assertSame(first.info, second.info);
    }

    @Test
    public void aLimitedIdIsKeptHalfAsLongAsAFullOne() throws Exception {
        AdIdInfo full = new AdIdInfo("full-id", false);
        // 200000 ms is 200 s, inside a full id's window, so the same object comes back during the
        // call.
        cache(full, 200000L);
        assertSame(full, fetch().info);

        AdIdInfo limited = new AdIdInfo("limited-id", true);
        // The same 200 s age is past a limited id's window, so a new lookup runs and a different
        // object arrives later.
        cache(limited, 200000L);
        Loaded refetched = fetch();
        assertTrue(refetched.done.await(10, TimeUnit.SECONDS));
        assertNotSame(limited, refetched.info);
    }

    @Test
    public void withoutUsablePlayServicesTheCallerHearsOfTheFailure() {
        GoogleApiAvailability.availability = ConnectionResult.SERVICE_INVALID;
        try {
            Loaded loaded = fetch();
            // failed is read without awaiting, so the failure is reported during fetchAdId;
            // restoring SUCCESS in finally keeps later tests working.
            assertTrue(loaded.failed);
        } finally {
            GoogleApiAvailability.availability = ConnectionResult.SUCCESS;
        }
    }

    @Test
    public void aCachedLimitedIdGoesOutAsZerosWithDoNotTrack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // An age of zero keeps the limited id current, so the tracker uses it without a new
        // lookup.
        cache(new AdIdInfo("limited-id", true), 0L);
        try (CollectorServer collector = new CollectorServer()) {
            new KakaoAdTracker().init(app, "limited-track");
            JSONObject body = new JSONObject(
                    collector.awaitBody("\"track_id\":\"limited-track\"", ShadowLooper::idleMainLooper));
            assertEquals("00000000-0000-0000-0000-000000000000", body.getString("ad_id"));
            assertEquals("Y", body.getJSONObject("device").getString("dnt"));
        }
    }
}
