/*
 * Routes the four android.util.Log levels through one public static switch. Each message goes
 * through String.valueOf, so a null message logs as "null" instead of throwing.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * SDK logging. Nothing is written until enabled is set (MCApi.init's flag).
 */
public class LogUtil {

    /**
     * Static and shared, so setting it turns logging on for every tag at once.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }
}
