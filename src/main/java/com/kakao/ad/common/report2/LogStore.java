/*
 * Keeps one process-wide list of log lines behind the class lock: init empties it, addLog appends
 * a stamped line, and getLogs joins them with newlines, giving an empty string when none were
 * added.
 */
package com.kakao.ad.common.report2;

import android.text.TextUtils;

import com.kakao.ad.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom log lines of this run, each stamped with its time; a crash report carries them.
 */
public final class LogStore {
  private static final List<String> lines = new ArrayList<String>();

  public static synchronized void init() {
    lines.clear();
  }

  public static synchronized void addLog(String line) {
    lines.add(new CommonUtils(line).getMessage());
  }

  static synchronized String getLogs() {
    return TextUtils.join("\n", lines);
  }
}
