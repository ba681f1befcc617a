/*
 * Adds a floating button to the activity's content view while a session user exists, and opens a
 * menu dialog when it is tapped. The personal-center and gift-pack entries remove the button
 * before opening their screens. They pass those screens a main-looper handler, and message 87 on
 * it calls show again. show re-adds the button only if the user is still logged in and the button
 * is not already present. The customer-service entry leaves the button in place. The logout entry
 * calls the API's loginout and then gives the exit observer a result with code -4.
 */
package com.weldatra.paysdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.activity.MCCustomerServiceCenterActivity;
import com.weldatra.paysdk.activity.PackageCenterActivity;
import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.LogUtil;

/**
 * 登录后游戏界面上的悬浮按钮, 点击打开菜单: 个人中心、礼包、客服、注销
 */
public class FloatWindow {

    private static final String TAG = "FloatWindow";

    /**
     * 显示悬浮按钮(已登录时), 已显示则不再添加
     */
    public static void show(final Activity activity) {
        // With no logged-in user there is no button, including when message 87 arrives after a
        // logout.
        if (SessionManager.getInstance().user == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The id lookup makes repeated show calls add the button only once.
        if (content.findViewById(R.id.iv_mch_float) != null) {
            return;
        }
        // attachToRoot is false so the inflated view gets the content view's layout params and is
        // added by the next line.
        View button = LayoutInflater.from(activity).inflate(R.layout.mch_float, content, false);
        button.setOnClickListener(v -> showMenu(activity));
        content.addView(button);
        LogUtil.debug(TAG, "show float");
    }

    /**
     * 移除悬浮按钮
     */
    public static void hide(Activity activity) {
        View button = activity.findViewById(R.id.iv_mch_float);
        // Removes the button from whatever parent holds it. A missing button makes hide a no-op.
        if (button != null) {
            ((ViewGroup) button.getParent()).removeView(button);
            LogUtil.debug(TAG, "hide float");
        }
    }

    private static void showMenu(final Activity activity) {
        View menu = LayoutInflater.from(activity).inflate(R.layout.mch_float_menu, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(menu).create();
        //界面关闭后(87)重新显示悬浮按钮
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 87) {
                    LogUtil.debug(TAG, "platform screens closed");
                    show(activity);
                }
            }
        };
        menu.findViewById(R.id.btn_mch_float_personal).setOnClickListener(v -> {
            dialog.dismiss();
            // The button stays removed until the screen's handler receives message 87.
            hide(activity);
            new PersonalInfoActivity(activity, handler).showPersonalInfoDialog();
        });
        menu.findViewById(R.id.btn_mch_float_pack).setOnClickListener(v -> {
            dialog.dismiss();
            hide(activity);
            new PackageCenterActivity(activity, handler).showPackDialog();
        });
        menu.findViewById(R.id.btn_mch_float_service).setOnClickListener(v -> {
            dialog.dismiss();
            activity.startActivity(new Intent(activity, MCCustomerServiceCenterActivity.class));
        });
        menu.findViewById(R.id.btn_mch_float_logout).setOnClickListener(v -> {
            dialog.dismiss();
            // The session is logged out before the exit observer hears of it. With no observer
            // set, only the logout happens.
            MCApiFactory.getMCApi().loginout(activity);
            IGPExitObsv observer = MCApiFactory.getMCApi().getExitObserver();
            if (observer != null) {
                GPExitResult result = new GPExitResult();
                result.mResultCode = -4;
                observer.onExitFinish(result);
            }
        });
        dialog.show();
    }
}
