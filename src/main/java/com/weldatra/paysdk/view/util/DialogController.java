/*
 * Tracks at most one open dialog per type in a static map shared by every instance. open first
 * closes the tracked dialog of its type, then records the new one. closed forgets a dialog only
 * while it is still the tracked one. close removes the entry and dismisses the dialog, allowing
 * state loss.
 */
package com.weldatra.paysdk.view.util;

import android.app.DialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录各类平台弹框中正在打开的那一个, 按类型关闭
 * 类型: 0 个人中心, 1 修改密码, 2 绑定邮箱, 3 解绑邮箱, 4 账号升级, 5 礼包中心
 */
public class DialogController {

    private static final Map<Integer, DialogFragment> openDialogs = new HashMap<Integer, DialogFragment>();

    private final int type;

    private DialogController(int type) {
        this.type = type;
    }

    public static DialogController of(int type) {
        return new DialogController(type);
    }

    /**
     * 记录打开的弹框, 同类型已打开的先关闭
     */
    public void open(DialogFragment dialog) {
        close();
        openDialogs.put(type, dialog);
    }

    /**
     * 弹框已关闭
     */
    public void closed(DialogFragment dialog) {
        // The identity check keeps an older dialog that reports closing late from removing a newer
        // dialog of the same type.
        if (openDialogs.get(type) == dialog) {
            openDialogs.remove(type);
        }
    }

    /**
     * 关闭该类型正在打开的弹框
     */
    public void close() {
        DialogFragment dialog = openDialogs.remove(type);
        if (dialog != null) {
            // dismissAllowingStateLoss still dismisses after the host's state has been saved,
            // where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }
}
