/*
 * Runs a Google sign-in for a FragmentActivity and sends the resulting ID token to the SDK
 * backend. The constructor builds sign-in options that ask for email, ID, profile and an ID token
 * for the server client ID. It also builds a GoogleApiClient that is auto-managed by the activity.
 * startSignIn launches the sign-in screen under requestCode, and handleSignInResult processes the
 * GoogleSignInResult that the host passes in. On success it logs the account with the token
 * masked, forwards the token through reportToken and notifies the optional callback. The backend's
 * reply arrives on loginHandler, which reports success or failure to AccountManager.
 */
package com.weldatra.paysdk.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.http.login.FacebookLoginRequest;
import com.weldatra.paysdk.pay.AccountManager;
import com.weldatra.paysdk.utils.LogUtil;

import java.util.Set;

/**
 *
 * 谷歌登录
 */
public class GoogleLogin {
    /**
     * Used to build the API client, to launch the sign-in screen and to show the failure toast.
     */
    private FragmentActivity activity;
    public GoogleApiClient.OnConnectionFailedListener connectionFailedListener;
    public GoogleApiClient apiClient;
    public GoogleSignInOptions signInOptions;
    /**
     * Request code sent with the sign-in intent, so the host's onActivityResult can tell this
     * result apart. It is public and defaults to 10, so change it before calling startSignIn.
     */
    public int requestCode = 10;
    private String serverClientId;

    /**
     * Kept private so no instance exists without an activity and a server client ID.
     */
    private GoogleLogin() {
    }

    public GoogleLogin(FragmentActivity activity,
                       GoogleApiClient.OnConnectionFailedListener connectionFailedListener, String serverClientId){
        this.activity = activity;
        this.connectionFailedListener = connectionFailedListener;
        this.serverClientId = serverClientId;
        LogUtil.debug("GoogleThirdLogin", "进入google登录");
        // The issued ID token is meant for the server with this client ID.
        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()
                .requestIdToken(this.serverClientId)
                .requestProfile()
                .build();
        // enableAutoManage ties connect and disconnect to the activity lifecycle, and connection
        // failures go to connectionFailedListener.
        apiClient = new GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, connectionFailedListener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    /**
     * Returns a readable account summary on success or "-1" on failure. onLoginSuccess fires as
     * soon as Google succeeds, before the backend answers on loginHandler.
     */
    public String handleSignInResult(GoogleSignInResult result) {
        //登录SDK后台
        String loginResult;
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            String personName = acct.getDisplayName();
            String personEmail = acct.getEmail();
            String token = acct.getIdToken();
            Uri photoUrl = acct.getPhotoUrl();
            String id = acct.getId();
            Set<Scope> grantedScopes = acct.getGrantedScopes();
            loginResult = "登录成功用户名为：" + personName + "  邮箱为：" + personEmail + " token为：" + token + " 头像地址为：" + photoUrl + " Id为：" + id + " GrantedScopes为：" + grantedScopes;
            // Null and empty tokens are logged as they are: replace on a null target throws, and
            // replacing "" would insert asterisks between every character.
            LogUtil.debug("GoogleThirdLogin", "res:" + (token == null || token.isEmpty() ? loginResult : loginResult.replace(token, "******")));
            reportToken(acct.getIdToken());

            if (null != loginCallback) {
                loginCallback.onLoginSuccess();
                LogUtil.info("googleLoginSuccess", "googleLoginSuccess");
            }
        } else {
            LogUtil.debug("robin", "没有成功" + result.getStatus());
            // Shown for every unsuccessful result, including a sign-in the user cancelled.
            Toast.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();
            if (null != loginCallback) {
                loginCallback.onLoginFailed();
            }
            loginResult = "-1";
        }

        return loginResult;
    }



    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the constructor must run on a looper thread such as the main thread.
     */
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what){
                case 258: // 登录成功
                    LogUtil.debug("GoogleThirdLogin", "gglogin success");
                    // The message object must be a FacebookLoginInfo, or the cast throws.
                    AccountManager.getInstance().loginSuccess(false, true, (FacebookLoginInfo)msg.obj);
                    break;
                case 259: // 登录失败
                    LogUtil.debug("GoogleThirdLogin", "gglogin fail");
                    AccountManager.getInstance().loginFailed();
                    break;
            }

        }
    };

    /**
     * 开始登陆
     */
    public void startSignIn(){
        // Uses the options given to apiClient, so the intent asks for the ID token for
        // serverClientId.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        activity.startActivityForResult(signInIntent, requestCode);
    }


    /**
     * 谷歌登录回调
     */
    private GoogleLoginCallback loginCallback;

    /**
     * May be left unset or set to null; both result branches check for null before calling it.
     */
    public void setLoginCallback(GoogleLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public interface  GoogleLoginCallback
    {
        public void  onLoginSuccess();
        public void onLoginFailed();
    }



    /**
     * 上报token
     */
    public void reportToken(String token){
        // The token is never written to the log, only whether it was null.
        LogUtil.warn("GoogleThirdLogin", "token:" + (token == null ? "null" : "******"));

        FacebookLoginRequest request = new FacebookLoginRequest();
        request.loginType = 6;
        request.token = token;
        // The backend reply comes back through loginHandler, which reacts to message codes 258 and
        // 259 and ignores all others.
        request.execute(loginHandler);
    }
}
