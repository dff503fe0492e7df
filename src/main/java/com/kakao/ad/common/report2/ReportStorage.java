/*
 * save, load and delete all work on one file name in the app's private storage. load turns a
 * missing or unreadable file into null. A value that was null on saving is absent after loading.
 */
package com.kakao.ad.common.report2;

import android.content.Context;

import com.kakao.ad.common.CommonUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Keeps a report in the app's private files folder as Properties XML keyed by ReportParam names.
 */
final class ReportStorage {
  private final Context context;

  ReportStorage(Context context) {
    this.context = context;
  }

  final void save(ReportData report, String name) {
    Properties properties = new Properties();
    for (ReportData.Entry<ReportParam, String> entry : report.entrySet()) {
      // Properties cannot hold null values, so a key put with null is left out of the file.
      if (entry.getValue() != null) {
        properties.setProperty(entry.getKey().name(), entry.getValue());
      }
    }
    FileOutputStream out = null;
    try {
      // MODE_PRIVATE replaces any file already stored under this name.
      out = context.openFileOutput(name, Context.MODE_PRIVATE);
      properties.storeToXML(out, null);
    } catch (IOException e) {
      CommonUtils.logError("Unable to save " + name + ": " + e.getMessage());
    } finally {
      CommonUtils.closeQuietly(out);
    }
  }

  final ReportData load(String name) {
    Properties properties = new Properties();
    FileInputStream in = null;
    try {
      in = context.openFileInput(name);
      properties.loadFromXML(in);
    } catch (FileNotFoundException e) {
      return null;
    } catch (IOException e) {
      CommonUtils.logError("Unable to load " + name + ": " + e.getMessage());
      return null;
    } finally {
      CommonUtils.closeQuietly(in);
    }
    ReportData report = new ReportData();
    for (String key : properties.stringPropertyNames()) {
      report.put(ReportParam.valueOf(key), properties.getProperty(key));
    }
    return report;
  }

  final void delete(String name) {
    context.deleteFile(name);
  }
}
