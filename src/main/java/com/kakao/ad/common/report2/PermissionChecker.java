/*
 * Answers permission checks and, for one run, turns a Throwable into a ReportData that pairs the
 * stack trace with start and crash times, app and device identity, memory and storage figures and
 * the custom log. The context and start time come in through the constructor. The service name
 * comes only through setServiceName, so it must be set before a report is built; otherwise SERVICE
 * stays null, and ReportStorage drops null values on saving.
 */
package com.kakao.ad.common.report2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.Time;

import com.kakao.ad.common.CommonUtils;
import com.kakao.ad.common.report.MobileReport;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Permission checks, and the report session of this run: it builds crash reports from the app's
 * start time, the device's state and the custom log.
 */
public final class PermissionChecker {
  private final Context context;
  private final Time appStartDate;
  private String serviceName;

  PermissionChecker(Context context, Time appStartDate) {
    this.context = context;
    this.appStartDate = appStartDate;
  }

  public static boolean hasPermission(Context context, String permission) {
    // checkCallingOrSelfPermission counts a permission held either by this process or by the IPC
    // caller.
    return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * The permissions that reporting and tracking need: INTERNET and ACCESS_NETWORK_STATE.
   */
  public static boolean hasPermission(Context context) {
    return hasPermission(context, Manifest.permission.INTERNET)
        && hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
  }

  public final void setServiceName(String serviceName) {
    this.serviceName = serviceName;
  }

  public final ReportData createCrashReport(Throwable throwable) {
    StringWriter stackTrace = new StringWriter();
    // printStackTrace writes the whole trace, causes included, into the StringWriter, which is
    // read back as one string.
    throwable.printStackTrace(new PrintWriter(stackTrace));
    Time now = new Time();
    now.setToNow();

    ReportData report = new ReportData();
    report.put(ReportParam.SERVICE, serviceName);
    report.put(ReportParam.__STACK_TRACE, stackTrace.toString());
    // With false, format3339 writes date and time rather than a date-only all-day value, for both
    // the start and the crash stamps.
    report.put(ReportParam.__APP_START_DATE, appStartDate.format3339(false));
    report.put(ReportParam.__APP_CRASH_DATE, now.format3339(false));
    report.put(ReportParam.__REPORT_LIB_VERSION, MobileReport.getVersion());
    report.put(ReportParam.__PACKAGE_NAME, context.getPackageName());
    report.put(ReportParam.__APP_VERSION_NAME, CommonUtils.getAppVersion(context));
    report.put(ReportParam.__PHONE_MODEL_ID, Build.MODEL);
    // The numeric readings are stored as decimal text, since every ReportData value is a String.
    report.put(ReportParam.__SDK_VERSION, String.valueOf(Build.VERSION.SDK_INT));
    report.put(ReportParam.__FREE_RAM_SIZE, String.valueOf(CommonUtils.getAvailableMemoryMb(context)));
    report.put(ReportParam.__TOTAL_RAM_SIZE, String.valueOf(CommonUtils.getTotalMemoryMb()));
    report.put(ReportParam.__FREE_SPACE_SIZE, String.valueOf(CommonUtils.getFreeStorageGb()));
    report.put(ReportParam.__TOTAL_SPACE_SIZE, String.valueOf(CommonUtils.getTotalStorageGb()));
    // An empty log gives an empty string, not null, so this key always carries a value.
    report.put(ReportParam.__CUSTOM_LOG_DATA, LogStore.getLogs());
    return report;
  }
}
