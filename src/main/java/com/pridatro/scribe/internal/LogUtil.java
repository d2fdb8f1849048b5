package com.pridatro.scribe.internal;

import android.util.Log;

import com.pridatro.scribe.ScribeLogcatLevel;

/**
 * Writes the SDK's own messages to logcat under the tag "Scribe", only at the levels that the
 * level set through ScribeFactory.setLogLevel lets through. NONE writes nothing.
 */
public final class LogUtil {
    private static final String TAG = "Scribe";
    private static volatile ScribeLogcatLevel logLevel = ScribeLogcatLevel.WARN;

    private LogUtil() {
    }

    public static void setLogLevel(ScribeLogcatLevel level) {
        logLevel = level;
    }

    public static boolean satisfy(ScribeLogcatLevel level) {
        return logLevel.satisfy(level);
    }

    public static void d(String message) {
        if (satisfy(ScribeLogcatLevel.DEBUG)) Log.d(TAG, message);
    }

    public static void i(String message) {
        if (satisfy(ScribeLogcatLevel.INFO)) Log.i(TAG, message);
    }

    public static void w(String message) {
        if (satisfy(ScribeLogcatLevel.WARN)) Log.w(TAG, message);
    }

    public static void e(String message) {
        if (satisfy(ScribeLogcatLevel.ERROR)) Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        if (satisfy(ScribeLogcatLevel.ERROR)) Log.e(TAG, message, throwable);
    }
}
