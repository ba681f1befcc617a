/*
 * Base for SDK screens that finds layout and view ids by resource name through ResourceUtils, and
 * shows short messages through ToastUtils.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.ResourceUtils;
import com.weldatra.paysdk.utils.ToastUtils;

/**
 * SDK界面的基类: 按名称取资源id, 提示信息
 */
public abstract class MCBaseActivity extends Activity {

    protected int getViewId(String name) {
        return ResourceUtils.getIdentifier(this, "id", name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtils.getIdentifier(this, "layout", name);
    }

    public void show(String msg) {
        ToastUtils.show(this, msg);
    }
}
