package com.zenvotro.checkexpertplus.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 앱 로그와 환경설정 값 조회, 숫자 표시 형식을 모아 둔 도구.
 */
public class AppLogger {
    private static final String TAG = "mtsapp";
    /** Appends a time-stamped entry to mtsapp.log in the temp dir (the app's cache dir on Android). */
    public static synchronized void writeLog(String text) {
        Log.e(TAG, text);
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "mtsapp.log"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA).format(new Date()) + " " + text + "\n");
        } catch (IOException e) {
            Log.e(TAG, "log write failed", e);
        } finally {
            if (writer != null) {
                try { writer.close(); } catch (IOException e) { }
            }
        }
    }

    /** A page log line sent by AppPlugin addLog. */
    public static void addLog(String text) {
        writeLog(text);
    }

    /** Records the failed update step (a string resource) in the log and under the "ERR" preference. */
    public static void logError(Context context, SharedPreferences pref, int messageId) {
        String message = context.getString(messageId);
        pref.edit().putString("ERR", message).commit();
        writeLog(message);
    }

    public static String getString(SharedPreferences pref, String key, String defValue) {
        try {
            return pref.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static int getInt(SharedPreferences pref, String key, int defValue) {
        try {
            return pref.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    /** Adds thousands separators, keeping the sign and any decimals: "-1234567.5" gives "-1,234,567.5". */
    public static String format(String number) {
        if (number == null || number.trim().length() == 0) {
            return "";
        }
        String value = number.trim();
        String sign = "";
        if (value.startsWith("-") || value.startsWith("+")) {
            sign = value.substring(0, 1);
            value = value.substring(1);
        }
        String fraction = "";
        int dot = value.indexOf('.');
        if (dot >= 0) {
            fraction = value.substring(dot);
            value = value.substring(0, dot);
        }
        try {
            return sign + new DecimalFormat("#,##0").format(Long.parseLong(value)) + fraction;
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** A price with separators and no decimals: "12345.00" gives "12,345". */
    public static String formatNumber(String number) {
        try {
            return new DecimalFormat("#,##0").format(Double.parseDouble(number.trim()));
        } catch (RuntimeException e) {
            return number;
        }
    }

    /** The characters as bytes (one byte each, as the keypad's text is ASCII); null for null. */
    public static byte[] toBytes(char[] chars) {
        if (chars == null) {
            return null;
        }
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        return bytes;
    }
}
