package com.kakao.ad.common.report2;

import a.a.a.a.v;

final class CrashInfoClearListener implements v {
  private ReportData report;

  CrashInfoClearListener(ReportManager manager, ReportData data) {
    this.report = data;
  }

  /**
   * Saves the report again, if it has a SERVICE value.
   */
  @Override public final void a() {
    ReportManager me = ReportManager.getInstance();
    me.saveReport(report);
  }
}
