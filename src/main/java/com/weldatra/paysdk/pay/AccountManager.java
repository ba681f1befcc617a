/*
 * Keeps the login state around the session: the game's login observer, the open login dialog and
 * the time of the last full login. loginSuccess copies the login reply into a new AccountRecord
 * and makes it SessionManager's user with the reply's token. It can also store the record through
 * AccountStorage, and it closes the tracked dialog. Unless the call is only an update, it stamps
 * the login time and tells the observer code 1. loginFailed tells the observer -1. init supplies
 * the context that saving needs, so it must run before a login that saves.
 */
package com.weldatra.paysdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.entity.AccountRecord;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.utils.AccountStorage;
import com.weldatra.paysdk.utils.LogUtil;

/**
 * 登录结果处理: 会话, 保存账号, 通知游戏.
 */
public class AccountManager {

    private static final String TAG = "AccountManager";
    /**
     * Created lazily by the synchronized getInstance, so there is one manager for the process.
     */
    private static AccountManager instance;

    private Context context;
    private IGPUserObsv observer;
    private Dialog loginDialog;
    private long loginTime;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * 游戏的 Activity, 用于保存账号
     */
    public void init(Context context) {
        this.context = context;
        // Only drops the reference; a dialog still showing is not dismissed here.
        this.loginDialog = null;
    }

    public void setObserver(IGPUserObsv observer) {
        this.observer = observer;
    }

    public IGPUserObsv getObserver() {
        return observer;
    }

    /**
     * 登录成功后关闭的登录界面
     */
    public void setLoginDialog(Dialog dialog) {
        // A dialog that is still tracked is dismissed before the new one replaces it, so at most
        // one login dialog is held.
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        this.loginDialog = dialog;
    }

    /**
     * 第三方登录的 Activity
     */
    public void bindActivity(Activity activity) {
    }

    /**
     * 登录时间 (SystemClock.elapsedRealtime)
     */
    public long getLoginTime() {
        return loginTime;
    }

    /**
     * 登录成功
     *
     * @param update true: 已登录账号的信息更新 (如游客升级), 不再通知游戏
     * @param save   是否保存账号
     */
    public void loginSuccess(boolean update, boolean save, FacebookLoginInfo info) {
        LogUtil.info(TAG, "loginSuccess: " + info.getAccount() + " update=" + update);
        SessionManager session = SessionManager.getInstance();
        AccountRecord user = new AccountRecord();
        user.setAccount(info.getAccount());
        user.setPassword(info.getPassword());
        //升级时回复不带邮箱, 保留已绑定的邮箱
        user.setEmail(update && info.getEmail() == null && session.user != null ? session.user.getEmail() : info.getEmail());
        user.setGuest(info.isGuest());
        session.user = user;
        session.setToken(info.getToken());
        if (save) {
            // Puts this account first in the stored list, replacing any entry with the same
            // account name.
            AccountStorage.saveAccount(context, user);
        }
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (!update) {
            // elapsedRealtime counts from boot and is unaffected by wall-clock changes.
            // getLoginTime stays 0 until the first full login.
            loginTime = SystemClock.elapsedRealtime();
            notifyObserver(new GPUserResult(1, info.getAccount(), info.getToken()));
        }
    }

    /**
     * 第三方登录失败
     */
    public void loginFailed() {
        LogUtil.warn(TAG, "loginFailed");
        notifyObserver(new GPUserResult(-1, null, null));
    }

    private void notifyObserver(GPUserResult result) {
        // With no observer set, the result is dropped.
        if (observer != null) {
            observer.onFinish(result);
        }
    }
}
