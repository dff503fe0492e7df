/*
 * Runs the crash report path end to end under Robolectric: a caught exception stored while offline
 * and then resent, an uncaught exception stored by the default handler, the body and headers of a
 * ReportRequest, and the argument checks in initialize. Each test starts with a fresh request
 * queue, both permissions and no crash_info.xml, the file in the report manager's files folder
 * where reports are kept.
 */
package com.kakao.ad.common.report2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kakao.ad.common.TestProcess;
import com.kakao.ad.common.report.MobileReport;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private File crashInfo;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() throws Exception {
        TestProcess.newRequestQueue();
        Application app = RuntimeEnvironment.getApplication();
        // These are the two permissions that PermissionChecker.hasPermission(Context) asks for.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        MobileReport.getInstance().initialize(app, "test-service");
        // The report manager keeps the first context that it was given.
        Context context = ReportManager.getInstance().context;
        crashInfo = new File(context.getFilesDir(), "crash_info.xml");
        // Tests share the report manager's context and can leave a report behind, so the file is
        // removed for a clean start.
        crashInfo.delete();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private String kept() throws Exception {
        // Reads the stored report as UTF-8, the default encoding of storeToXML; a missing file
        // throws, so each call also asserts that a report exists.
        return new String(Files.readAllBytes(crashInfo.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aCaughtExceptionIsKeptOfflineAndSentAtTheNextStartOrKeptAgain() throws Exception {
        // A null active network makes the device look offline, so the report is stored rather than
        // sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MobileReport.getInstance().addLogData("opened the cart");
        MobileReport.getInstance().sendCrashReport(new IllegalStateException("offline failure"));
        assertTrue(kept().contains("offline failure"));
        assertTrue(kept().contains("] opened the cart"));
        assertTrue(kept().contains("AND_CUSTOM_CAUGHT_EXCEPTION"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MobileReport.getInstance().sendPendingCrashReport();
        // The file is gone at once because the pending report is taken out of storage before the
        // POST.
        assertFalse("taken for sending", crashInfo.exists());

        // No report server answers here: the failed POST keeps the report again.
        for (int i = 0; i < 300 && !crashInfo.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(kept().contains("offline failure"));
    }

    @Test
    public void anUncaughtExceptionIsKept() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("uncaught failure");
        });
        crashing.start();
        // The exception goes to the default handler on the crashing thread, and join returns only
        // after that thread ends, so the file is written by then.
        crashing.join();
        assertTrue(kept().contains("uncaught failure"));
    }

    @Test
    public void theRequestBodyCarriesTheParamsAndTheRefererOnlyAsAHeader() throws Exception {
        ReportData report = new ReportData();
        report.put(ReportParam.SERVICE, "test-service");
        // A null value still appears in the body, as a key with an empty value.
        report.put(ReportParam.__APP_VERSION_NAME, null);
        report.put(ReportParam.REFERER, "https://referer.example/");
        ReportRequest request = new ReportRequest(ReportManager.getInstance(), 1, "https://reports.example/", null,
                null, report);

        String body = new String(request.getBody(), StandardCharsets.UTF_8);
        assertTrue(body.contains("service=test-service"));
        assertTrue(body.contains("__app_version_name="));
        // The lower-case check catches every spelling, so REFERER is left out of the form body and
        // travels only as a header.
        assertFalse(body.toLowerCase().contains("referer"));
        assertEquals("https://referer.example/", request.getHeaders().get("REFERER"));
    }

    @Test
    public void initializeRejectsAMissingContextOrServiceName() throws Exception {
        // A new process: the report library is not initialized yet.
        Field instance = MobileReport.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field name must match MobileReport's, or getDeclaredField throws before any
        // assertion runs.
        instance.set(null, null);

        assertThrows(IllegalArgumentException.class, () -> MobileReport.getInstance().initialize(null, "svc"));
        assertThrows(IllegalArgumentException.class,
                () -> MobileReport.getInstance().initialize(RuntimeEnvironment.getApplication(), ""));
    }
}
