/*
 * Logs package replace, install and remove broadcasts with the affected package name. Other
 * actions are ignored.
 */
package com.weldatra.paysdk.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.utils.LogUtil;

/**
 * 平台界面打开时监听应用的安装、替换、卸载
 */
public class MCHControlReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // In a package URI the scheme-specific part is the package name, so
        // "package:com.example.app" gives "com.example.app". An intent without data logs an empty
        // name.
        String packageName = intent.getData() == null ? "" : intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            LogUtil.info("MCHControlReceiver", "应用替换:" + packageName);
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            LogUtil.info("MCHControlReceiver", "应用安装:" + packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            LogUtil.info("MCHControlReceiver", "应用卸载:" + packageName);
        }
    }
}
