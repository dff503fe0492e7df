package com.kakao.ad.common.report;

import com.kakao.ad.common.CommonUtils;
import com.kakao.ad.common.report2.LogStore;
import com.kakao.ad.common.report2.PermissionChecker;
import com.kakao.ad.common.report2.ReportData;
import com.kakao.ad.common.report2.ReportManager;
import com.kakao.ad.common.report2.ReportParam;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

/**
 * 모바일 장애 보고 라이브러리를 초기화하고, 필요한 정보를 등록하고, 관리하는 클래스
 */
public final class MobileReport {

    /**
     * volatile is needed so the double-checked locking in getInstance never exposes a partly built
     * instance.
     */
    private static volatile MobileReport instance = null;

    private boolean initialized = false;

    private MobileReport() {
    }

    /**
     * Singleton instance for this class.
     *
     * @return the instance
     */
    public static MobileReport getInstance() {
        if (instance == null) {
            synchronized (MobileReport.class) {
                if (instance == null) {
                    instance = new MobileReport();
                }
            }
        }
        return instance;
    }

    public static String getVersion() {
        return "2.0.7-v7a";
    }

    /**
     * 장애 보고 라이브러리 초기화를 합니다. 보고를 위해 최초에 한 번만 수행하면 됩니다.
     *
     * @param context 컨텍스트
     */
    public final void initialize(final Context context, final String serviceName) {
        // Repeat calls after a successful run do nothing. A missing permission or a failure leaves
        // initialized false, so a later call can try again.
        if (initialized) {
            return;
        }

        // Bad arguments throw, while missing permissions only show a dialog and return.
        if (context == null) {
            throw new IllegalArgumentException("Application is required");
        }

        if (TextUtils.isEmpty(serviceName)) {
            throw new IllegalArgumentException("The service name for reporting is required");
        }

        /* INTERNET Permission check */
        if (!CommonUtils.checkPermission(context, Manifest.permission.INTERNET)) {
            return;
        }

        /* ACCESS_NETWORK_STATE Permission check */
        if (!CommonUtils.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return;
        }

        try {
            ReportManager.getInstance().init(context);

            // The session must be fetched after init, and the service name set before release.
            final PermissionChecker session = ReportManager.getInstance().getSession();
            session.setServiceName(serviceName);

            ReportManager.getInstance().release();

            LogStore.init();
            // This is set last, so the report methods only run once every step above has
            // succeeded.
            initialized = true;

        } catch (Throwable e) {
            Log.e("MobileReportLib", "[initializeLibrary] " + e.getLocalizedMessage());
        }
    }

    /**
     * 로그 메시지를 전달합니다.
     *
     * @param logMessage 로그 메시지
     */
    public final void addLogData(String logMessage) {
        // Before initialization, logs are dropped silently rather than queued.
        if (!initialized) {
            return;
        }

        // Failures are only logged, so reporting never throws into the caller.
        try {
            LogStore.addLog(logMessage);
        } catch (Throwable t) {
            Log.e("MobileReportLib", "[addLogData] " + t.getLocalizedMessage());
        }
    }

    /**
     * 미처 서버로 보고되지 못한 장애 보고 로그가 있는지 여부를 판단해, 있으면 보고합니다.
     */
    public final void sendPendingCrashReport() {
        if (!initialized) {
            return;
        }

        try {
            ReportManager.getInstance().sendReport(null);
        } catch (Throwable t) {
            Log.e("MobileReportLib", "[sendPendingCrashReport] " + t.getLocalizedMessage());
        }
    }

    /**
     * 장애 로그를 전달합니다. 장애로 판단되는 상황에서 Exception을 전달하여, 장애 시점에 보고할 수 있습니다.
     *
     * @param t Throwable
     */
    public final void sendCrashReport(Throwable t) {
        final String serviceName = null;
        // A null throwable is ignored rather than reported.
        if (!initialized || t == null) {
            return;
        }

        try {
            ReportManager reportManager = ReportManager.getInstance();

            final PermissionChecker session = reportManager.getSession();

            /* Crash Report Data 생성*/
            ReportData reportData = session.createCrashReport(t);

            if(!TextUtils.isEmpty(serviceName))
                reportData.put(ReportParam.SERVICE, serviceName);

            // Every report sent from here is marked as a caught exception.
            reportData.put(ReportParam.KEY, "AND_CUSTOM_CAUGHT_EXCEPTION");

            reportManager.sendReport(reportData);
        } catch (Throwable unexpectedError) {
            Log.e("MobileReportLib", "[sendCrashReport] " + unexpectedError.getLocalizedMessage());
        }
    }

}
