/*
 * Facade the game calls for SDK setup, login, role upload, payment and the floating window, mostly
 * forwarding to singleton managers. It also runs an announce loop. initAnnounceTimeCallBack stores
 * a callback and posts announceTask five minutes out. The task sends the play time since login,
 * and the main-looper handler forwards the reply's notice and posts the task again. The loop ends
 * when the notice is "3", when the player is not logged in as the task runs, or when loginout
 * removes the pending task.
 */
package com.weldatra.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.weldatra.paysdk.dialog.LoginDialog;
import com.weldatra.paysdk.http.SdkSettings;
import com.weldatra.paysdk.http.request.AnnounceRequest;
import com.weldatra.paysdk.http.request.RoleRequest;
import com.weldatra.paysdk.pay.AccountManager;
import com.weldatra.paysdk.pay.PayManager;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.view.FloatWindow;

/**
 * SDK 对外接口
 */
public class MCApi {

    private static final String TAG = "MCApi";
    /**
     * 到时通知询问间隔
     */
    private static final long ANNOUNCE_INTERVAL = 300 * 1000L;

    private IGPExitObsv exitObserver;
    private AnnounceTimeCallBack announceTimeCallBack;

    /**
     * Built on the main looper, so both the game callback and the rescheduling run on the main
     * thread.
     */
    private final Handler announceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 122:
                    String notice = (String) msg.obj;
                    LogUtil.debug(TAG, "announce notice: " + notice);
                    // A "0" notice is not passed on, but it still keeps the loop going.
                    if (!"0".equals(notice) && announceTimeCallBack != null) {
                        announceTimeCallBack.callback(notice);
                    }
                    if ("3".equals(notice)) {
                        //时间到, 停止询问
                        return;
                    }
                    scheduleAnnounce();
                    break;
                case 123:
                    // A failed request, message 123, is retried after a full interval instead of
                    // ending the loop.
                    LogUtil.warn(TAG, "announce failed: " + msg.obj);
                    scheduleAnnounce();
                    break;
            }
        }
    };

    private final Runnable announceTask = new Runnable() {
        @Override
        public void run() {
            // Returning here without rescheduling ends the loop; only initAnnounceTimeCallBack
            // starts it again.
            if (!isLogin()) {
                return;
            }
            AnnounceRequest request = new AnnounceRequest();
            // The milliseconds since the login time, divided by 1000, are sent as whole seconds:
            // 125500 ms becomes "125".
            request.setPlayTime(String.valueOf((SystemClock.elapsedRealtime() - AccountManager.getInstance().getLoginTime()) / 1000));
            request.post(announceHandler);
        }
    };

    /**
     * Package-private, so the game takes the single instance from MCApiFactory.
     */
    MCApi() {
    }

    public void setParams(String channelId, String channelName, String gameId, String gameName, String gameAppId,
                          String sdkKey, String sdkAddress, String googleClientId, String facebookAppId) {
        SdkSettings.set(channelId, channelName, gameId, gameName, gameAppId, sdkKey, sdkAddress, googleClientId, facebookAppId);
    }

    public void init(Activity activity, boolean isDebug) {
        // Set first, so the AccountManager init and the log line below already follow the debug
        // flag.
        LogUtil.enabled = isDebug;
        AccountManager.getInstance().init(activity);
        LogUtil.info(TAG, "init");
    }

    public void initExitFromPersonInfoParams(IGPExitObsv observer) {
        this.exitObserver = observer;
    }

    public IGPExitObsv getExitObserver() {
        return exitObserver;
    }

    public boolean isLogin() {
        return SessionManager.getInstance().user != null;
    }

    public void startlogin(Activity activity, IGPUserObsv observer) {
        new LoginDialog(activity, observer).show();
    }

    public void loginout(Activity activity) {
        LogUtil.info(TAG, "loginout");
        SessionManager.getInstance().clear();
        FloatWindow.hide(activity);
        // Removes any pending announce task so that no play-time request follows logout.
        announceHandler.removeCallbacks(announceTask);
    }

    public void uploadRole(Activity activity, String gameId, String serverId, String serverName, String roleName,
                           String roleLevel, final UploadRoleCallBack callBack) {
        RoleRequest request = new RoleRequest();
        request.setGameId(gameId);
        request.setServerId(serverId);
        request.setServerName(serverName);
        request.setRoleName(roleName);
        request.setRoleLevel(roleLevel);
        request.post(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtil.debug(TAG, "uploadRole: " + msg.what + " " + msg.obj);
                // Only message 120 reports "1"; any other message reports "0".
                callBack.onUploadComplete(msg.what == 120 ? "1" : "0");
            }
        });
    }

    public void initAnnounceTimeCallBack(AnnounceTimeCallBack callBack) {
        this.announceTimeCallBack = callBack;
        scheduleAnnounce();
    }

    private void scheduleAnnounce() {
        // Removing first keeps at most one pending task, so repeated calls restart the five-minute
        // wait instead of stacking requests.
        announceHandler.removeCallbacks(announceTask);
        announceHandler.postDelayed(announceTask, ANNOUNCE_INTERVAL);
    }

    public void pay(Activity activity, OrderInfo order, PayCallback callback) {
        PayManager.getInstance().pay(activity, order, callback);
    }

    public void onResume() {
        PayManager.getInstance().onResume();
    }

    public void startFloating(Activity activity) {
        FloatWindow.show(activity);
    }

    public void stopFloating(Activity activity) {
        FloatWindow.hide(activity);
    }
}
