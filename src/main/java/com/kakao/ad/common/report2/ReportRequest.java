package com.kakao.ad.common.report2;

import android.os.Build;

import a.a.a.a.a.k;
import a.a.a.a.t;
import a.a.a.a.v;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class ReportRequest extends k {
  private ReportData report;

  ReportRequest(ReportManager manager, int method, String url, t listener,
      v errorListener, ReportData report) {
    super(1, url, null, errorListener);
    this.report = report;
  }

  @Override public final Map a() {
    Map headers = new HashMap();
    // Built from the default locale, e.g. "MobileReportLibrary (Linux; U; Android 9; en-US)".
    headers.put("User-Agent",
        String.format("MobileReportLibrary (Linux; U; Android %s; %s-%s)", new Object[] {
            Build.VERSION.RELEASE, Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()
        }));
    headers.put("Content-Type", "application/x-www-form-urlencoded;");
    // REFERER goes only in the header; toRequestParams leaves it out of the body.
    if (this.report.getValue(ReportParam.REFERER) != null)
      headers.put("REFERER", this.report.getValue(ReportParam.REFERER));
    return headers;
  }

  @Override public final String b() {
    return "application/x-www-form-urlencoded; charset=UTF-8";
  }

  @Override protected final Map c() {
    Map re = null;
    try {
      // Stays null if the parameter conversion throws UnsupportedEncodingException.
      re = ReportManager.toRequestParams(report);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return re;
  }
}
