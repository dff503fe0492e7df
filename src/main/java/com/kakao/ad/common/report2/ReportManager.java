/*
 * Singleton that uploads crash reports. sendReport sends a given report, or the one kept in
 * crash_info.xml, through SendReportRunnable when a connection exists, and saves it to storage
 * when offline. init must succeed before sendReport or saveReport, since both use the context and
 * storage it sets. A failed upload comes back through CrashInfoClearListener, which saves the
 * report again.
 */
package com.kakao.ad.common.report2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.format.Time;

import java.io.UnsupportedEncodingException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ReportManager {
  private boolean initialized = false;
  private PermissionChecker session = null;
  private ReportStorage storage = null;
  Context context;
  static final ReportManager INSTANCE = new ReportManager();

  public static ReportManager getInstance() {
    return INSTANCE;
  }

  public final void init(Context context) {
    // Repeat calls are ignored once initialized; a null context leaves it uninitialized, so a
    // later call can still set it up.
    if (initialized) return;

    if (context == null) {
      return;
    }

    this.context = context;
    Time now = new Time();
    now.setToNow();
    // The session is built with the time of this init call.
    session = new PermissionChecker(this.context, now);
    storage = new ReportStorage(this.context);
    initialized = true;
  }

  public final void release() {
    if (!initialized) return;
    // Does nothing unless init has succeeded.
    SessionManager.getInstance().attach(context);
  }

  @SuppressLint("MissingPermission") public final void sendReport(ReportData report) {
    ConnectivityManager cMgr =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = cMgr.getActiveNetworkInfo();
    if (networkInfo == null || !networkInfo.isConnected()) {
      // offline: keep the report for a later attempt
      if (report != null) {
        saveReport(report);
      }
      return;
    }
    ReportData reportData = report;
    if (reportData == null) {
      // no report given: send the stored one and remove it from storage
      reportData = storage.load("crash_info.xml");
      if (reportData == null) return;
      // Deleted before sending; if the upload fails, the error listener stores it again.
      storage.delete("crash_info.xml");
    }
    // Reports without a SERVICE value are dropped without being saved.
    if (reportData.getValue(ReportParam.SERVICE) == null) return;
    AsyncTask.execute(new SendReportRunnable(this, reportData));
  }

  public final void saveReport(ReportData report) {
    // Reports without SERVICE are never stored, matching the check in sendReport.
    if (report.get(ReportParam.SERVICE) != null) {
      storage.save(report, "crash_info.xml");
    }
  }

  public final PermissionChecker getSession() {
    return session;
  }

  // Turns the report into request parameters; the referer is sent as a header instead.
  static HashMap<String, String> toRequestParams(EnumMap<ReportParam, String> map)
      throws UnsupportedEncodingException {
    HashMap<String, String> params = new HashMap<String, String>();
    for (Map.Entry<ReportParam, String> entry : map.entrySet()) {
      if (entry.getKey() != ReportParam.REFERER) {
        String value = entry.getValue();
        // Keys are lower-cased with Locale.ENGLISH so the result does not depend on the device
        // locale; a key printing as SERVICE becomes service, and null values become empty strings.
        params.put(entry.getKey().toString().toLowerCase(Locale.ENGLISH),
            value == null ? "" : value);
      }
    }
    return params;
  }
}
