/*
 * Drives KakaoAdTracker against a local CollectorServer that records request bodies. The tests
 * cover activation events on the first and a later run, the permission error, the shape of a
 * purchase event, and sendEvent called too early or off the main thread. Each test gets a fresh
 * request queue and collector, closed afterwards. awaitBody waits for a body containing the marker
 * text and is handed idleMainLooper for the main-thread work it depends on.
 */
package com.kakao.ad.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;

import com.kakao.ad.collector.CollectorServer;
import com.kakao.ad.common.TestProcess;
import com.kakao.ad.common.json.Product;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.common.json.Search;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class KakaoAdTrackerTest {
    private Application app;
    private CollectorServer collector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The request queue is replaced before anything can post, as TestProcess explains.
        TestProcess.newRequestQueue();
        collector = new CollectorServer();
    }

    @After
    public void tearDown() {
        collector.close();
    }

    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private static void awaitActivation(KakaoAdTracker tracker) throws InterruptedException {
        // init returns before activation ends, so the initialized flag is polled for up to 200
        // rounds of 50 ms, which is 10 s.
        for (int i = 0; i < 200 && !tracker.initialized; i++) {
            Thread.sleep(50);
        }
        assertTrue("activation finished", tracker.initialized);
    }

    @Test
    public void activationPostsAppInstallOnTheFirstRunAndAppLaunchLater() throws Exception {
        grantPermissions();
        new KakaoAdTracker().init(app, "first-run");
        String install = collector.awaitBody("\"track_id\":\"first-run\"", ShadowLooper::idleMainLooper);
        // The first init in a fresh app reports AppInstall and the second, in the same app,
        // reports AppLaunch, so the first run leaves a mark that later runs see.
        assertEquals("AppInstall", new JSONObject(install).getString("event_code"));

        new KakaoAdTracker().init(app, "later-run");
        String launch = collector.awaitBody("\"track_id\":\"later-run\"", ShadowLooper::idleMainLooper);
        assertEquals("AppLaunch", new JSONObject(launch).getString("event_code"));
    }

    @Test
    public void activationWithoutPermissionsLogsTheErrorAndShowsTheDialog() throws Exception {
        // No permissions are granted here, so activation ends in the PERMISSION_DENIED error.
        KakaoAdTracker tracker = new KakaoAdTracker();
        tracker.init(app, "no-permissions");
        awaitActivation(tracker);
        // The dialog shows only once the main looper has run its queued work.
        ShadowLooper.idleMainLooper();

        // The error is logged under the tag BuildConfig.VERSION.
        assertTrue(ShadowLog.getLogsForTag(BuildConfig.VERSION).stream()
                .anyMatch(log -> log.msg.contains(KakaoAdError.PERMISSION_DENIED.toString())));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sendEventPostsThePurchaseWithTheTrackerSpecification() throws Exception {
        grantPermissions();
        KakaoAdTracker tracker = new KakaoAdTracker();
        tracker.init(app, "purchase-track");
        awaitActivation(tracker);

        Purchase purchase = new Purchase();
        // The total equals two products at 6.25 each, though the test only checks that the values
        // pass through as given.
        purchase.total_price = 12.5;
        ArrayList<Product> products = new ArrayList<Product>();
        for (String name : new String[] {"pen", "ink"}) {
            Product product = new Product();
            product.name = name;
            product.price = 6.25;
            product.quantity = 1;
            products.add(product);
        }
        purchase.setProducts(products);
        tracker.sendEvent(purchase);

        JSONObject body = new JSONObject(
                collector.awaitBody("\"event_code\":\"Purchase\"", ShadowLooper::idleMainLooper));
        assertEquals("purchase-track", body.getString("track_id"));
        assertFalse(body.getString("ad_id").isEmpty());
        // The site identifier comes from the app's package name, not from the event.
        assertEquals(app.getPackageName(), body.getJSONObject("site").getString("identifier"));
        assertTrue(body.getJSONObject("device").has("dnt"));
        assertEquals("AA", body.getJSONObject("sdk").getString("type"));
        JSONObject params = body.getJSONObject("params");
        assertEquals("12.5", params.getString("total_price"));
        JSONArray sent = params.getJSONArray("products");
        assertEquals(2, sent.length());
        // Index 1 holding ink shows that the products keep their list order.
        assertEquals("ink", sent.getJSONObject(1).getString("name"));
        assertEquals("6.25", sent.getJSONObject(1).getString("price"));
    }

    @Test
    public void sendEventBeforeActivationWarnsAndPostsNothing() {
        KakaoAdTracker tracker = new KakaoAdTracker();
        // Setting context directly, without init, leaves the tracker unactivated, so sendEvent
        // must warn rather than post.
        tracker.context = app;
        tracker.sendEvent(new Search());
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowLog.getLogsForTag(BuildConfig.VERSION).stream()
                .anyMatch(log -> log.msg.contains("Ensure that you initialize the SDK")));
        assertNotNull(ShadowDialog.getLatestDialog());
        // Nothing was awaited, so this checks whatever bodies the collector holds once the main
        // looper is idle.
        assertTrue(collector.bodies().stream().noneMatch(body -> body.contains("\"Search\"")));
    }

    @Test
    public void sendEventBeforeInitOrOffTheMainThreadWarnsWithoutCrashing() throws Exception {
        // With neither a context nor init, the call must still return without throwing.
        new KakaoAdTracker().sendEvent(new Search());

        KakaoAdTracker tracker = new KakaoAdTracker();
        tracker.context = app;
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread caller = new Thread(() -> tracker.sendEvent(new Search()));
        // Any throwable escaping sendEvent on this thread is recorded instead of ending the test
        // run.
        caller.setUncaughtExceptionHandler((thread, e) -> thrown.set(e));
        caller.start();
        caller.join();
        ShadowLooper.idleMainLooper();

        assertNull(thrown.get());
        // The warning dialog shows even though sendEvent was called from another thread, once the
        // main looper idles.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
