/*
 * Static helpers that report device details: the CPU name read from the kernel's cpuinfo text, and
 * whether the current screen has a display cutout.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.WindowInsets;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 游戏的设备信息工具(不是Unity引擎的类)
 */
public class MainActivity {
    private static final String TAG = "8090_MXHW";

    //CPU型号: /proc/cpuinfo 的 Hardware 行, 没有则取 model name 行
    public static String getCPUName() {
        String model = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // A Hardware line wins at once, even if a model name was seen earlier; only the
                // first model name is kept as the fallback.
                if (key.equals("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
                if (key.equals("model name") && model.isEmpty()) {
                    model = line.substring(colon + 1).trim();
                }
            }
        } catch (Exception e) {
            // A read failure is only logged. The method then returns whatever model name was
            // found, or the empty string.
            Log.e(TAG, "getCPUName: " + e);
        }
        return model;
    }

    //是否刘海屏: 界面所在屏幕有无 display cutout (Android 9 以前或不是界面时返回 false)
    public static boolean hasNotchInPhone(Context context) {
        if (Build.VERSION.SDK_INT < 28 || !(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        if (Build.VERSION.SDK_INT >= 29) {
            // From API 29 the cutout comes from the Display itself.
            return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
        }
        // On API 28 only the root insets carry the cutout. They are null until the view is
        // attached, and that case gives false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
