/*
 * On any Volley error for a report request, writes the report back to storage so a later
 * sendReport(null) can retry it.
 */
package com.kakao.ad.common.report2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CrashInfoClearListener implements Response.ErrorListener {
  private ReportData report;

  CrashInfoClearListener(ReportManager manager, ReportData data) {
    this.report = data;
  }

  @Override public final void onErrorResponse(VolleyError error) {
    ReportManager.getInstance().saveReport(report);
  }
}
