/*
 * Static string helpers: a warning logger that records only the failure's class name, and two
 * joiners for short texts.
 */
package unnamed;

import android.util.Log;

/**
 * Warning log lines for swallowed failures, and the short texts toString builds.
 */
public final class ErrorLogger {

    /** Logs a warning under tag: prefix followed by the failure's class name. */
    public static void log(Throwable failure, String prefix, String tag) {
        // Only the simple class name is logged, never the message or the stack trace.
        Log.w(tag, prefix + failure.getClass().getSimpleName());
    }

    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    public static String describe(int first, int second, String prefix, String separator) {
        return prefix + first + separator + second;
    }
}
