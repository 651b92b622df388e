/*
 * Writes uncaught exceptions to disk and then hands them to the default handler that was installed
 * earlier. getInstance returns one shared handler. init must run before any crash, because it sets
 * the context that saveCrashInfo reads and installs the handler on Thread. On a crash,
 * uncaughtException writes the file first and then forwards to the saved predecessor.
 */
package com.obbevik.ddz.tool;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Becomes the default uncaught-exception handler. A crash's stack trace is written to
 * crash/crash_<time>.txt in the app's files folder, then the crash goes on to the handler that was
 * there before, which usually ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    /**
     * This is the default handler from before init. If none was set it stays null, and a crash is
     * then only written to the file.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and the previous default handler, then installs this one.
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A second init (a new Application in the same process) keeps the first one's predecessor.
        if (previous != this) {
            mDefaultHandler = previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Saving comes first so the trace is on disk before the predecessor runs and possibly ends
        // the process.
        saveCrashInfo(thread, throwable);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * A failure to write the file is only printed, so the previous handler still gets the crash.
     */
    private void saveCrashInfo(Thread thread, Throwable throwable) {
        // Names have one-second resolution. Two crashes in the same second get the same name, and
        // FileWriter replaces the earlier file.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(new Date());
        File dir = new File(mContext.getFilesDir(), "crash");
        // mkdirs returns false when the folder already exists. The result is not checked because a
        // failed write surfaces as an IOException below.
        dir.mkdirs();
        File file = new File(dir, "crash_" + time + ".txt");
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            writer.println("thread: " + thread.getName());
            // printStackTrace also writes the cause chain and any suppressed exceptions.
            throwable.printStackTrace(writer);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
