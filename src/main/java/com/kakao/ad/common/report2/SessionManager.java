/*
 * One shared instance becomes the process-wide default handler on attach and remembers the handler
 * it replaced. On a crash it saves a report through ReportManager, then calls that earlier
 * handler.
 */
package com.kakao.ad.common.report2;

import android.content.Context;

/**
 * Keeps a crash report of any uncaught exception, so that the next start sends it, then hands the
 * exception on to the handler that was there before.
 */
public final class SessionManager implements Thread.UncaughtExceptionHandler {
  private static final SessionManager INSTANCE = new SessionManager();
  private Thread.UncaughtExceptionHandler previousHandler;
  private boolean attached = false;

  public static SessionManager getInstance() {
    return INSTANCE;
  }

  public final synchronized void attach(Context context) {
    // A second attach would record this object as its own previous handler, and a crash would then
    // call it endlessly.
    if (attached) return;
    previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    attached = true;
  }

  @Override public final void uncaughtException(Thread thread, Throwable throwable) {
    // Saving runs first, on the crashing thread, and any failure in it is swallowed so that the
    // original exception still reaches the earlier handler.
    try {
      ReportManager manager = ReportManager.getInstance();
      manager.saveReport(manager.getSession().createCrashReport(throwable));
    } catch (Throwable ignored) {
      // the crash goes on to the previous handler whatever happens here
    }
    if (previousHandler != null) {
      previousHandler.uncaughtException(thread, throwable);
    }
  }
}
