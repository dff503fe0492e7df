/*
 * Runs under Robolectric as a host app of the tracker and prints what a local collector received.
 * It grants the network permissions and registers the install-referrer receiver. It then opens
 * CollectorServer so the tracker's HTTP posts reach it, initialises the tracker and waits for its
 * AppInstall post. Three events follow, each awaited by its event_code, and last a referrer
 * broadcast whose stored value is read back from default shared preferences.
 */
package com.kakao.ad.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;

import com.kakao.ad.collector.CollectorServer;
import com.kakao.ad.common.json.Product;
import com.kakao.ad.common.json.Purchase;
import com.kakao.ad.common.json.Search;
import com.kakao.ad.common.json.ViewContent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the host app: activates the tracker, sends three events, and gets the install referrer.
 * Run it with: mvn -B test -Dtest=TrackerExample
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app manifest's part: the permissions, and the receiver for the install referrer.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Declares the receiver to the shadow package manager, as a manifest entry would; the
        // registerReceiver call below is what lets the broadcast at the end reach it.
        ActivityInfo receiverInfo = new ActivityInfo();
        receiverInfo.packageName = app.getPackageName();
        receiverInfo.name = KakaoAdInstallReferrerReceiver.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiverInfo);
        app.registerReceiver(new KakaoAdInstallReferrerReceiver(),
                new IntentFilter(KakaoAdInstallReferrerReceiver.COM_ANDROID_VENDING_INSTALL_REFERRER),
                Context.RECEIVER_EXPORTED);

        // The server must be open before init, because its constructor sets the HTTP proxy
        // properties that the tracker's posts go through; closing it clears them.
        try (CollectorServer collector = new CollectorServer()) {
            KakaoAdTracker tracker = KakaoAdTracker.getInstance();
            tracker.init(app, "example-track-id");
            // In Robolectric's paused looper mode, main-looper work runs only when idled, so the
            // looper is idled between polls, for up to ten seconds.
            collector.awaitBody("\"event_code\":\"AppInstall\"", ShadowLooper::idleMainLooper);

            ViewContent viewContent = new ViewContent();
            viewContent.content_id = "item-42";
            tracker.sendEvent(viewContent);

            Search search = new Search();
            search.search_string = "running shoes";
            tracker.sendEvent(search);

            Purchase purchase = new Purchase();
            // Matches the products below: 49.5 × 1 + 5.0 × 2 = 59.5, and 1 + 2 = 3 items.
            purchase.total_price = 59.5;
            purchase.total_quantity = 3;
            ArrayList<Product> products = new ArrayList<Product>();
            products.add(product("shoes", 49.5, 1));
            products.add(product("socks", 5.0, 2));
            purchase.setProducts(products);
            tracker.sendEvent(purchase);

            // Each look scans every body received so far, so the three posts may arrive in any
            // order.
            for (String event : new String[] {"ViewContent", "Search", "Purchase"}) {
                collector.awaitBody("\"event_code\":\"" + event + "\"", ShadowLooper::idleMainLooper);
            }

            // The referrer is percent-encoded: %3D is = and %26 is &, so it decodes to
            // utm_source=example&utm_medium=banner&utm_campaign=winter.
            app.sendBroadcast(new Intent(KakaoAdInstallReferrerReceiver.COM_ANDROID_VENDING_INSTALL_REFERRER)
                    .putExtra(KakaoAdInstallReferrerReceiver.REFERRER_KEY,
                            "utm_source%3Dexample%26utm_medium%3Dbanner%26utm_campaign%3Dwinter"));
            // Delivers the queued broadcast to the receiver before the preference is read.
            ShadowLooper.idleMainLooper();

            for (String body : collector.bodies()) {
                System.out.println("collector received: " + body);
            }
            // Prints null when nothing is stored under the key.
            System.out.println("stored referrer: " + PreferenceManager.getDefaultSharedPreferences(app)
                    .getString(KakaoAdTracker.KAKAO_AD_TRACKER_INSTALL_REFERRER, null));
        }
    }

    private static Product product(String name, double price, int quantity) {
        Product product = new Product();
        product.name = name;
        product.price = price;
        product.quantity = quantity;
        return product;
    }
}
