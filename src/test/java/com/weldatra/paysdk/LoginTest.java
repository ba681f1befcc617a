/*
 * Checks each login path, from the game's Login and Logout calls to the messages the game receives
 * through UnityPlayer.messages: guest, account and password, Google and Facebook sign-in, and the
 * play-time limit. Each test starts the server and the game and clears the message list, so list
 * assertions see only that test's traffic. loginMessage rebuilds the exact success message from
 * the current session, so it must be called after the login it describes.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.game.mxgl.MainActivity;
import com.lidroid.xutils.HttpUtils;
import com.unity3d.player.UnityPlayer;
import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.AccountRecord;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.AccountStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.SdkServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SdkServer server;
    private MainActivity game;
    /**
     * One API instance shared by all tests for isLogin and callback registration.
     */
    private final MCApi api = MCApiFactory.getMCApi();

    @Before
    public void setUp() {
        server = Sdk.startServer();
        game = Sdk.startGame();
        // messages is static, so without this it would keep entries from earlier tests.
        UnityPlayer.messages.clear();
    }

    private String loginMessage() {
        AccountRecord user = SessionManager.getInstance().user;
        // The uid is the session account and the token the session token; the channel fields are
        // fixed, so any change in the format breaks every login assertion.
        return "PlatformSdk|OnLoginSuccess|{\"uid\":\"" + user.getAccount() + "\",\"token\":\"" + SessionManager.getInstance().getToken()
                + "\",\"channelid\":\"n8090\",\"channel\":\"xwxmt\",\"type\":\"android\"}";
    }

    private EditText field(int id) {
        // Reads from the latest dialog, which must be the login dialog opened by game.Login.
        return (EditText) ShadowDialog.getLatestDialog().findViewById(id);
    }

    private void clickLogin() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_mch_login).performClick();
    }

    @Test
    public void guestLoginReachesTheGame() {
        game.Login();
        Sdk.guestLogin(game);

        // Exactly one success message must reach the game, the guest account must land under
        // ykaccount in the mch_account_storage preferences, its password in the first stored
        // account, and no dialog may stay showing.
        assertTrue(api.isLogin());
        AccountRecord user = SessionManager.getInstance().user;
        assertTrue(user.isGuest());
        assertEquals(Arrays.asList(loginMessage()), UnityPlayer.messages);
        assertEquals(user.getAccount(), game.getSharedPreferences("mch_account_storage", 0).getString("ykaccount", ""));
        assertEquals(user.getPassword(), AccountStorage.getAccounts(game).getFirst().getPassword());
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
    }

    @Test
    public void logoutThenWrongPasswordIsRefusedAndRightOneAccepted() {
        Sdk.guestLogin(game);
        AccountRecord guest = SessionManager.getInstance().user;
        game.Logout();
        assertFalse(api.isLogin());
        // The switch-account message follows the first login's message as the second entry.
        assertEquals("PlatformSdk|SwitchAccount|switchaccount", UnityPlayer.messages.get(1));

        game.Login();
        // The login dialog reopens prefilled with the last guest's account and password.
        assertEquals(guest.getAccount(), field(R.id.et_mch_account).getText().toString());
        assertEquals(guest.getPassword(), field(R.id.et_mch_password).getText().toString());
        // A wrong password must toast, keep the user logged out and leave the dialog open for
        // another try.
        field(R.id.et_mch_password).setText("wrong" + guest.getPassword());
        clickLogin();
        Sdk.await();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(api.isLogin());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        field(R.id.et_mch_password).setText(guest.getPassword());
        clickLogin();
        Sdk.await();
        assertEquals(guest.getAccount(), SessionManager.getInstance().user.getAccount());
        // The accepted retry adds the third message.
        assertEquals(loginMessage(), UnityPlayer.messages.get(2));
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        game.Login();
        field(R.id.et_mch_account).setText("player1");
        // No Sdk.await here: the toasts and zero pending count show both empty-field checks,
        // password first then account, run before any request.
        clickLogin();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        field(R.id.et_mch_account).setText("");
        field(R.id.et_mch_password).setText("secret");
        clickLogin();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HttpUtils.pendingRequests());
    }

    @Test
    public void googleSignInLogsInOnlyWhenGoogleSaysYes() {
        game.Login();
        // With a null token the test expects no login and no message to the game.
        Sdk.googleSignIn(game, null);
        assertFalse(api.isLogin());
        assertTrue(UnityPlayer.messages.isEmpty());

        Sdk.googleSignIn(game, "gtoken1");
        // Google sign-in is expected to send login_type 6 on third_login; Facebook below sends 7
        // with its access token.
        assertEquals("6", server.lastParams("third_login").get("login_type"));
        assertEquals(Arrays.asList(loginMessage()), UnityPlayer.messages);
    }

    @Test
    public void facebookSignInReachesTheGame() {
        game.Login();
        Sdk.facebookSignIn(game, "fbtoken1");
        assertEquals("7", server.lastParams("third_login").get("login_type"));
        assertEquals("fbtoken1", server.lastParams("third_login").get("access_token"));
        assertEquals(Arrays.asList(loginMessage()), UnityPlayer.messages);
    }

    @Test
    public void playTimeLimitGivesNoticesInOrderThenStops() {
        final List<String> notices = new ArrayList<String>();
        Sdk.guestLogin(game);
        // A 900-second limit: four 300-second steps reach 1200 seconds, the callback must get 1, 2
        // and 3 in order and nothing after, and the last play_time report is 900.
        server.setPlayLimit(SessionManager.getInstance().user.getAccount(), 900);
        api.initAnnounceTimeCallBack(notices::add);
        for (int i = 0; i < 4; i++) {
            // idleFor moves the main looper clock so timers posted on it fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
            Sdk.await();
        }
        assertEquals(Arrays.asList("1", "2", "3"), notices);
        assertEquals("900", server.lastParams("play_time").get("play_time"));
    }
}
