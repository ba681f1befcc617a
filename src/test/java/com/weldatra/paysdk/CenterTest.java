/*
 * Drives the float window menu of a logged-in guest session and checks what each screen it opens
 * does to the session, local storage and the server. Each test opens the menu on the game
 * activity, works the platform dialogs found by fragment tag, waits with Sdk.await, then checks
 * toasts, the SessionManager user, stored accounts and the parameters the server recorded. setUp
 * must run in order: server, then game, then a guest login, because every menu entry assumes a
 * logged-in user. The helpers share the game field; menu and tap wait for queued work after
 * clicking, while type only sets text.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.mxgl.MainActivity;
import com.lidroid.xutils.HttpUtils;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.MCCommonProblemActivity;
import com.weldatra.paysdk.activity.MCCustomerServiceCenterActivity;
import com.weldatra.paysdk.bean.CommonProblem;
import com.weldatra.paysdk.entity.FacebookLoginInfo;
import com.weldatra.paysdk.http.login.AccountLoginRequest;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.AccountStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.SdkServer;
import testsupport.Sdk;

/**
 * The float window's menu and the screens it opens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterTest {
    /**
     * Kept so tests can read back, through lastParams, what a dialog actually sent.
     */
    private SdkServer server;
    private MainActivity game;

    @Before
    public void setUp() {
        server = Sdk.startServer();
        game = Sdk.startGame();
        Sdk.guestLogin(game);
    }

    /** Taps the float button, then the menu entry. */
    private void menu(int entry) {
        game.findViewById(R.id.iv_mch_float).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        Sdk.await();
    }

    /** The view of the open platform dialog shown with the given tag. */
    private View in(String tag, int id) {
        // If no fragment with that tag is attached, findFragmentByTag returns null and getView
        // throws, so a dialog that never opened fails here rather than at an assertion.
        return game.getFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    private void tap(String tag, int id) {
        in(tag, id).performClick();
        Sdk.await();
    }

    /**
     * No click and no await, so the dialog's validation only runs on the next tap.
     */
    private void type(String tag, int id, String text) {
        ((EditText) in(tag, id)).setText(text);
    }

    @Test
    public void changePassword() {
        // Read before any change so the refused attempt can be shown to leave the password as it
        // was.
        String old = SessionManager.getInstance().user.getPassword();
        menu(R.id.btn_mch_float_personal);
        tap("PlatformPersonalInfoDialog", R.id.btn_mch_change_pwd);
        // A wrong old password must be refused with a toast and must not touch the session
        // password.
        type("PlatformUpdatePwdDialog", R.id.et_mch_old_password, "wrong");
        type("PlatformUpdatePwdDialog", R.id.et_mch_new_password, "newpass1");
        tap("PlatformUpdatePwdDialog", R.id.btn_mch_pwd_submit);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(old, SessionManager.getInstance().user.getPassword());

        // Only the old field is retyped; the new password typed earlier is still in its field for
        // the second submit.
        type("PlatformUpdatePwdDialog", R.id.et_mch_old_password, old);
        tap("PlatformUpdatePwdDialog", R.id.btn_mch_pwd_submit);
        assertEquals("newpass1", SessionManager.getInstance().user.getPassword());
        // The first stored account must carry the new password too, so a change reaches local
        // storage as well as the session.
        assertEquals("newpass1", AccountStorage.getAccounts(game).getFirst().getPassword());
        // A successful change closes the update dialog.
        assertNull(game.getFragmentManager().findFragmentByTag("PlatformUpdatePwdDialog"));
    }

    @Test
    public void emptyFieldRefused() {
        menu(R.id.btn_mch_float_personal);
        tap("PlatformPersonalInfoDialog", R.id.btn_mch_bind_email);
        type("PlatformBindEmailDialog", R.id.et_mch_bind_email, "a@b.example");
        // Only the email is filled and the click is made without Sdk.await, so the zero pending
        // count shows the refusal happens before any HTTP request is queued.
        in("PlatformBindEmailDialog", R.id.btn_mch_bind_submit).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HttpUtils.pendingRequests());
    }

    @Test
    public void bindThenUnbindEmail() {
        menu(R.id.btn_mch_float_personal);
        tap("PlatformPersonalInfoDialog", R.id.btn_mch_bind_email);
        type("PlatformBindEmailDialog", R.id.et_mch_bind_email, "p@mail.example");
        // The bind request is expected to accept the current session password.
        type("PlatformBindEmailDialog", R.id.et_mch_bind_password, SessionManager.getInstance().user.getPassword());
        tap("PlatformBindEmailDialog", R.id.btn_mch_bind_submit);
        assertEquals("p@mail.example", SessionManager.getInstance().user.getEmail());
        assertEquals("p@mail.example", ((TextView) in("PlatformPersonalInfoDialog", R.id.tv_mch_info_email)).getText().toString());

        // 已绑定: 同一按钮打开解绑界面
        tap("PlatformPersonalInfoDialog", R.id.btn_mch_bind_email);
        // With an email now bound, the same button opens the unbind dialog instead; a wrong
        // password there must produce the failure toast.
        type("PlatformUnbindEmailDialog", R.id.et_mch_unbind_password, "wrong");
        tap("PlatformUnbindEmailDialog", R.id.btn_mch_unbind_submit);
        assertEquals("解绑邮箱失败", ShadowToast.getTextOfLatestToast());
        type("PlatformUnbindEmailDialog", R.id.et_mch_unbind_password, SessionManager.getInstance().user.getPassword());
        tap("PlatformUnbindEmailDialog", R.id.btn_mch_unbind_submit);
        assertEquals("解绑邮箱成功", ShadowToast.getTextOfLatestToast());
        // The unbind goes to the user_email action with type set to unbind.
        assertEquals("unbind", server.lastParams("user_email").get("type"));
        // After unbinding, the session email is empty, the unbind dialog is gone, the bind dialog
        // is showing again and the info screen hides its email row.
        assertEquals("", SessionManager.getInstance().user.getEmail());
        assertNull(game.getFragmentManager().findFragmentByTag("PlatformUnbindEmailDialog"));
        assertTrue(in("PlatformBindEmailDialog", R.id.et_mch_bind_email).isShown());
        assertEquals(View.GONE, in("PlatformPersonalInfoDialog", R.id.tv_mch_info_email).getVisibility());
    }

    @Test
    public void upgradeGuest() {
        menu(R.id.btn_mch_float_personal);
        tap("PlatformPersonalInfoDialog", R.id.btn_mch_upgrade);
        type("PlatformAccountUpgradeDialog", R.id.et_mch_upgrade_account, "hero2026");
        type("PlatformAccountUpgradeDialog", R.id.et_mch_upgrade_password, "pw2026");
        tap("PlatformAccountUpgradeDialog", R.id.btn_mch_upgrade_submit);
        // The upgraded name replaces the guest account both in the session and on the still-open
        // info screen.
        assertEquals("hero2026", SessionManager.getInstance().user.getAccount());
        assertNull(game.getFragmentManager().findFragmentByTag("PlatformAccountUpgradeDialog"));
        assertEquals("hero2026", ((TextView) in("PlatformPersonalInfoDialog", R.id.tv_mch_info_account)).getText().toString());

        // Logs in with the new credentials through AccountLoginRequest directly, collecting
        // replies on a main-looper Handler, to show the server now accepts them.
        final List<Message> replies = new ArrayList<Message>();
        AccountLoginRequest login = new AccountLoginRequest();
        login.setAccount("hero2026");
        login.setPassword("pw2026");
        login.post(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain copies the message because the Looper recycles the original after
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        });
        Sdk.await();
        // The first reply is expected to have what 258 and a FacebookLoginInfo naming the upgraded
        // account.
        assertEquals(258, replies.get(0).what);
        assertEquals("hero2026", ((FacebookLoginInfo) replies.get(0).obj).getAccount());
    }

    @Test
    public void giftPacksListed() {
        menu(R.id.btn_mch_float_pack);
        // Opening the pack centre removes the float button from the game view.
        assertNull(game.findViewById(R.id.iv_mch_float));
        LinearLayout packs = (LinearLayout) in("PlatformPackCenterDialog", R.id.ll_mch_packs);
        // The test expects two packs in the layout, the first showing its name and redeem code.
        assertEquals(2, packs.getChildCount());
        assertEquals("新手礼包", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_mch_pack_name)).getText().toString());
        assertEquals("NEWBIE2026", ((TextView) packs.getChildAt(0).findViewById(R.id.tv_mch_pack_code)).getText().toString());
        tap("PlatformPackCenterDialog", R.id.btn_mch_pack_close);
        // 87: 界面关闭, 悬浮按钮回来
        assertTrue(game.findViewById(R.id.iv_mch_float) != null);
    }

    @Test
    public void customerServiceAndFaq() {
        // The service entry starts an activity rather than a dialog, so the test builds
        // MCCustomerServiceCenterActivity from the recorded intent.
        menu(R.id.btn_mch_float_service);
        Intent started = shadowOf(game).getNextStartedActivity();
        Activity service = Robolectric.buildActivity(MCCustomerServiceCenterActivity.class, started).setup().get();
        Sdk.await();
        // The contact fields are filled from the server reply once Sdk.await has run.
        assertEquals("game_kefu", ((TextView) service.findViewById(R.id.tv_customer_wechat)).getText().toString());
        assertEquals("fb.com/gamesupport", ((TextView) service.findViewById(R.id.tv_customer_facebook)).getText().toString());

        service.findViewById(R.id.rl_mch_kf_FAQ).performClick();
        Intent faq = shadowOf(service).getNextStartedActivity();
        // The same FAQ intent is built twice under different locale qualifiers; the test expects
        // the first question to follow whichever language was set before the build.
        RuntimeEnvironment.setQualifiers("zh");
        assertEquals("充值后没有到账怎么办？", faqs(faq).get(0).getQuestion());
        RuntimeEnvironment.setQualifiers("en");
        assertEquals("My top-up has not arrived. What should I do?", faqs(faq).get(0).getQuestion());
    }

    /**
     * Builds a fresh MCCommonProblemActivity, waits for its load and copies every adapter item in
     * order; a failed load gives an empty list and get(0) then throws.
     */
    private List<CommonProblem> faqs(Intent intent) {
        Activity faq = Robolectric.buildActivity(MCCommonProblemActivity.class, intent).setup().get();
        Sdk.await();
        ListView list = faq.findViewById(R.id.lv_common_problems);
        List<CommonProblem> items = new ArrayList<CommonProblem>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add((CommonProblem) list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void logOutReachesExitObserver() {
        final List<GPExitResult> results = new ArrayList<GPExitResult>();
        // The exit observer is registered before the logout entry is pressed, so the result
        // reaches results.
        MCApiFactory.getMCApi().initExitFromPersonInfoParams(results::add);
        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // A second startFloating call on the same activity must not add another view to the
        // content root.
        MCApiFactory.getMCApi().startFloating(game);
        assertEquals(views, content.getChildCount());
        menu(R.id.btn_mch_float_logout);
        // Logout is expected to deliver result code -4, clear the session user and remove the
        // float button.
        assertEquals(-4, results.get(0).mResultCode);
        assertNull(SessionManager.getInstance().user);
        assertNull(game.findViewById(R.id.iv_mch_float));
    }
}
