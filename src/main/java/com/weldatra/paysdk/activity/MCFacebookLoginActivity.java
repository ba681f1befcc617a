/*
 * Runs a Facebook login and exchanges the resulting access token for an account login with the SDK
 * server. onCreate initializes the Facebook SDK, starts a read-permission login for public profile
 * and email, and registers a callback on a CallbackManager. The Facebook result arrives in
 * onActivityResult, which forwards it to that manager and then finishes the activity. On success
 * the token string goes to loginWithToken, whose request reports back through the handler. Message
 * 258 is passed to AccountManager as a login success with the received info, and message 259 as a
 * failure.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.pay.AccountManager;
import com.weldatra.paysdk.http.login.FacebookLoginRequest;
import com.weldatra.paysdk.utils.LogUtil;

import java.util.Arrays;

public class MCFacebookLoginActivity extends Activity {
    private String logTag = "MCFacebookLoginActivity";
    private LoginManager loginManager;
    CallbackManager callbackManager;
    public void loginWithToken(String token) {
        LogUtil.info(logTag, "token received");
        FacebookLoginRequest request = new FacebookLoginRequest();
        request.loginType = 7;
        request.token = token;
        // The request reports through this handler, so its outcome arrives as message 258 or 259
        // and is passed on to AccountManager.
        request.execute(handler);
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 258: // 登录成功
                    LogUtil.debug(logTag, "fblogin success");
                    FacebookLoginInfo info = (FacebookLoginInfo) msg.obj;
                    AccountManager.getInstance().loginSuccess(false, true, info);
                    break;
                case 259: // 登录失败
                    LogUtil.debug(logTag, "fblogin fail");
                    AccountManager.getInstance().loginFailed();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to the manager is what triggers the registered FacebookCallback
        // methods.
        if (callbackManager != null){
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // The activity closes after every result, whether the login succeeded, was cancelled or
        // failed.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before any LoginManager call.
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        loginManager = LoginManager.getInstance();

        LoginManager.getInstance().logInWithReadPermissions(MCFacebookLoginActivity.this, Arrays.asList("public_profile", "email"));
        // The callback is registered after the login has started, which still works: the result
        // only arrives later through onActivityResult, and by then the callback is in place.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            @Override
            public void onCancel() {
                LogUtil.debug(logTag, "onCancel: facebook登录失败");
                MCFacebookLoginActivity.this.finish();
            }

            @Override
            public void onError(FacebookException exception) {
                LogUtil.debug(logTag, "onError:" + exception);
                if (exception instanceof FacebookAuthorizationException) {
                    // An authorization error logs out the current Facebook session, so the next
                    // attempt starts without the cached login.
                    LoginManager.getInstance().logOut();
                }
            }

            public void handleLoginResult(LoginResult loginResult) {
                LogUtil.debug(logTag, "onCancel: facebook登录成功");
                AccessToken accessToken = loginResult.getAccessToken();
                // Only the token string is sent to the server, and the rest of the Facebook result
                // is discarded.
                String accessTokenValue = accessToken.getToken();

                loginWithToken(accessTokenValue);

            }
        });

    }
}
