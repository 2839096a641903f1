package com.sylavik.o4all.util;

import android.app.Activity;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs an uncaught exception with its stack trace, then hands it to the handler that was the
 * default before this one, or ends the process when there was none.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity myContext;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionHandler(Activity context) {
        myContext = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        Log.e("ExceptionHandler", myContext.getClass().getSimpleName() + ": " + stackTrace);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, exception);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
