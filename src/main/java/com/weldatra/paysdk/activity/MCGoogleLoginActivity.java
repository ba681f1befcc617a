/*
 * Hosts Google sign-in. onCreate reads the client id from the intent extras and gives it to a
 * GoogleLogin helper, which starts the sign-in flow, and the activity is bound to AccountManager.
 * The sign-in result returns through onActivityResult. If the request code matches the helper's
 * code, the result is parsed and handed back to the helper, and the activity then closes in every
 * case. The connection and login-failure callbacks have empty bodies; a successful login is only
 * logged.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.weldatra.paysdk.pay.AccountManager;
import com.weldatra.paysdk.login.GoogleLogin;
import com.weldatra.paysdk.utils.LogUtil;

public class MCGoogleLoginActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleLogin.GoogleLoginCallback {

    private GoogleLogin signInHelper;

    public void initGoogleSignIn(Bundle args) {
        // The intent must carry extras, because the bundle is read directly. A missing key gives
        // an empty client id.
        String clientid = args.getString("ggclientid", "");
        LogUtil.debug("MCGoogleLoginActivity", "ggclientid: " + clientid);
        // This activity acts as both the context and the host for the helper, and the helper's
        // callback is set before sign-in starts.
        signInHelper = new GoogleLogin(this, this, clientid);
        signInHelper.setLoginCallback(this);
        signInHelper.startSignIn();

        AccountManager.getInstance().bindActivity(this);
    }

    @Override
    public void onLoginSuccess() {
        LogUtil.error("MCGoogleLoginActivity","gglogin success");
    }

    @Override
    public void onLoginFailed() {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("MCGoogleLoginActivity", "onActivityResult: " + requestCode);
        // Only results carrying the helper's own request code are parsed as Google sign-in
        // results.
        if (requestCode == signInHelper.requestCode) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            LogUtil.debug("MCGoogleLoginActivity", "onActivityResult: " + result.getStatus() + result.getSignInAccount());
            signInHelper.handleSignInResult(result);
        }
        // The activity finishes whatever result arrives, including results from other requests.
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        initGoogleSignIn(bundle);

    }
}
