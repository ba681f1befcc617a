/*
 * Shows the login dialog again, wrapped in an observer that first passes every result to the
 * observer the game had registered with AccountManager. That observer is captured before the
 * dialog is built. It is put back into AccountManager on success and on cancel, so the game's
 * registration holds after the re-login.
 */
package com.weldatra.paysdk.pay;

import android.content.Context;
import android.content.DialogInterface;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.dialog.LoginDialog;

/**
 * 重新登录: 再次显示登录界面, 登录成功 onResult(true), 关闭界面 onResult(false).
 */
public class ReLoginDialog {

    private final Context context;

    public ReLoginDialog(Context context) {
        this.context = context;
    }

    public void show(final Callback callback) {
        //游戏的登录回调照常收到结果
        final IGPUserObsv gameObserver = AccountManager.getInstance().getObserver();
        LoginDialog dialog = new LoginDialog(context, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                if (gameObserver != null) {
                    gameObserver.onFinish(result);
                }
                // Only code 1 counts as success. Other results still reach the game but do not
                // call the callback.
                if (result.getmErrCode() == 1) {
                    AccountManager.getInstance().setObserver(gameObserver);
                    callback.onResult(true);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Cancelling also restores the game's observer and reports false.
                AccountManager.getInstance().setObserver(gameObserver);
                callback.onResult(false);
            }
        });
        dialog.show();
    }

    public interface Callback {
        void onResult(boolean res);
    }
}
