/*
 * Shows the platform gift pack dialog over a caller-supplied context and ties a package-change
 * receiver to its lifetime. showPackDialog registers the shared static receiver for package add,
 * replace and remove broadcasts, then shows the dialog with a close listener. Closing calls
 * dismissDialog, which unregisters the receiver, dismisses the dialog and may send message 87 to
 * the handler. The context must be an Activity, because the dialog is shown with its fragment
 * manager.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.weldatra.paysdk.dialog.PlatformPackCenterDialog;
import com.weldatra.paysdk.receive.MCHControlReceiver;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StatusBarUtils;

public class PackageCenterActivity extends FragmentActivity {
    /**
     * The receiver is static and shared, and each construction replaces it with a new instance.
     */
    public static MCHControlReceiver controlReceiver;

    private Context context;
    Handler handler;
    private PlatformPackCenterDialog dialog;

    public PackageCenterActivity(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        controlReceiver = new MCHControlReceiver();
    }

    /**
     * @Description 显示平台内礼包中心弹出框
     */
    public void showPackDialog(){
        //注册监听器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter
                .addDataScheme("package");
        context.registerReceiver(controlReceiver, intentFilter);
        dialog = new PlatformPackCenterDialog.Builder()
                .setOnCloseListener(dismissClickListener).show(context, ((Activity)context).getFragmentManager());
    }
    View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The close button always notifies the handler.
            dismissDialog(true);
        }
    };
    
    /**
     * @Description 关闭平台内礼包弹出框
     * @param notifyHandler --是否向 handler 发送消息
     */
    public void dismissDialog(boolean notifyHandler) {
        if (controlReceiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException.
            // Catching it here lets the dialog still be dismissed.
            try {
                context.unregisterReceiver(controlReceiver);
            } catch (Exception e) {
                LogUtil.error("PackageCenterActivity", e.toString());
            }
        }
        try{
            if(dialog!=null){
                dialog.dismiss();
            }
            // With notifyHandler false the dialog closes without telling the handler; with true, message 87
            // is sent.
            if(handler != null && notifyHandler){
                handler.sendEmptyMessage(87);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.debug("PackageCenterActivity", "dismisDialog error:"+e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("PackageCenterActivity", "PackageCenterActivity onCreate");

        // The decor view gets immersive mode and a translucent status bar, so content can extend
        // under the system bars.
        StatusBarUtils.applyImmersiveMode(getWindow().getDecorView());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
