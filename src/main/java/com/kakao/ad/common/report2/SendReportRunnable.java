/*
 * Runs on an AsyncTask worker and only enqueues one report request on the shared Volley queue. The
 * upload itself happens on Volley's threads, and errors route to CrashInfoClearListener.
 */
package com.kakao.ad.common.report2;

import com.android.volley.Request;

import com.kakao.ad.common.VolleyManager;

final class SendReportRunnable implements Runnable {
  private ReportManager manager;
  private ReportData report;

  SendReportRunnable(ReportManager manager, ReportData data) {
    this.manager = manager;
    this.report = data;
  }

  @Override public final void run() {
    VolleyManager.getInstance(ReportManager.INSTANCE.context).addToRequestQueue(
        new ReportRequest(manager, Request.Method.POST,
            "https://reports.example/api/put/YOUR_REPORT_KEY", null,
            new CrashInfoClearListener(manager, report), report));
  }
}
