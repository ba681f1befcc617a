/*
 * Drives the purchase screen, MCPayActivity, from a game ExchangeGoods call through each payment
 * channel and checks what the game's payCallback hears, the orders the server recorded and the
 * screens opened. openPayScreen logs in a guest, routes payCallback into heard, asks for 30.00 of
 * gem_300 and builds the pay activity from the intent the game started, so every test begins on
 * that screen with the server's pay configuration loaded. choose selects a row and presses the
 * button that row uses; dialog idles the main looper first, since a shown DialogFragment attaches
 * only when its transaction runs on the looper. FakeBillingClient replaces the Google Play client
 * inside the screen's BillingManager so a purchase completes synchronously.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.FennoTec.GooglePayManager;
import com.FennoTec.util.BillingManager;
import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.game.mxgl.MainActivity;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.activity.MCJBYPayActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.activity.PTBPayResultActivity;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.pay.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.SdkServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final List<String> heard = new ArrayList<>();
    private SdkServer server;
    private MainActivity game;
    private ActivityController<MCPayActivity> screen;
    private MCPayActivity pay;

    @Before
    public void openPayScreen() {
        server = Sdk.startServer();
        game = Sdk.startGame();
        Sdk.guestLogin(game);
        // Set before ExchangeGoods so every result from the screen lands in heard.
        game.payCallback = heard::add;
        game.ExchangeGoods(goods("30"));
        // The pay screen is built from the intent the game recorded, so ExchangeGoods must start
        // it as an activity.
        screen = Robolectric.buildActivity(MCPayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        pay = screen.get();
        Sdk.await();
    }

    private static String goods(String price) {
        // Only the price varies; the account, server 7, gem_300 and role r1 reappear in the extend
        // field checked as account|7|gem_300|r1.
        return "{\"uid\":\"n8090_1\",\"ServerID\":\"7\",\"ServerName\":\"S7\",\"roleID\":\"r1\","
                + "\"roleName\":\"hero\",\"price\":\"" + price + "\",\"productId\":\"gem_300\",\"productDesc\":\"300 gems\","
                + "\"chargetype\":\"1\",\"productName\":\"钻石300\"}";
    }

    private View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) pay.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private void choose(int row) {
        view(pay, row).performClick();
        // The platform-currency row has its own pay button; every other row uses btn_mc_pay.
        view(pay, row == R.id.ll_ptb ? R.id.btn_mc_ptb_pay : R.id.btn_mc_pay).performClick();
        Sdk.await();
    }

    /**
     * Polls up to 500 times at 10 ms each, about five seconds, running Sdk.await on every pass,
     * for results that one await does not deliver; it fails if the condition is still false.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            Sdk.await();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void rowsFollowServerFlagsAndDiscountLowersPlatformPrice() {
        assertEquals("钻石300", text(pay.getWindow().getDecorView(), R.id.tv_goodname));
        assertEquals("30.00", text(pay.getWindow().getDecorView(), R.id.textView5));
        // Six rows are expected visible and four hidden, following the flags in the server's pay
        // configuration.
        for (int id : new int[]{R.id.ll_ptb, R.id.ll_zfb, R.id.ll_wx, R.id.ll_gg, R.id.ll_mycard, R.id.ll_gcash}) {
            assertEquals(View.VISIBLE, view(pay, id).getVisibility());
        }
        for (int id : new int[]{R.id.ll_hfb, R.id.ll_molpointscard, R.id.ll_cimb, R.id.ll_dragonpay}) {
            assertEquals(View.GONE, view(pay, id).getVisibility());
        }
        assertEquals("首冲折扣:8.5", ((TextView) view(pay, R.id.txt_mch_user_discount)).getText().toString());
        // the last enabled type in the config's order is chosen, so the pay button is there
        assertEquals(View.VISIBLE, view(pay, R.id.btn_mc_pay).getVisibility());

        choose(R.id.ll_ptb);
        View select = dialog("SelectPTBTypeDialog");
        // With the 8.5 discount, 30.00 × 0.85 = 25.50 platform currency is due; a 0.00 balance
        // leads to the insufficient-balance dialog and no callback.
        assertEquals("应付平台币：25.50", text(select, R.id.tv_mch_ptb_payable));
        assertEquals("平台币余额：0.00", text(select, R.id.tv_mch_ptb_balance));
        select.findViewById(R.id.btn_mch_ptb).performClick();
        assertEquals("余额不足，请先充值", text(dialog("PayDialogs"), R.id.tv_mch_message_content));
        assertEquals(Collections.emptyList(), heard);
    }

    @Test
    public void platformCurrencyPaysTheDiscountedPrice() {
        // Credits 100, so paying 25.50 leaves 74.50, the balance the select dialog shows when
        // opened again.
        server.credit(SessionManager.getInstance().user.getAccount(), "100", "0");
        choose(R.id.ll_ptb);
        dialog("SelectPTBTypeDialog").findViewById(R.id.btn_mch_ptb).performClick();
        Sdk.await();

        Activity result = Robolectric.buildActivity(PTBPayResultActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        assertEquals("25.50", text(result.getWindow().getDecorView(), R.id.tv_mch_ptb_result_price));
        assertEquals(server.lastOrderNo(), text(result.getWindow().getDecorView(), R.id.tv_mch_ptb_result_tradeno));
        // The successful payment reports 0 to the game.
        assertEquals(Arrays.asList("0"), heard);

        view(pay, R.id.btn_mc_ptb_pay).performClick();
        Sdk.await();
        View select = dialog("SelectPTBTypeDialog");
        assertEquals("平台币余额：74.50", text(select, R.id.tv_mch_ptb_balance));

        // spent elsewhere since the balance was shown: the server refuses and the game hears it
        server.credit(SessionManager.getInstance().user.getAccount(), "-70", "0");
        // 74.50 − 70 leaves 4.50, below the 25.50 due, so the game hears -1 after the earlier 0.
        select.findViewById(R.id.btn_mch_ptb).performClick();
        Sdk.await();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("0", "-1"), heard);
    }

    @Test
    public void wechatNeedsTheAppAndAnUnpaidOrderFailsOnResume() {
        // Without the WeChat package installed the row only toasts; choosing another channel must
        // still record a new order number.
        choose(R.id.ll_wx);
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        String wxOrder = server.lastOrderNo();
        choose(R.id.ll_mycard);
        assertNotEquals(wxOrder, server.lastOrderNo());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With the package installed, the row starts an intent for com.tencent.mm carrying the app
        // id and this package's name.
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        choose(R.id.ll_wx);
        Intent intent = shadowOf(pay).getNextStartedActivity();
        Bundle extras = intent.getExtras();
        assertEquals("app.webchat.payments.agree.trirdcontrol", intent.getAction());
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("YOUR_GAME_APP_ID", extras.getString("wxappid"));
        assertEquals(pay.getPackageName(), extras.getString("gamepack"));
        assertEquals("钻石300", server.lastParams("pay_wx").get("goods_name"));
        assertEquals("30.00", server.lastParams("pay_wx").get("goods_price"));

        // Pausing and resuming makes the screen query order_status for the latest order; unpaid,
        // it toasts failure and reports nothing to the game.
        screen.pause().resume();
        Sdk.await();
        assertEquals(server.lastOrderNo(), server.lastParams("order_status").get("order_no"));
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), heard);
    }

    @Test
    public void alipayResultsAreMappedForTheGame() throws InterruptedException {
        // Each pair maps the answer PayTask is told to give to the code the game must hear; 4000
        // is expected to pass through unchanged.
        String[][] cases = {{"9000", "0"}, {"8000", "1"}, {"6004", "2"}, {"4000", "4000"}};
        for (String[] c : cases) {
            PayTask.answerNext(c[0]);
            // The size before the payment lets each case check only its own new entry.
            int before = heard.size();
            choose(R.id.ll_zfb);
            until(() -> heard.size() > before);
            assertEquals(c[1], heard.get(before));
        }
    }

    @Test
    public void myCardAndJunPayOrdersCarryTheGoods() {
        choose(R.id.ll_mycard);
        choose(R.id.ll_jft);
        for (String action : new String[]{"pay_mycard", "pay_junt"}) {
            Map<String, String> order = server.lastParams(action);
            assertEquals("钻石300", order.get("goods_name"));
            assertEquals("30.00", order.get("goods_price"));
            // Both channels must send the goods name, the two-decimal price and the
            // account|server|product|role extend string.
            assertEquals(SessionManager.getInstance().user.getAccount() + "|7|gem_300|r1", order.get("extend"));
        }
    }

    @Test
    public void payssionChannelOrderReachesPayssionPay() {
        choose(R.id.ll_gcash);
        // The gcash order is expected to be logged under these tags with its channel id, amount
        // and currency.
        assertEquals("gcash_ph", ShadowLog.getLogsForTag("问题pid").get(0).msg);
        assertEquals("30.00", ShadowLog.getLogsForTag("问题金额").get(0).msg);
        assertEquals("PHP", ShadowLog.getLogsForTag("问题货币").get(0).msg);
    }

    @Test
    public void jbyUnpaidShowsFailure() {
        choose(R.id.ll_jby);
        MCJBYPayActivity jby = Robolectric.buildActivity(MCJBYPayActivity.class,
                shadowOf(pay).getNextStartedActivity()).setup().get();
        Sdk.await();
        // An unpaid order finishes the activity with the failure toast and no game callback.
        assertTrue(jby.isFinishing());
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), heard);

        // the server refuses the order: the failure reaches the pay screen and the activity closes
        choose(R.id.ll_jby);
        MCJBYPayActivity refused = Robolectric.buildActivity(MCJBYPayActivity.class,
                shadowOf(pay).getNextStartedActivity().putExtra("goodsprice", "0")).setup().get();
        Sdk.await();
        assertTrue(refused.isFinishing());
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void priceInCentsIsNotRaisedByFloatingPoint() {
        game.ExchangeGoods(goods("1.1"));
        // 1.1 cannot be held exactly in a double, so the cents conversion must not push it up; the
        // expected result is 1.10.
        assertEquals("1.10", ApiCallback.order().getGoodsPriceYuan());
    }

    @Test
    public void googlePurchaseIsReportedAndPaid() throws Exception {
        choose(R.id.ll_gg);
        // billingManager is private, so reflection reaches it; the client is swapped before setup
        // is reported finished so the query and purchase go through FakeBillingClient.
        Field field = MCPayActivity.class.getDeclaredField("billingManager");
        field.setAccessible(true);
        BillingManager billing = (BillingManager) field.get(pay);
        billing.billingClient = new FakeBillingClient(billing);
        // The test relies on this OK setup result leading to the product query and purchase, so
        // after one await the server has the report and the game has heard 0.
        billing.onBillingSetupFinished(FakeBillingClient.OK);
        Sdk.await();

        assertEquals("gem_300", server.lastParams("pay_google_report").get("product_id"));
        assertEquals("GPA.0001", server.lastParams("pay_google_report").get("order_id"));
        assertEquals(Arrays.asList("0"), heard);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void googleWithoutBillingOpensTheStorePage() {
        MCTipDialog tip = new MCTipDialog.Builder().setMessage("...").show(pay, pay.getFragmentManager());
        // With this setup the test expects buy to open the Play store page for this app's package.
        new GooglePayManager(pay, "order", tip, null).buy("gem_300", tip);
        assertEquals("market://details?id=" + pay.getPackageName(),
                shadowOf(pay).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTellsTheGameCancelled() {
        // Back must report -1, toast the cancellation and finish the screen.
        pay.onBackPressed();
        assertEquals(Arrays.asList("-1"), heard);
        assertEquals("已取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
    }

    /**
     * Google Play's billing client as the test plays it: the product exists, the purchase flow
     * buys it at once, consumes succeed.
     */
    static class FakeBillingClient extends BillingClient {
        /**
         * One OK result shared by every answer the client gives.
         */
        static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
        final BillingManager billing;

        /**
         * Kept so launchBillingFlow can push a purchase straight into the manager.
         */
        FakeBillingClient(BillingManager billing) {
            this.billing = billing;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            try {
                // Answers every query with one inapp gem_300 at $30.00; 30000000 micros is 30
                // units.
                listener.onSkuDetailsResponse(OK, Collections.singletonList(new SkuDetails(
                        "{\"productId\":\"gem_300\",\"type\":\"inapp\",\"price\":\"$30.00\","
                                + "\"price_amount_micros\":30000000,\"price_currency_code\":\"USD\"}")));
            } catch (Exception e) {
                // A JSON parse failure in the constructor is turned into an AssertionError so it
                // fails the test.
                throw new AssertionError(e);
            }
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            try {
                // The purchase reaches BillingManager before launchBillingFlow returns, so its
                // handling runs synchronously; it arrives with acknowledged false.
                billing.onPurchasesUpdated(OK, Collections.singletonList(new Purchase(
                        "{\"orderId\":\"GPA.0001\",\"productId\":\"gem_300\",\"purchaseToken\":\"tok-1\","
                                + "\"purchaseState\":0,\"acknowledged\":false}", "sig")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return OK;
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            // Echoes the token, so every consume succeeds.
            listener.onConsumeResponse(OK, params.getPurchaseToken());
        }

        @Override
        public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
            // No earlier purchases are reported.
            listener.onQueryPurchasesResponse(OK, Collections.emptyList());
        }

        /**
         * The remaining calls report a ready, connected client and do nothing else; queryPurchases
         * returns null.
         */
        @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
        @Override public BillingResult isFeatureSupported(String feature) { return OK; }
        @Override public Purchase.PurchasesResult queryPurchases(String type) { return null; }
        @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }
        @Override public void endConnection() { }
        @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
        @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
        @Override public void startConnection(BillingClientStateListener listener) { }
        @Override public boolean isReady() { return true; }
    }
}
