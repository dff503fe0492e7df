/*
 * Volley request that posts one report as a UTF-8 form body, with values from
 * ReportManager.toRequestParams and the referer, when present, moved into a header.
 */
package com.kakao.ad.common.report2;

import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class ReportRequest extends StringRequest {
  private ReportData report;

  ReportRequest(ReportManager manager, int method, String url, Response.Listener listener,
      Response.ErrorListener errorListener, ReportData report) {
    // Always sent as POST to the given url; failures go to errorListener.
    super(Request.Method.POST, url, null, errorListener);
    this.report = report;
  }

  @Override public final Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<String, String>();
    // Carries the OS release plus a language-country pair such as en-US taken from the default
    // locale.
    headers.put("User-Agent",
        String.format("MobileReportLibrary (Linux; U; Android %s; %s-%s)",
            Build.VERSION.RELEASE, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()));
    headers.put("Content-Type", "application/x-www-form-urlencoded;");
    if (this.report.getValue(ReportParam.REFERER) != null)
      headers.put("REFERER", this.report.getValue(ReportParam.REFERER));
    return headers;
  }

  @Override public final String getBodyContentType() {
    return "application/x-www-form-urlencoded; charset=UTF-8";
  }

  @Override protected final Map<String, String> getParams() {
    Map<String, String> params = null;
    try {
      params = ReportManager.toRequestParams(report);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // A null map, left after an encoding error, makes Volley send no body.
    return params;
  }
}
