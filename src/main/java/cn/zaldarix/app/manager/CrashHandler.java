/*
 * Singleton installed once through init; it keeps the handler that was in place before and chains
 * to it, so the usual crash handling still runs after the log line.
 */
package cn.zaldarix.app.manager;

import android.content.Context;

import feezu.wcz_lib.util.DebugLog;

/**
 * Logs an uncaught exception through DebugLog (and so to the log file) before handing it on to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final Object TAG = "CrashHandler";
    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Saved before being replaced, so init must run only once: a second call would save this
        // handler itself, and uncaughtException would then call itself without end.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        DebugLog.logError(TAG, "uncaught exception in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        // When no handler was installed before, only the log line is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
