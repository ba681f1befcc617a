/*
 * Runs the account-settings flow behind a personal-center screen. The personal-info dialog's
 * buttons open dialogs for changing the password, binding or unbinding an email, and upgrading the
 * account. Each dialog callback builds a request and posts it with resultHandler. resultHandler
 * turns the reply code into toasts, session and stored-account updates, dialog dismissal and,
 * after a success, a fresh personal-info dialog. The host Context must be an Activity, because
 * every show method casts it to get a fragment manager. showPersonalInfoDialog registers the
 * shared package receiver, dismissAllDialogs unregisters it, and pageType records the page last
 * shown for getPageType.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.weldatra.paysdk.callback.AccountUpgradeCallback;
import com.weldatra.paysdk.callback.EmailBindCallback;
import com.weldatra.paysdk.callback.PasswordUpdateCallback;
import com.weldatra.paysdk.dialog.PlatformAccountUpgradeDialog;
import com.weldatra.paysdk.dialog.PlatformBindEmailDialog;
import com.weldatra.paysdk.dialog.PlatformPersonalInfoDialog;
import com.weldatra.paysdk.dialog.PlatformUnbindEmailDialog;
import com.weldatra.paysdk.dialog.PlatformUpdatePwdDialog;
import com.weldatra.paysdk.entity.PageType;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.entity.AccountRecord;
import com.weldatra.paysdk.http.request.UsernameRequest;
import com.weldatra.paysdk.http.request.EmailRequest;
import com.weldatra.paysdk.http.request.PasswordRequest;
import com.weldatra.paysdk.pay.AccountManager;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.receive.MCHControlReceiver;
import com.weldatra.paysdk.utils.AccountStorage;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.ResourceUtils;
import com.weldatra.paysdk.utils.StatusBarUtils;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

import java.util.LinkedList;

public class PersonalInfoActivity  extends FragmentActivity {

    /**
     * Host context used for strings, toasts, storage and dialogs; each show method casts it to
     * Activity.
     */
    private Context context;
    /**
     * Receives the reply codes of every request posted by the dialog callbacks; it is created in
     * the constructor.
     */
    public Handler resultHandler;
    /**
     * Gets code 87 when dismissAllDialogs runs with notice; when it is null, no message is sent.
     */
    Handler parentHandler;
    //个人信息界面
    private PlatformPersonalInfoDialog personalInfoDialog;
    //修改密码界面
    private PlatformUpdatePwdDialog updatePwdDialog;
    //绑定邮箱界面
    private PlatformBindEmailDialog bindEmailDialog;
    //解绑邮箱界面
    private PlatformUnbindEmailDialog unbindEmailDialog;
    //账号升级界面
    private PlatformAccountUpgradeDialog accountUpgradeDialog;

    /**
     * Email from the last bind request, kept so the success branch (code 51) can write it into the
     * session.
     */
    private String bindEmail;
    /**
     * Password from the last change or upgrade request, applied to the session and stored accounts
     * only after the success reply arrives.
     */
    private String newPassword;
    /**
     * Set by the password and bind show methods, by showPersonalInfoDialog, and by the password
     * and bind close paths; it is read only through getPageType.
     */
    private PageType pageType;
    /**
     * Static, so it is shared by all instances; each constructor call replaces it with a new
     * receiver.
     */
    public static MCHControlReceiver receiver;
    /**
     * Account name from the last upgrade request, read later by saveUpdatedAccount.
     */
    private String username;
    /**
     * 修改密码监听
     */
    View.OnClickListener changePwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showUpdatePwdDialog();
        }
    };

    /**
     * 绑定邮箱监听
     */
    View.OnClickListener bindEmailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A non-empty session email makes this button an unbind action, and the unbind
            // dialog's password is sent as an "unbind" request; an empty or null email opens the
            // bind dialog instead.
            if (!TextUtils.isEmpty(SessionManager.getInstance().user.getEmail())) {
                unbindEmailDialog = new PlatformUnbindEmailDialog.Builder().setCloseListener(unbindDialogCloseListener).setCallback(pwd -> {
                    EmailRequest emailRequest = new EmailRequest();
                    emailRequest.setType("unbind");
                    emailRequest.setPassword(pwd);
                    emailRequest.post(resultHandler);
                }).show(context, ((Activity) context).getFragmentManager());
                // Returning here stops the bind dialog from opening on top of the unbind dialog.
                return;
            }
            showBindEmailDialog();
        }
    };

    /**
     * 账号升级监听
     */
    View.OnClickListener upgradeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showUpgradeDialog();
        }
    };

    /**
     * 修改密码的关闭按钮监听
     */
    View.OnClickListener pwdDialogCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (updatePwdDialog != null) {
                // Reset before dismissing, so getPageType reports the personal center once the
                // password dialog is gone.
                pageType = PageType.PERSON_CENTER;
                //返回个人中心界面
                updatePwdDialog.dismiss();
            }
        }
    };

    /**
     * 绑定邮箱的关闭按钮监听
     */
    View.OnClickListener bindDialogCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (bindEmailDialog != null) {
                pageType = PageType.PERSON_CENTER;
                //返回个人中心界面
                bindEmailDialog.dismiss();
            }
        }
    };

    /**
     * 解绑邮箱的关闭按钮监听
     */
    View.OnClickListener unbindDialogCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (unbindEmailDialog != null) {
                // Unlike the password and bind close listeners, this one leaves pageType
                // unchanged.
                unbindEmailDialog.dismiss();
            }
        }
    };

    /**
     * 账号升级的关闭按钮监听
     */
    View.OnClickListener upgradeDialogCloseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (accountUpgradeDialog != null) {
                accountUpgradeDialog.dismiss();
            }
        }
    };

    /**
     * 修改密码回调
     */
    PasswordUpdateCallback pwdCallback = new PasswordUpdateCallback() {
        @Override
        public void onPasswordUpdate(String oldPwd, String newPwd) {
            // Kept until the reply arrives, because branch 32 of resultHandler needs the new
            // password to update the session and storage.
            newPassword = newPwd;
            PasswordRequest updatePwdRequest = new PasswordRequest();
            updatePwdRequest.setOldPassword(oldPwd);
            updatePwdRequest.setNewPassword(newPwd);
            updatePwdRequest.setType("pwd");
            updatePwdRequest.post(PersonalInfoActivity.this.resultHandler);
        }
    };

    /**
     * 绑定邮箱回调
     */
    EmailBindCallback emailCallback = new EmailBindCallback() {
        @Override
        public void onEmailBind(String bindEmail, String pwd) {
            PersonalInfoActivity.this.bindEmail = bindEmail;
            EmailRequest emailRequest = new EmailRequest();
            emailRequest.setEmail(bindEmail);
            emailRequest.setType("email");
            emailRequest.setPassword(pwd);
            emailRequest.post(PersonalInfoActivity.this.resultHandler);
        }
    };

    /**
     * 账号升级回调
     */
    AccountUpgradeCallback upgradeCallback = new AccountUpgradeCallback() {
        @Override
        public void onAccountUpgrade(String name, String pwd) {
            // The name and password are both kept because saveUpdatedAccount builds the new login
            // record from them when code 83 arrives.
            username = name;
            newPassword = pwd;
            UsernameRequest usernameRequest = new UsernameRequest();
            usernameRequest.setAccount(name);
            usernameRequest.setPassword(pwd);
            usernameRequest.post(PersonalInfoActivity.this.resultHandler);
        }
    };

    /**
     * 个人信息界面关闭按钮返回
     */
    View.OnClickListener personalInfoCloseListener = new View.OnClickListener() {

        // Closing the personal-info dialog closes the other dialogs too and, with true, notifies
        // the parent handler.
        @Override
        public void onClick(View v) {
            //默认点击退出
            //关闭所有界面的提示
            dismissAllDialogs(true);
        }
    };

    /**
     * Builds the static receiver and the reply handler; dialogs must be shown only after this,
     * since their callbacks post to resultHandler.
     */
    public PersonalInfoActivity(Context context, Handler parentHandler) {
        super();
        this.context = context;
        this.parentHandler = parentHandler;
        receiver = new MCHControlReceiver();
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Failure codes 33, 52, 54 and 84 show a toast and return, and unknown codes
                // return silently. Success codes 51, 83 and 32 break out to reopen the
                // personal-info dialog at the end, while 53 reopens it itself and then returns.
                switch (msg.what) {
                    case 33:
                        //修改密码失败
                        String errorMsg = (String) msg.obj;
                        // A null or empty reply text falls back to the localized password-change
                        // failure string.
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = context.getString(ResourceUtils.getIdentifier(context,"string", "switch_change_password_failed"));
                        }
                        ToastUtils.show(context, errorMsg);
                        return;
                    case 51:
                        ToastUtils.show(context, context.getString(ResourceUtils.getIdentifier(context, "string", "switch_bind_success")));
                        DialogController.of(2).close();
                        //更新session中邮箱
                        SessionManager.getInstance().setEmail(bindEmail);
                        if (bindEmailDialog != null) {
                            pageType = PageType.PERSON_CENTER;
                            //返回个人中心界面
                            bindEmailDialog.dismiss();
                        }
                        break;
                    case 52:
                        //绑定失败
                        ToastUtils.show(context, context.getString(ResourceUtils.getIdentifier(context, "string", "switch_bind_failure")));
                        return;
                    case 53:
                        ToastUtils.show(context, context.getString(ResourceUtils.getIdentifier(context, "string", "switch_unbind_email_success")));
                        DialogController.of(3).close();
                        // Clearing the session email makes the next tap on the email button open
                        // the bind dialog rather than the unbind dialog.
                        SessionManager.getInstance().setEmail("");
                        // The personal center reopens and the bind dialog opens on top of it, so a
                        // new address can be bound right away.
                        showPersonalInfoDialog();
                        showBindEmailDialog();
                        return;
                    case 54:
                        //解绑邮箱失败
                        ToastUtils.show(context, context.getString(ResourceUtils.getIdentifier(context, "string", "switch_unbind_email_failure")));
                        return;
                    case 83:
                        //保存更新的账户信息
                        String response = (String) msg.obj;
                        // The reply text is only logged there; the saved record comes from
                        // username and newPassword kept by the upgrade callback.
                        saveUpdatedAccount(response);
                        ToastUtils.show(context, context.getString(ResourceUtils.getIdentifier(context, "string", "switch_set_username_success")));
                        DialogController.of(4).close();
                        break;
                    case 84:
                        //升级账户信息失败
                        ToastUtils.show(context, msg.obj.toString());
                        // The server message is shown as it is and also logged.
                        Log.i("PersonalInfoActivity", "error:" + msg.obj.toString());
                        return;
                    case 32:
                        LogUtil.debug("PersonalInfoActivity", "update pwd onSuccess");
                        //更新会话中的密码
                        SessionManager.getInstance().user.setPassword(newPassword);

                        //修改用户历史记录中的密码
                        AccountStorage.saveString("password", newPassword, context);
                        //取本地数据
                        LinkedList<AccountRecord> mAccounts = AccountStorage.getAccounts(context);
                        // Every stored record whose account equals the session account gets the
                        // new password and is written back. For example, records a, b with session
                        // account a update only a. A null or empty list skips this step.
                        if (mAccounts != null && mAccounts.size() != 0) {
                            for (int i = 0; i < mAccounts.size(); i++) {
                                if (mAccounts.get(i).getAccount().equals(SessionManager.getInstance().user.getAccount())) {
                                    AccountRecord account = mAccounts.get(i);
                                    account.setPassword(newPassword);
                                    //写回数据
                                    AccountStorage.saveAccount(context, account);
                                }
                            }
                        }

                        ToastUtils.show(context, context.getString(ResourceUtils.getIdentifier(context, "string", "switch_change_password_success")));
                        //返回个人中心界面
                        if (updatePwdDialog != null) {
                            pageType = PageType.PERSON_CENTER;
                            updatePwdDialog.dismiss();
                        }
                        break;
                    default:
                        return;
                }
                // Only branches 51, 83 and 32 reach here, so the personal center reopens after
                // each of those successes.
                showPersonalInfoDialog();
            }
        };
    }

    //获取更新后的account
    private void saveUpdatedAccount(String response) {
        // Builds a non-guest login record from the upgrade name and password plus the current
        // session token, reports it as a login success, then stores an empty string under
        // "ykaccount".
        LogUtil.info("PersonalInfoActivity", "Update res:" + response);
        FacebookLoginInfo record = new FacebookLoginInfo();
        record.setAccount(username);
        record.setPassword(newPassword);
        record.setToken(SessionManager.getInstance().getToken());
        record.setGuest(false);

        AccountManager.getInstance().loginSuccess(true, true, record);
        AccountStorage.saveString("ykaccount", "", context);
    }

    /**
     * 显示个人中心界面
     */
    public void showPersonalInfoDialog() {
        //动态注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        // Each call registers the shared static receiver for package added, replaced and removed
        // broadcasts with the "package" scheme.
        context.registerReceiver(receiver, filter);
        pageType = PageType.PERSON_CENTER;
        personalInfoDialog = new PlatformPersonalInfoDialog.Builder()
                .setCloseListener(personalInfoCloseListener).setChangePwdListener(changePwdClickListener)
                .setBindEmailListener(bindEmailClickListener).setUpgradeListener(upgradeClickListener)
                .show(context, ((Activity) context).getFragmentManager());
    }

    /**
     * Unregisters the receiver and logs any failure, such as when it was not registered. It then
     * dismisses the personal-info, password and bind dialogs, leaving the unbind and upgrade
     * dialogs as they are. If isNotice is true and a parent handler exists, code 87 is sent to the
     * parent.
     */
    public void dismissAllDialogs(boolean isNotice){

        //注销广播
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
               LogUtil.error("PersonalInfoActivity", e.toString());
            }
        }
        // An exception while dismissing is logged, and every later step in this block, including
        // the parent notice, is skipped.
        try{
            if(personalInfoDialog != null){
                personalInfoDialog.dismiss();
            }
            if(updatePwdDialog != null){
                updatePwdDialog.dismiss();
            }
            if(bindEmailDialog != null){
                bindEmailDialog.dismiss();
            }
            if(parentHandler != null && isNotice){
                parentHandler.sendEmptyMessage(87);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.debug("PersonalInfoActivity", "dismissDialog error:"+e.toString());
        }

    }


    /**
     * 显示修改密码界面
     */
    public void showUpdatePwdDialog() {
        // Set before the dialog opens, so getPageType reports the password page while the dialog
        // shows.
        pageType = PageType.MODIFY_PASSWORD;
        updatePwdDialog = new PlatformUpdatePwdDialog.Builder()
                .setCloseListener(pwdDialogCloseListener).setCallback(pwdCallback).show(context, ((Activity) context).getFragmentManager());
    }

    /**
     * 显示绑定邮箱界面
     */
    public void showBindEmailDialog() {
        pageType = PageType.BIND_EMAIL;
        bindEmailDialog = new PlatformBindEmailDialog.Builder()
                .setCloseListener(bindDialogCloseListener).setCallback(emailCallback).show(context, ((Activity) context).getFragmentManager());
    }

    /**
     * 显示账号升级界面
     */
    public void showUpgradeDialog() {
        // Unlike the other show methods, this one leaves pageType unchanged.
        accountUpgradeDialog = new PlatformAccountUpgradeDialog.Builder()
                .setCloseListener(upgradeDialogCloseListener).setCallback(upgradeCallback).show(context, ((Activity) context).getFragmentManager());
    }

    /**
     * Returns the page last recorded by a show method, a close listener or a success branch; it is
     * null before any dialog is shown.
     */
    public PageType getPageType() {
        return pageType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("PersonalInfoActivity", "PersonalInfoActivity onCreate");
        // Applies immersive mode to the decor view, then adds the translucent status bar flag.
        StatusBarUtils.applyImmersiveMode(getWindow().getDecorView());
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
