package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.game.mxgl.MainActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.lidroid.xutils.HttpUtils;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.activity.MCFacebookLoginActivity;
import com.weldatra.paysdk.activity.MCGoogleLoginActivity;
import com.weldatra.paysdk.pay.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.HashSet;

import stub.server.SdkServer;

/**
 * Shared test steps: the server stand-in, waiting for HTTP replies, starting the game and
 * answering the Google / Facebook sign-in screens the SDK starts.
 */
public final class Sdk {

    private static SdkServer server;

    private Sdk() {
    }

    /**
     * One stand-in server per JVM; the game's SDK address reaches it through the JVM's proxy
     * settings. HTTPS goes to it too, so the sign-in libraries' own background calls stay on this
     * machine (they just fail there).
     */
    public static synchronized SdkServer startServer() {
        if (server == null) {
            server = SdkServer.start(0);
            String port = String.valueOf(server.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
        }
        return server;
    }

    /**
     * Lets every HTTP reply land: idles the main looper until no request is left in flight
     * (replies that start new requests are followed too).
     */
    public static void await() {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (HttpUtils.pendingRequests() == 0) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("HTTP replies did not arrive: " + HttpUtils.pendingRequests() + " pending");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the server and the game as a fresh process would: no session left from an earlier test.
     */
    public static MainActivity startGame() {
        startServer();
        SessionManager.getInstance().clear();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the SDK's login dialog from the game and logs in as a new guest.
     */
    public static void guestLogin(MainActivity game) {
        game.Login();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mch_guest).performClick();
        await();
    }

    /**
     * Clicks the login dialog's Google button, starts the sign-in activity it asked for, and answers
     * Google's sign-in screen the way play-services-auth reads it back
     * (Auth.GoogleSignInApi.getSignInResultFromIntent): extra "googleSignInAccount" (a
     * GoogleSignInAccount carrying idToken) for a signed-in user, or, with idToken null, extra
     * "googleSignInStatus" = SIGN_IN_CANCELLED and no account. Then waits for the SDK server.
     */
    public static void googleSignIn(Activity game, String idToken) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mch_google).performClick();
        MCGoogleLoginActivity host = Robolectric.buildActivity(MCGoogleLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(signIn.intent, idToken != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, googleResult(idToken));
        await();
    }

    /**
     * Clicks the login dialog's Facebook button, starts the sign-in activity it asked for, and answers
     * the FacebookActivity that LoginManager started the way it answers: the LoginClient.Request
     * that came in (extra bundle "com.facebook.LoginFragment:Request", key "request") goes back in
     * extra "com.facebook.LoginFragment:Result" as a token result with RESULT_OK. Then waits for the
     * SDK server.
     */
    public static void facebookSignIn(Activity game, String token) {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mch_facebook).performClick();
        MCFacebookLoginActivity host = Robolectric.buildActivity(MCFacebookLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(login.intent, Activity.RESULT_OK, facebookResult(login.intent, token));
        await();
    }

    /** What Google's sign-in screen gives back: a signed-in account with idToken, or, for null, a cancel. */
    public static Intent googleResult(String idToken) {
        Intent data = new Intent();
        if (idToken != null) {
            // GoogleSignInAccount.zaa = (id, idToken, email, displayName, givenName, familyName,
            // photoUrl, expirationTimeSecs, obfuscatedIdentifier, grantedScopes) in play-services-base 18.0.1
            data.putExtra("googleSignInAccount", GoogleSignInAccount.zaa("g-" + idToken, idToken,
                    idToken + "@gmail.example", "Player", null, null, null,
                    System.currentTimeMillis() / 1000 + 3600, "g-" + idToken, new HashSet<Scope>()));
        } else {
            data.putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        return data;
    }

    /** What FacebookActivity gives back to the login request it was started with: a token result. */
    public static Intent facebookResult(Intent requestIntent, String token) {
        Bundle extra = requestIntent.getBundleExtra("com.facebook.LoginFragment:Request");
        LoginClient.Request request = extra.getParcelable("request");
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), "fb-" + token,
                request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600000L), new Date(), null);
        return new Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, accessToken));
    }
}
