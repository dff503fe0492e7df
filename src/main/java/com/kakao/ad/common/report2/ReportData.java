/*
 * An EnumMap keyed by ReportParam, so entries iterate in declared enum order and null values may
 * be stored.
 */
package com.kakao.ad.common.report2;

import java.util.EnumMap;

/**
 * One crash report: a value per ReportParam; a key left unset is not sent.
 */
public final class ReportData extends EnumMap<ReportParam, String> {

  public ReportData() {
    super(ReportParam.class);
  }

  public final String getValue(ReportParam param) {
    return get(param);
  }
}
