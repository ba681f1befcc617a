/*
 * Login dialog offering account, guest, Google and Facebook sign-in. show registers the game's
 * observer and this dialog with AccountManager before the dialog appears. onCreate prefills the
 * most recent stored account and wires the buttons. Account and guest logins post requests whose
 * replies come to the main-looper handler. On success the handler hands the login info to
 * AccountManager, and on failure it shows the reply text. Google and Facebook logins start their
 * own activities instead.
 */
package com.weldatra.paysdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.activity.MCFacebookLoginActivity;
import com.weldatra.paysdk.activity.MCGoogleLoginActivity;
import com.weldatra.paysdk.entity.AccountRecord;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.http.SdkSettings;
import com.weldatra.paysdk.http.login.AccountLoginRequest;
import com.weldatra.paysdk.http.login.GuestLoginRequest;
import com.weldatra.paysdk.pay.AccountManager;
import com.weldatra.paysdk.utils.AccountStorage;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StringUtil;
import com.weldatra.paysdk.utils.ToastUtils;

import java.util.LinkedList;

/**
 * 登录界面: 账号登录, 游客登录, Google 登录, Facebook 登录.
 */
public class LoginDialog extends Dialog {

    private static final String TAG = "LoginDialog";

    private final IGPUserObsv observer;
    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Runs on the main looper, so the toasts and AccountManager calls made from request replies
     * happen on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 258: // 登录成功
                    FacebookLoginInfo info = (FacebookLoginInfo) msg.obj;
                    // Only guest logins store the account under the ykaccount key; an account
                    // login leaves that entry as it is.
                    if (info.isGuest()) {
                        //游客账号, 账号升级时使用
                        AccountStorage.saveString("ykaccount", info.getAccount(), getContext());
                    }
                    AccountManager.getInstance().loginSuccess(false, true, info);
                    break;
                case 259: // 登录失败
                    LogUtil.debug(TAG, "login fail: " + msg.obj);
                    // The reply object is shown as it is, so a failure reply must carry a String
                    // message.
                    ToastUtils.show(getContext(), (String) msg.obj);
                    break;
            }
        }
    };

    public LoginDialog(Context context, IGPUserObsv observer) {
        super(context);
        this.observer = observer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mch_dialog_login);
        accountEdit = findViewById(R.id.et_mch_account);
        passwordEdit = findViewById(R.id.et_mch_password);
        //填入上次登录的账号
        LinkedList<AccountRecord> accounts = AccountStorage.getAccounts(getContext());
        // With no stored accounts the fields stay empty. Otherwise the first record of the list
        // fills both fields, password included.
        if (!accounts.isEmpty()) {
            accountEdit.setText(accounts.getFirst().getAccount());
            passwordEdit.setText(accounts.getFirst().getPassword());
        }
        findViewById(R.id.btn_mch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountLogin();
            }
        });
        findViewById(R.id.btn_mch_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest login needs no input and sends its request at once.
                new GuestLoginRequest().post(handler);
            }
        });
        findViewById(R.id.btn_mch_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MCGoogleLoginActivity.class);
                // The Google screen gets the client id that was passed into SdkSettings through
                // MCApi's setParams.
                intent.putExtra("ggclientid", SdkSettings.googleClientId);
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.btn_mch_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(getContext(), MCFacebookLoginActivity.class));
            }
        });
        findViewById(R.id.iv_mch_login_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through cancel, and no login result is sent from this dialog.
                cancel();
            }
        });
    }

    private void accountLogin() {
        // The account is trimmed, but the password is read exactly as typed, so spaces in a
        // password count.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Each empty field stops with a toast before any request is sent, and the account is
        // checked first.
        if (StringUtil.isEmpty(account)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.mch_login_account_empty));
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.mch_login_password_empty));
            return;
        }
        AccountLoginRequest request = new AccountLoginRequest();
        request.setAccount(account);
        request.setPassword(password);
        // The reply comes back to the shared handler, the same one the guest login uses.
        request.post(handler);
    }

    @Override
    public void show() {
        //登录结果交给此界面的回调, 登录成功后关闭此界面
        AccountManager.getInstance().setObserver(observer);
        AccountManager.getInstance().setLoginDialog(this);
        super.show();
    }
}
