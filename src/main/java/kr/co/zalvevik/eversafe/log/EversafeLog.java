/*
 * Thin wrappers over android.util.Log that build the message text. A call without arguments logs
 * its text exactly as given. The Throwable overloads never format and pass the exception on to
 * Log.
 */
package kr.co.zalvevik.eversafe.log;

import android.util.Log;

/**
 * The SDK's log: android.util.Log with the message formatted from its arguments when there are
 * any.
 */
public final class EversafeLog {
    private EversafeLog() {
    }

    private static String format(String fmt, Object... args) {
        // With no arguments the text is used as is, so a '%' inside it is not read as a format; a
        // null text logs as "null".
        return args == null || args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args);
    }

    public static void d(String tag, String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public static void w(Throwable t, String tag, String msg) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    public static void e(Throwable t, String tag, String msg) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
