/*
 * Drives a payment-method picker screen. It binds the row, checkbox and button views of a host
 * layout, asks a server for any discount and for the enabled methods, highlights one chosen
 * method, and on a pay tap routes the current order to the matching payment flow. Construction
 * binds the views and sends the discount request. The discount reply on messageHandler fixes the
 * payable price and sends the pay-type request, and that reply shows or hides rows and picks the
 * first selection. Taps update selectedPayType, and the pay button passes a login check before
 * startSelectedPay dispatches on it; the platform-currency path instead queries balances, asks for
 * a currency, and turns the reply on resultHandler into a result screen. Shared state is
 * selectedPayType, the price strings, the currency flag, the latest trading dialog and the static
 * PayStatus.canPay gate.
 */
package com.weldatra.paysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import com.FennoTec.GooglePayManager;
import com.FennoTec.util.BillingManager;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.R;
import com.weldatra.paysdk.activity.MCJBYPayActivity;
import com.weldatra.paysdk.activity.PTBPayResultActivity;
import com.weldatra.paysdk.callback.JbyPayCallback;
import com.weldatra.paysdk.callback.StringCallback;
import com.weldatra.paysdk.callback.ViewToggleCallback;
import com.weldatra.paysdk.dialog.MCTipDialog;
import com.weldatra.paysdk.dialog.PayDialogs;
import com.weldatra.paysdk.dialog.SelectPTBTypeDialog;
import com.weldatra.paysdk.entity.DiscountInfo;
import com.weldatra.paysdk.entity.GamePayTypeConfig;
import com.weldatra.paysdk.entity.PayRequestParams;
import com.weldatra.paysdk.entity.PayResponse;
import com.weldatra.paysdk.entity.PtbBalanceInfo;
import com.weldatra.paysdk.http.request.DiscountRequest;
import com.weldatra.paysdk.http.request.GenericPayRequest;
import com.weldatra.paysdk.http.request.JuntPayRequest;
import com.weldatra.paysdk.http.request.MyCardPayRequest;
import com.weldatra.paysdk.http.SdkHttp;
import com.weldatra.paysdk.http.SdkSettings;
import com.weldatra.paysdk.http.request.PtbInfoRequest;
import com.weldatra.paysdk.http.request.WechatPayRequest;
import com.weldatra.paysdk.request.PayTypeRequest;
import com.weldatra.paysdk.pay2.AlipayStarter;
import com.weldatra.paysdk.pay2.PayssionPay;
import com.weldatra.paysdk.pay2.WxPay;
import com.weldatra.paysdk.utils.AmountParser;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.ResourceUtils;
import com.weldatra.paysdk.utils.ToastUtils;

/**
 * The Context given to the constructor must be an Activity: the many (Activity) casts below throw
 * ClassCastException on the first pay, back or dialog action otherwise.
 */
public class ChoosePayModel {

    /**
     * Used for resources, toasts and dialogs, and as the Activity that starts other screens and is
     * finished; set once in initContext.
     */
    private Context hostContext;

    /**
     * Layout in which bindViews finds every widget by resource name; it must already hold them
     * when the constructor runs.
     */
    private View rootView;

    /**
     * Built lazily by initGooglePay, and only when a pay-type config enables Google Pay; until
     * then it stays null for startGooglePay and getGooglePayManager.
     */
    private GooglePayManager googlePayManager;
    /**
     * Billing helper from the caller, handed on to GooglePayManager when the manager is first
     * built.
     */
    private BillingManager googlePayHelper = null;

    /**
     * The price of the product, the unit is yuan.
     */
    private String goodsPriceText;

    /**
     * The price of which user need to pay when choose the Platform Currency.
     * This value may be different to {@code goodsPriceText} when use the discount
     */
    private String payPriceText;

    /**
     * Platform-currency balance as a two-decimal string, written by showPtbTypeDialog and parsed
     * back in ptbTypeCallback; empty until a balance reply arrives.
     */
    private String platformBalanceText = "";

    /**
     * Bound-currency balance in the same two-decimal form, with the same writer and reader as
     * platformBalanceText.
     */
    private String bindBalanceText = "";

    /**
     * Discount on a scale of 10, where 10 means full price; requestDiscountInfo sets it to 10 and
     * handleDiscount replaces it with the server rate.
     */
    private float discountRate;

    //查询平台币
    SelectPTBTypeDialog ptbTypeDialog;


    /**
     * Pay type codes held in selectedPayType and matched by selectPayType and startSelectedPay;
     * they lie in the ranges 0 to 9, 16 to 25 and 32 to 36, and no value repeats.
     */
    private final int ptbPayType = 0;
    private final int wxPayType = 1;
    private final int alipayPayType = 2;
    private final int jbyPayType = 3;
    private final int hfbPayType = 4;
    private final int jftPayType = 5;
    private final int ggPayType = 6;
    private final int cherryPayType = 7;
    private final int molpointsPayType = 8;
    private final int molpointsCardPayType = 9;

    private final int ebankingPayType = 16;
    private final int maybank2uPayType = 17;
    private final int cimbPayType = 18;
    private final int fpxPayType = 19;
    private final int hlbPayType = 20;
    private final int rhbPayType = 21;
    private final int enetsPayType = 22;
    private final int atmvaPayType = 23;
    private final int atmPayType = 24;
    private final int dokuPayType = 25;

    private final int paysbuyPayType = 32;
    private final int vtcpayPayType = 33;
    private final int gcashPayType = 34;
    private final int dragonpayPayType = 35;
    private final int myCardPayType = 36;

    /**
     * Fallback chosen by handleGamePayType when no chained flag is set; it matches no case in
     * selectPayType or startSelectedPay, so with it no box is highlighted and a pay tap starts
     * nothing.
     */
    private final int defaultPayType = 153;

    // 0  平台币
    // 1  微信支付
    // 2  支付宝
    // 3  聚宝云闪付
    // 4  汇付宝
    // 5  JT付
    // 6  谷歌支付
    // 7  CherryCredits Pay
    // 8  Molpoints Pay
    // 9  MolpointsCard Pay
    private int selectedPayType = alipayPayType;

    /**
     * Selection shows only through each checkbox's background drawable, which selectPayType
     * rewrites; the CheckBox checked state is not read anywhere in this class.
     */
    private CheckBox ptbCheckBox;
    private CheckBox mycardCheckBox;
    private CheckBox zfbCheckBox;
    private CheckBox wxCheckBox;
    private CheckBox jbyCheckBox;
    private CheckBox hfbCheckBox;
    private CheckBox jftCheckBox;
    private CheckBox ggCheckBox;
    private CheckBox cherryCheckBox;
    private CheckBox molpointsCheckBox;
    private CheckBox molpointscardCheckBox;

    private CheckBox ebankingCheckBox;
    private CheckBox maybank2uCheckBox;
    private CheckBox cimbCheckBox;
    private CheckBox fpxCheckBox;
    private CheckBox hlbCheckBox;
    private CheckBox rhbCheckBox;
    private CheckBox enetsCheckBox;
    private CheckBox atmvaCheckBox;
    private CheckBox atmCheckBox;
    private CheckBox dokuCheckBox;

    private CheckBox paysbuyCheckBox;
    private CheckBox vtcpayCheckBox;
    private CheckBox gcashCheckBox;
    private CheckBox dragonpayCheckBox;

    /**
     * Collapsible region groups, each flipped between visible and gone by its own toggle listener.
     */
    private LinearLayout malaysiaLayout;
    private LinearLayout singaporeLayout;
    private LinearLayout indonesiaLayout;
    private LinearLayout thailandLayout;
    private LinearLayout vietnamLayout;
    private LinearLayout philippinesLayout;

    private LinearLayout southeastAsiaLayout;

    /**
     * Rows for the methods; handleGamePayType sets their visibility from the server config, and a
     * tap on a row counts the same as a tap on its checkbox.
     */
    private LinearLayout ptbLayout;
    private LinearLayout molpointscardLayout;
    private LinearLayout myCardLayout;
    private LinearLayout zfbLayout;

    private LinearLayout maybank2uLayout;
    private LinearLayout cimbLayout;
    private LinearLayout fpxLayout;
    private LinearLayout hlbLayout;
    private LinearLayout rhbLayout;
    private LinearLayout enetsLayout;
    private LinearLayout atmvaLayout;
    private LinearLayout atmLayout;
    private LinearLayout dokuLayout;

    private LinearLayout paysbuyLayout;
    private LinearLayout vtcpayLayout;
    private LinearLayout gcashLayout;
    private LinearLayout dragonpayLayout;

    private LinearLayout wxLayout;
    private LinearLayout jbyLayout;
    private LinearLayout hfbLayout;
    private LinearLayout jftLayout;
    private LinearLayout ggLayout;
    private LinearLayout cherryLayout;
    private LinearLayout molpointsLayout;
    private LinearLayout ebankingLayout;

    /**
     * True when the bound currency was chosen in the currency dialog; handlePayResult then reports
     * the goods price instead of payPriceText.
     */
    private boolean useGameCurrency;

    /**
     * Goods and pay price snapshot that handleDiscount rebuilds and showPtbTypeDialog hands to the
     * currency dialog.
     */
    private PayRequestParams payRequest;

    /**
     * Starts every method except the platform currency; hidden at bind time and shown once
     * selectPayType picks a type other than ptbPayType.
     */
    private Button payButton;

    /**
     * Shown only while the platform currency is selected; its clicks go to payTypeClickListener,
     * which starts the balance query.
     */
    private Button ptbPayButton;

    private Button malaysiaToggleButton;
    private Button singaporeToggleButton;
    private Button indonesiaToggleButton;
    private Button thailandToggleButton;
    private Button vietnamToggleButton;
    private Button philippinesToggleButton;
    private Button southeastAsiaToggleButton;
    private TextView discountText;
    /**
     * Progress dialog from the most recent showTradingDialog call; each call replaces the
     * reference, so dismissTradingDialog closes only the latest one.
     */
    MCTipDialog tradingDialog;

    /**
     * Receives the replies to the discount and pay-type requests. The no-argument Handler
     * constructor binds it to the Looper of the thread that builds this object, so the model must
     * be built on a thread with a Looper, normally the main thread.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 80: // available pay types
                    // The config decides which rows are visible and which method starts selected.
                    GamePayTypeConfig config = (GamePayTypeConfig) msg.obj;
                    handleGamePayType(config);
                    break;
                // Both codes carry a String that is only shown as a toast.
                case 81:
                case 83:
                    ToastUtils.show(hostContext, (String) msg.obj);
                    break;
                case 82: // discount info
                    // The discount reply is also what triggers the pay-type request, from inside
                    // handleDiscount.
                    DiscountInfo discountInfo = (DiscountInfo) msg.obj;
                    handleDiscount(discountInfo);
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Repaints the selection for payType: every box first gets the unselect background and the pay
     * button its default label, then the matching case highlights one box, sets which button is
     * visible and, for many providers, sets a provider label. Resetting first keeps at most one
     * box highlighted. A code with no case, such as defaultPayType, leaves every box unselected
     * and both buttons as they were.
     */
    private void selectPayType(int payType) {

        // Logged before any view work, so the log shows the requested code even if a missing view
        // makes a later call throw.
        LogUtil.info("ChoosePayModel", "selectPayType:" + payType);

        // Both drawables are resolved by name from the host package on every call, not cached.
        int drawable_select = hostContext.getResources().getIdentifier(
                "mch_choosepay_select", "drawable", hostContext.getPackageName());

        int drawable_unselect = hostContext.getResources().getIdentifier(
                "mch_choosepay_unselect", "drawable", hostContext.getPackageName());

        ptbCheckBox.setBackgroundResource(drawable_unselect);
        mycardCheckBox.setBackgroundResource(drawable_unselect);
        zfbCheckBox.setBackgroundResource(drawable_unselect);
        wxCheckBox.setBackgroundResource(drawable_unselect);
        jbyCheckBox.setBackgroundResource(drawable_unselect);
        hfbCheckBox.setBackgroundResource(drawable_unselect);
        jftCheckBox.setBackgroundResource(drawable_unselect);
        ggCheckBox.setBackgroundResource(drawable_unselect);
        cherryCheckBox.setBackgroundResource(drawable_unselect);
        molpointsCheckBox.setBackgroundResource(drawable_unselect);
        molpointscardCheckBox.setBackgroundResource(drawable_unselect);

        ebankingCheckBox.setBackgroundResource(drawable_unselect);
        maybank2uCheckBox.setBackgroundResource(drawable_unselect);
        cimbCheckBox.setBackgroundResource(drawable_unselect);
        fpxCheckBox.setBackgroundResource(drawable_unselect);
        hlbCheckBox.setBackgroundResource(drawable_unselect);
        rhbCheckBox.setBackgroundResource(drawable_unselect);
        enetsCheckBox.setBackgroundResource(drawable_unselect);
        atmvaCheckBox.setBackgroundResource(drawable_unselect);
        atmCheckBox.setBackgroundResource(drawable_unselect);
        dokuCheckBox.setBackgroundResource(drawable_unselect);

        paysbuyCheckBox.setBackgroundResource(drawable_unselect);
        vtcpayCheckBox.setBackgroundResource(drawable_unselect);
        gcashCheckBox.setBackgroundResource(drawable_unselect);
        dragonpayCheckBox.setBackgroundResource(drawable_unselect);

        // Set before the switch so types without their own label, such as Alipay or WeChat, never
        // keep the label of a provider chosen earlier.
        payButton.setText(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_pay_immediately")));

        switch (payType) {
            // The platform currency swaps the buttons: the ptb button opens a balance query and
            // currency choice instead of a direct payment.
            case ptbPayType:
                ptbCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.GONE);
                ptbPayButton.setVisibility(View.VISIBLE);
                break;
            // For MyCard, Alipay, WeChat, the Jby pay and the Hfb pay the default label set above
            // stays.
            case myCardPayType:
                mycardCheckBox.setBackgroundResource(drawable_select);
                payButton.setVisibility(View.VISIBLE);
                ptbPayButton.setVisibility(View.GONE);

                break;
            case alipayPayType:
                zfbCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                ptbPayButton.setVisibility(View.GONE);
                break;
            case wxPayType:
                wxCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                ptbPayButton.setVisibility(View.GONE);
                break;
            case jbyPayType:
                jbyCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                ptbPayButton.setVisibility(View.GONE);
                break;
            case hfbPayType:
                hfbCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                ptbPayButton.setVisibility(View.GONE);
                break;
            case jftPayType:
                jftCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                // From here on most providers get a fixed English label on the shared pay button.
                payButton.setText("Jun-Pay");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case ggPayType:
                ggCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                // Google Pay takes its label from a string resource, unlike the fixed labels
                // around it.
                payButton.setText(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_google_pay_btn")));
                ptbPayButton.setVisibility(View.GONE);
                break;
            case cherryPayType:
                cherryCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("cherrycredits-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case molpointsPayType:
                molpointsCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Molpoints-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case molpointsCardPayType:
                molpointscardCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Molpointscard-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case ebankingPayType:
                ebankingCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Ebanking-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case maybank2uPayType:
                maybank2uCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Maybank2u-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case cimbPayType:
                cimbCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Cimb-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case fpxPayType:
                fpxCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Myclear FPX-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case hlbPayType:
                hlbCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Hong Leong-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case rhbPayType:
                rhbCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("RHB Now-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case enetsPayType:
                enetsCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Enets-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case atmvaPayType:
                atmvaCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Atmva-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case atmPayType:
                atmCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Atm-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;
            case dokuPayType:
                dokuCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Doku-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;

            // The last four cases follow the same pattern as the bank cases above, each with its
            // own fixed label.
            case paysbuyPayType:
                paysbuyCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Paysbuy-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;

            case vtcpayPayType:
                vtcpayCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Vtcpay-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;

            case gcashPayType:
                gcashCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Gcash-PAY");
                ptbPayButton.setVisibility(View.GONE);
                break;

            case dragonpayPayType:
                dragonpayCheckBox.setBackgroundResource(drawable_select);

                payButton.setVisibility(View.VISIBLE);
                payButton.setText("Dragonpay-PAY");
                ptbPayButton.setVisibility(View.GONE);
        }

    }

    /**
     * Order matters: initContext must set hostContext and rootView before bindViews looks up
     * views, and bindViews must fill goodsPriceText and discountText before requestDiscountInfo,
     * since handleDiscount reads both when the reply arrives.
     */
    public ChoosePayModel(Context context, View view, BillingManager billingHelper) {
        googlePayHelper = billingHelper;
        initContext(context, view);
        bindViews();
        requestDiscountInfo();
    }

    private void initContext(Context context, View view) {
        hostContext = context;
        rootView = view;
    }

    /**
     * Builds GooglePayManager on the first call and afterwards only swaps in the new order id, so
     * the tip dialog and billing helper passed on that first call stay in use.
     */
    private void initGooglePay(Context context, String orderId, MCTipDialog tipDialog) {
        if (googlePayManager == null)
            googlePayManager = new GooglePayManager((Activity) context, orderId, tipDialog, googlePayHelper);
        else
            googlePayManager.setOrderId(orderId);
    }

    /**
     * Target of resultHandler code 100.
     */
    private void onPayMessage(Message message) {
        // nothing to do for this message
    }

    /**
     * Applies the server pay-type config: each row is shown only when its flag is set, then a
     * first selection is chosen and painted. A null config changes nothing, not even the buttons,
     * which stay hidden.
     */
    private void handleGamePayType(GamePayTypeConfig config) {
        if (config != null) {
            LogUtil.debug("ChoosePayModel", "handlerGamePayType: " + config.isPtbEnabled());

            // Visibility is set for every row, so a second config fully replaces the first.
            ptbLayout.setVisibility(config.isPtbEnabled() ? View.VISIBLE : View.GONE);
            zfbLayout.setVisibility(config.isAlipayEnabled() ? View.VISIBLE : View.GONE);
            wxLayout.setVisibility(config.isWechatEnabled() ? View.VISIBLE : View.GONE);
            jbyLayout.setVisibility(config.isJbyEnabled() ? View.VISIBLE : View.GONE);
            hfbLayout.setVisibility(config.isHfbEnabled() ? View.VISIBLE : View.GONE);
            jftLayout.setVisibility(config.isJftEnabled() ? View.VISIBLE : View.GONE);
            ggLayout.setVisibility(config.isGooglePayEnabled() ? View.VISIBLE : View.GONE);
            cherryLayout.setVisibility(config.isCherryEnabled() ? View.VISIBLE : View.GONE);
            molpointsLayout.setVisibility(config.isMolpointsEnabled() ? View.VISIBLE : View.GONE);
            molpointscardLayout.setVisibility(config.isMolpointsCardEnabled() ? View.VISIBLE : View.GONE);
            ebankingLayout.setVisibility(config.isEbankingEnabled() ? View.VISIBLE : View.GONE);
            maybank2uLayout.setVisibility(config.isMaybank2uEnabled() ? View.VISIBLE : View.GONE);
            cimbLayout.setVisibility(config.isCimbEnabled() ? View.VISIBLE : View.GONE);
            fpxLayout.setVisibility(config.isFpxEnabled() ? View.VISIBLE : View.GONE);
            hlbLayout.setVisibility(config.isHlbEnabled() ? View.VISIBLE : View.GONE);
            rhbLayout.setVisibility(config.isRhbEnabled() ? View.VISIBLE : View.GONE);
            enetsLayout.setVisibility(config.isEnetsEnabled() ? View.VISIBLE : View.GONE);
            atmvaLayout.setVisibility(config.isAtmvaEnabled() ? View.VISIBLE : View.GONE);
            atmLayout.setVisibility(config.isAtmEnabled() ? View.VISIBLE : View.GONE);
            dokuLayout.setVisibility(config.isDokuEnabled() ? View.VISIBLE : View.GONE);
            paysbuyLayout.setVisibility(config.isPaysbuyEnabled() ? View.VISIBLE : View.GONE);
            vtcpayLayout.setVisibility(config.isVtcpayEnabled() ? View.VISIBLE : View.GONE);
            gcashLayout.setVisibility(config.isGcashEnabled() ? View.VISIBLE : View.GONE);
            dragonpayLayout.setVisibility(config.isDragonpayEnabled() ? View.VISIBLE : View.GONE);
            myCardLayout.setVisibility(config.isMyCardEnabled() ? View.VISIBLE : View.GONE);
            // Each later line overrides the ones before it when its flag is set, so the last
            // enabled type in this chain wins. Example: with Alipay, Google Pay and Molpoints
            // enabled, the value ends as molpointsPayType, 8. The platform currency is not in the
            // chain, so it is never chosen here.
            selectedPayType = config.isHfbEnabled() ? hfbPayType : 0;
            selectedPayType = config.isJbyEnabled() ? jbyPayType : selectedPayType;
            selectedPayType = config.isMyCardEnabled() ? myCardPayType : selectedPayType;
            selectedPayType = config.isWechatEnabled() ? wxPayType : selectedPayType;
            selectedPayType = config.isJftEnabled() ? jftPayType : selectedPayType;
            selectedPayType = config.isAlipayEnabled() ? alipayPayType : selectedPayType;
            selectedPayType = config.isGooglePayEnabled() ? ggPayType : selectedPayType;
            selectedPayType = config.isCherryEnabled() ? cherryPayType : selectedPayType;
            selectedPayType = config.isMolpointsEnabled() ? molpointsPayType : selectedPayType;
            selectedPayType = config.isMolpointsCardEnabled() ? molpointsCardPayType : selectedPayType;
            selectedPayType = config.isEbankingEnabled() ? ebankingPayType : selectedPayType;
            selectedPayType = config.isMaybank2uEnabled() ? maybank2uPayType : selectedPayType;
            selectedPayType = config.isCimbEnabled() ? cimbPayType : selectedPayType;
            selectedPayType = config.isFpxEnabled() ? fpxPayType : selectedPayType;
            selectedPayType = config.isHlbEnabled() ? hlbPayType : selectedPayType;
            selectedPayType = config.isRhbEnabled() ? rhbPayType : selectedPayType;
            selectedPayType = config.isEnetsEnabled() ? enetsPayType : selectedPayType;
            selectedPayType = config.isAtmvaEnabled() ? atmvaPayType : selectedPayType;
            selectedPayType = config.isAtmEnabled() ? atmPayType : selectedPayType;
            selectedPayType = config.isDokuEnabled() ? dokuPayType : selectedPayType;
            selectedPayType = config.isPaysbuyEnabled() ? paysbuyPayType : selectedPayType;
            selectedPayType = config.isVtcpayEnabled() ? vtcpayPayType : selectedPayType;
            selectedPayType = config.isGcashEnabled() ? gcashPayType : selectedPayType;
            selectedPayType = config.isDragonpayEnabled() ? dragonpayPayType : selectedPayType;

            // Google Pay is prepared as soon as the config enables it, with the order id that the
            // config carries, so startGooglePay finds a manager.
            if (config.isGooglePayEnabled())
                initGooglePay(hostContext, config.getGoogleOrderId(), tradingDialog);
            // The chain starts from 0, so 0 here means no chained flag was set; it is replaced by
            // defaultPayType.
            if (selectedPayType == 0) {
                selectedPayType = defaultPayType;
            }

            // Painting the choice is what first makes one of the two pay buttons visible.
            selectPayType(selectedPayType);
        }
    }

    /**
     * Applies the discount reply to the payable price, then builds payRequest and sends the
     * pay-type request. That request is sent only from here, so the method rows get configured
     * only after a discount reply reaches messageHandler.
     */
    private void handleDiscount(DiscountInfo discountInfo) {
        // Type 0 or a rate of 10 out of 10 both mean full price; payPriceText then keeps the goods
        // price copied in bindViews and the label stays hidden.
        if (discountInfo.getDiscountType() == 0 || 10.0 == discountInfo.getDiscount()) {
            // Do nothing when there is no discount
        } else {
            discountText.setVisibility(View.VISIBLE);

            // Keeps the server rate for the rest of the session; it is not read again in this
            // class.
            discountRate = discountInfo.getDiscount();
            // The rate is out of 10, and Locale.US makes the decimal separator a dot. Example:
            // goods price 30.00 and rate 8.5 give 30 * 8.5 / 10 = 25.50.
            payPriceText = String.format(Locale.US, "%.2f", Float.parseFloat(goodsPriceText) *
                    discountRate / 10);

            // Type 1 and type 2 get their own labels with the raw rate; any other nonzero type
            // shows a placeholder.
            if (1 == discountInfo.getDiscountType()) {
                discountText.setText("首冲折扣:" + discountInfo.getDiscount());
            } else if (2 == discountInfo.getDiscountType()) {
                discountText.setText("续冲折扣:" + discountInfo.getDiscount());
            } else {
                discountText.setText("折扣:--");
            }
        }

        // Rebuilt on every discount reply, with or without a discount, so the currency dialog
        // always receives both prices.
        payRequest = new PayRequestParams();
        payRequest.setGoodsPrice(goodsPriceText);
        payRequest.setPayPrice(payPriceText);

        PayTypeRequest payOrderRequest = new PayTypeRequest(messageHandler);
        // The reply comes back to messageHandler, whose case 80 configures the rows.
        payOrderRequest.requestPayTypes(SdkSettings.sdkAddress + "pay_way", SdkHttp.params());

    }

    /**
     * Each toggle listener flips its region layout between visible and gone and swaps the button
     * label between the show and hide strings to match the new state.
     */
    private View.OnClickListener southeastAsiaToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (southeastAsiaLayout.getVisibility() == View.VISIBLE) {
                southeastAsiaLayout.setVisibility(View.GONE);
                southeastAsiaToggleButton.setText(hostContext.getString(R.string.switch_southeast_asia_show));
            } else {
                southeastAsiaLayout.setVisibility(View.VISIBLE);
                southeastAsiaToggleButton.setText(hostContext.getString(R.string.switch_southeast_asia_hide));
            }
        }
    };

    /**
     * Same show and hide flip for the Malaysia group.
     */
    private View.OnClickListener malaysiaToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (malaysiaLayout.getVisibility() == View.VISIBLE) {
                malaysiaLayout.setVisibility(View.GONE);
                malaysiaToggleButton.setText(hostContext.getString(R.string.switch_malaysia_show));
            } else {
                malaysiaLayout.setVisibility(View.VISIBLE);
                malaysiaToggleButton.setText(hostContext.getString(R.string.switch_malaysia_hide));
            }
        }
    };

    /**
     * Same flip for the Singapore group.
     */
    private View.OnClickListener singaporeToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (singaporeLayout.getVisibility() == View.VISIBLE) {
                singaporeLayout.setVisibility(View.GONE);
                singaporeToggleButton.setText(hostContext.getString(R.string.switch_Singapore_show));
            } else {
                singaporeLayout.setVisibility(View.VISIBLE);
                singaporeToggleButton.setText(hostContext.getString(R.string.switch_Singapore_hide));
            }
        }
    };

    /**
     * Same flip for the Indonesia group.
     */
    private View.OnClickListener indonesiaToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (indonesiaLayout.getVisibility() == View.VISIBLE) {
                indonesiaLayout.setVisibility(View.GONE);
                indonesiaToggleButton.setText(hostContext.getString(R.string.switch_Indonesia_show));
            } else {
                indonesiaLayout.setVisibility(View.VISIBLE);
                indonesiaToggleButton.setText(hostContext.getString(R.string.switch_Indonesia_hide));
            }
        }
    };

    /**
     * Same flip for the Thailand group.
     */
    private View.OnClickListener thailandToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (thailandLayout.getVisibility() == View.VISIBLE) {
                thailandLayout.setVisibility(View.GONE);
                thailandToggleButton.setText(hostContext.getString(R.string.switch_Thailand_show));
            } else {
                thailandLayout.setVisibility(View.VISIBLE);
                thailandToggleButton.setText(hostContext.getString(R.string.switch_Thailand_hide));
            }
        }
    };

    /**
     * Same flip for the Vietnam group.
     */
    private View.OnClickListener vietnamToggleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (vietnamLayout.getVisibility() == View.VISIBLE) {
                vietnamLayout.setVisibility(View.GONE);
                vietnamToggleButton.setText(hostContext.getString(R.string.switch_Vietnam_show));
            } else {
                vietnamLayout.setVisibility(View.VISIBLE);
                vietnamToggleButton.setText(hostContext.getString(R.string.switch_Vietnam_hide));
            }
        }
    };

    /**
     * Same flip for the Philippines group.
     */
    private View.OnClickListener philippinesToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (philippinesLayout.getVisibility() == View.VISIBLE) {
                philippinesLayout.setVisibility(View.GONE);
                philippinesToggleButton.setText(hostContext.getString(R.string.switch_Philippines_show));
            } else {
                philippinesLayout.setVisibility(View.VISIBLE);
                philippinesToggleButton.setText(hostContext.getString(R.string.switch_Philippines_hide));
            }
        }
    };

    /**
     * Looks up every widget by resource name, wires the click listeners and reads the order name
     * and price. Ids come from ResourceUtils at runtime, so a layout missing one of these names
     * makes findViewById return null and the next call on that view throw.
     */
    private void bindViews() {

        // The seven region toggles are bound first; each pairs a group layout with its button.
        southeastAsiaLayout = (LinearLayout) rootView.findViewById(getResourceId("southeast_asia"));
        southeastAsiaToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_one"));
        southeastAsiaToggleButton.setOnClickListener(southeastAsiaToggleListener);

        malaysiaLayout = (LinearLayout) rootView.findViewById(getResourceId("malaysia"));
        malaysiaToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_two"));
        malaysiaToggleButton.setOnClickListener(malaysiaToggleListener);

        singaporeLayout = (LinearLayout) rootView.findViewById(getResourceId("singapore"));
        singaporeToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_three"));
        singaporeToggleButton.setOnClickListener(singaporeToggleListener);

        indonesiaLayout = (LinearLayout) rootView.findViewById(getResourceId("indonesia"));
        indonesiaToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_four"));
        indonesiaToggleButton.setOnClickListener(indonesiaToggleListener);

        thailandLayout = (LinearLayout) rootView.findViewById(getResourceId("thailand"));
        thailandToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_five"));
        thailandToggleButton.setOnClickListener(thailandToggleListener);

        vietnamLayout = (LinearLayout) rootView.findViewById(getResourceId("vietnam"));
        vietnamToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_six"));
        vietnamToggleButton.setOnClickListener(vietnamToggleListener);

        philippinesLayout = (LinearLayout) rootView.findViewById(getResourceId("philippines"));
        philippinesToggleButton = (Button) rootView.findViewById(getResourceId("btn_click_seven"));
        philippinesToggleButton.setOnClickListener(philippinesToggleListener);

        // Each method row and its checkbox share payTypeClickListener, which tells them apart by
        // view id.
        dragonpayLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_dragonpay"));
        dragonpayCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_dragonpay"));
        dragonpayCheckBox.setTag(dragonpayPayType);
        dragonpayLayout.setTag(dragonpayPayType);
        dragonpayCheckBox.setOnClickListener(payTypeClickListener);
        dragonpayLayout.setOnClickListener(payTypeClickListener);

        gcashLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_gcash"));
        gcashCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_gcash"));
        gcashCheckBox.setTag(gcashPayType);
        gcashLayout.setTag(gcashPayType);
        gcashCheckBox.setOnClickListener(payTypeClickListener);
        gcashLayout.setOnClickListener(payTypeClickListener);

        vtcpayLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_vtcpay"));
        vtcpayCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_vtcpay"));
        vtcpayCheckBox.setTag(vtcpayPayType);
        vtcpayLayout.setTag(vtcpayPayType);
        vtcpayCheckBox.setOnClickListener(payTypeClickListener);
        vtcpayLayout.setOnClickListener(payTypeClickListener);

        paysbuyLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_paysbuy"));
        paysbuyCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_paysbuy"));
        paysbuyCheckBox.setTag(paysbuyPayType);
        paysbuyLayout.setTag(paysbuyPayType);
        paysbuyCheckBox.setOnClickListener(payTypeClickListener);
        paysbuyLayout.setOnClickListener(payTypeClickListener);

        atmvaLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_atmva"));
        atmvaCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_atmva"));
        atmvaCheckBox.setTag(atmvaPayType);
        atmvaLayout.setTag(atmvaPayType);
        atmvaCheckBox.setOnClickListener(payTypeClickListener);
        atmvaLayout.setOnClickListener(payTypeClickListener);

        atmvaLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_atmva"));
        atmvaCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_atmva"));
        atmvaCheckBox.setTag(atmvaPayType);
        atmvaLayout.setTag(atmvaPayType);
        atmvaCheckBox.setOnClickListener(payTypeClickListener);
        atmvaLayout.setOnClickListener(payTypeClickListener);

        atmLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_atm"));
        atmCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_atm"));
        atmCheckBox.setTag(atmPayType);
        atmLayout.setTag(atmPayType);
        atmCheckBox.setOnClickListener(payTypeClickListener);
        atmLayout.setOnClickListener(payTypeClickListener);

        dokuLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_doku"));
        dokuCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_doku"));
        dokuCheckBox.setTag(atmPayType);
        dokuLayout.setTag(atmPayType);
        dokuCheckBox.setOnClickListener(payTypeClickListener);
        dokuLayout.setOnClickListener(payTypeClickListener);

        enetsLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_enets"));
        enetsCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_enets"));
        enetsCheckBox.setTag(enetsPayType);
        enetsLayout.setTag(enetsPayType);
        enetsCheckBox.setOnClickListener(payTypeClickListener);
        enetsLayout.setOnClickListener(payTypeClickListener);

        fpxLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_fpx"));
        fpxCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_fpx"));
        fpxCheckBox.setTag(fpxPayType);
        fpxLayout.setTag(fpxPayType);
        fpxCheckBox.setOnClickListener(payTypeClickListener);
        fpxLayout.setOnClickListener(payTypeClickListener);

        hlbLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_hlb"));
        hlbCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_hlb"));
        hlbCheckBox.setTag(hlbPayType);
        hlbLayout.setTag(hlbPayType);
        hlbCheckBox.setOnClickListener(payTypeClickListener);
        hlbLayout.setOnClickListener(payTypeClickListener);

        rhbLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_rhb"));
        rhbCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_rhb"));
        rhbCheckBox.setTag(rhbPayType);
        rhbLayout.setTag(rhbPayType);
        rhbCheckBox.setOnClickListener(payTypeClickListener);
        rhbLayout.setOnClickListener(payTypeClickListener);

        cimbLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_cimb"));
        cimbCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_cimb"));
        cimbCheckBox.setTag(cimbPayType);
        cimbLayout.setTag(cimbPayType);
        cimbCheckBox.setOnClickListener(payTypeClickListener);
        cimbLayout.setOnClickListener(payTypeClickListener);

        ebankingLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_ebanking"));
        ebankingCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_ebanking"));
        ebankingCheckBox.setTag(ebankingPayType);
        ebankingLayout.setTag(ebankingPayType);
        ebankingCheckBox.setOnClickListener(payTypeClickListener);
        ebankingLayout.setOnClickListener(payTypeClickListener);

        maybank2uLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_maybank2u"));
        maybank2uCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_maybank2u"));
        maybank2uCheckBox.setTag(maybank2uPayType);
        maybank2uLayout.setTag(maybank2uPayType);
        maybank2uCheckBox.setOnClickListener(payTypeClickListener);
        maybank2uLayout.setOnClickListener(payTypeClickListener);

        molpointscardLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_molpointscard"));
        molpointscardCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_molpointscard"));
        molpointscardCheckBox.setTag(molpointsCardPayType);
        molpointscardLayout.setTag(molpointsCardPayType);
        molpointscardCheckBox.setOnClickListener(payTypeClickListener);
        molpointscardLayout.setOnClickListener(payTypeClickListener);

        ptbLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_ptb"));
        ptbCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_ptb"));
        ptbCheckBox.setTag(ptbPayType);
        ptbLayout.setTag(ptbPayType);
        ptbCheckBox.setOnClickListener(payTypeClickListener);
        ptbLayout.setOnClickListener(payTypeClickListener);

        zfbLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_zfb"));
        zfbCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_zfb"));
        zfbCheckBox.setTag(alipayPayType);
        zfbLayout.setTag(alipayPayType);
        zfbCheckBox.setOnClickListener(payTypeClickListener);
        zfbLayout.setOnClickListener(payTypeClickListener);

        myCardLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_mycard"));
        mycardCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_mycard"));
        mycardCheckBox.setTag(myCardPayType);
        myCardLayout.setTag(myCardPayType);
        mycardCheckBox.setOnClickListener(payTypeClickListener);
        myCardLayout.setOnClickListener(payTypeClickListener);

        wxLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_wx"));
        wxCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_wx"));
        wxLayout.setTag(wxPayType);
        wxCheckBox.setTag(wxPayType);
        wxCheckBox.setOnClickListener(payTypeClickListener);
        wxLayout.setOnClickListener(payTypeClickListener);

        jbyLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_jby"));
        jbyCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_jby"));
        jbyLayout.setTag(jbyPayType);
        jbyCheckBox.setTag(jbyPayType);
        jbyCheckBox.setOnClickListener(payTypeClickListener);
        jbyLayout.setOnClickListener(payTypeClickListener);

        hfbLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_hfb"));
        hfbCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_hfb"));
        hfbLayout.setTag(hfbPayType);
        hfbCheckBox.setTag(hfbPayType);
        hfbCheckBox.setOnClickListener(payTypeClickListener);
        hfbLayout.setOnClickListener(payTypeClickListener);

        jftLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_jft"));
        jftCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_jft"));
        jftLayout.setTag(jftPayType);
        jftCheckBox.setTag(jftPayType);
        jftCheckBox.setOnClickListener(payTypeClickListener);
        jftLayout.setOnClickListener(payTypeClickListener);

        ggLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_gg"));
        ggCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_gg"));
        ggLayout.setTag(ggPayType);
        ggCheckBox.setTag(ggPayType);
        ggCheckBox.setOnClickListener(payTypeClickListener);
        ggLayout.setOnClickListener(payTypeClickListener);

        cherryLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_cherry"));
        cherryCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_cherry"));
        cherryLayout.setTag(cherryPayType);
        cherryCheckBox.setTag(cherryPayType);
        cherryCheckBox.setOnClickListener(payTypeClickListener);
        cherryLayout.setOnClickListener(payTypeClickListener);

        //Molpoints
        molpointsLayout = (LinearLayout) rootView.findViewById(getResourceId("ll_molpoints"));
        molpointsCheckBox = (CheckBox) rootView.findViewById(getResourceId("cb_molpoints"));
        molpointsLayout.setTag(molpointsPayType);
        molpointsCheckBox.setTag(molpointsPayType);
        molpointsCheckBox.setOnClickListener(payTypeClickListener);
        molpointsLayout.setOnClickListener(payTypeClickListener);

        // Both pay buttons start hidden, so nothing can be paid until selectPayType has picked a
        // method.
        payButton = (Button) rootView.findViewById(getResourceId("btn_mc_pay"));
        payButton.setVisibility(View.GONE);
        payButton.setOnClickListener(payClickListener);

        ptbPayButton = (Button) rootView.findViewById(getResourceId("btn_mc_ptb_pay"));
        ptbPayButton.setVisibility(View.GONE);
        // This button uses the selection listener, not payClickListener; that listener checks this
        // button first and starts the balance query.
        ptbPayButton.setOnClickListener(payTypeClickListener);

        // Stays hidden unless handleDiscount finds a real discount.
        discountText = (TextView) rootView.findViewById(getResourceId("txt_mch_user_discount"));
        discountText.setVisibility(View.GONE);

        TextView productName = (TextView) rootView.findViewById(getResourceId("tv_goodname"));
        TextView productPrice = (TextView) rootView.findViewById(getResourceId("textView5"));

        // The order comes from ApiCallback.order(); the price shown is the undiscounted yuan
        // amount.
        productName.setText(ApiCallback.order().getProductName());
        productPrice.setText(ApiCallback.order().getGoodsPriceYuan());

        // payPriceText starts equal to the goods price and changes only when handleDiscount
        // applies a discount.
        goodsPriceText = ApiCallback.order().getGoodsPriceYuan();
        payPriceText = goodsPriceText;

        ImageView backBtn = (ImageView) rootView.findViewById(getResourceId("iv_mch_pay_back"));
        backBtn.setOnClickListener(backClickListener);

    }

    /**
     * Reports -1 to the pay callback, which does not finish the activity for that code, so the
     * explicit finish below closes the screen.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finishWithCode("-1");
            showToast(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "payment_cancel")));
            ((Activity) hostContext).finish();
        }

    };

    /**
     * PayStatus.canPay is a shared static gate, and taps are ignored while it is false. Several
     * resultHandler cases, showPtbTypeDialog and startGooglePay set it back to true.
     */
    private View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            LogUtil.info("ChoosePayModel", "start pay" + PayStatus.canPay);
            if (PayStatus.canPay) {
                checkLoginThenPay();
            }
        }
    };


    /**
     * Maps the tapped view to a pay type by comparing view ids, with the ptb pay button checked
     * first. Every path ends in selectPayType, so a tap on the ptb pay button also repaints the
     * unchanged selection, and a view matching no branch just repaints.
     */
    private View.OnClickListener payTypeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            LogUtil.info("ChoosePayModel", "select pay type");
            if (view.getId() == ptbPayButton.getId()) {
                //选择平台币或绑币按钮触发
                checkLoginThenQueryPtb();
            } else if (view.getId() == ptbLayout.getId() || view.getId() == ptbCheckBox.getId()) {
                selectedPayType = ptbPayType;
            } else if (view.getId() == jbyLayout.getId() || view.getId() == jbyCheckBox.getId()) {
                selectedPayType = jbyPayType;
            } else if (view.getId() == wxLayout.getId() || view.getId() == wxCheckBox.getId()) {
                selectedPayType = wxPayType;
            } else if (view.getId() == zfbLayout.getId() || view.getId() == zfbCheckBox.getId()) {
                selectedPayType = alipayPayType;
            } else if (view.getId() == myCardLayout.getId() || view.getId() == mycardCheckBox.getId()) {
                selectedPayType = myCardPayType;
            }else if (view.getId() == hfbLayout.getId() || view.getId() == hfbCheckBox.getId()) {
                selectedPayType = hfbPayType;
            } else if (view.getId() == jftLayout.getId() || view.getId() == jftCheckBox.getId()) {
                selectedPayType = jftPayType;
            } else if (view.getId() == ggLayout.getId() || view.getId() == ggCheckBox.getId()) {
                selectedPayType = ggPayType;
            } else if (view.getId() == cherryLayout.getId() || view.getId() == cherryCheckBox.getId()) {
                selectedPayType = cherryPayType;
            } else if (view.getId() == molpointsLayout.getId() || view.getId() == molpointsCheckBox.getId()) {
                selectedPayType = molpointsPayType;
            } else if (view.getId() == molpointscardLayout.getId() || view.getId() == molpointscardCheckBox.getId()) {
                selectedPayType = molpointsCardPayType;
            } else if (view.getId() == ebankingLayout.getId() || view.getId() == ebankingCheckBox.getId()) {
                selectedPayType = ebankingPayType;
            } else if (view.getId() == maybank2uLayout.getId() || view.getId() == maybank2uCheckBox.getId()) {
                selectedPayType = maybank2uPayType;
            } else if (view.getId() == cimbLayout.getId() || view.getId() == cimbCheckBox.getId()) {
                selectedPayType = cimbPayType;
            } else if (view.getId() == fpxLayout.getId() || view.getId() == fpxCheckBox.getId()) {
                selectedPayType = fpxPayType;
            } else if (view.getId() == hlbLayout.getId() || view.getId() == hlbCheckBox.getId()) {
                selectedPayType = hlbPayType;
            } else if (view.getId() == rhbLayout.getId() || view.getId() == rhbCheckBox.getId()) {
                selectedPayType = rhbPayType;
            } else if (view.getId() == enetsLayout.getId() || view.getId() == enetsCheckBox.getId()) {
                selectedPayType = enetsPayType;
            } else if (view.getId() == atmvaLayout.getId() || view.getId() == atmvaCheckBox.getId()) {
                selectedPayType = atmvaPayType;
            } else if (view.getId() == atmLayout.getId() || view.getId() == atmCheckBox.getId()) {
                selectedPayType = atmPayType;
            } else if (view.getId() == dokuLayout.getId() || view.getId() == dokuCheckBox.getId()) {
                selectedPayType = dokuPayType;
            } else if (view.getId() == paysbuyLayout.getId() || view.getId() == paysbuyCheckBox.getId()) {
                selectedPayType = paysbuyPayType;
            } else if (view.getId() == vtcpayLayout.getId() || view.getId() == vtcpayCheckBox.getId()) {
                selectedPayType = vtcpayPayType;
            } else if (view.getId() == gcashLayout.getId() || view.getId() == gcashCheckBox.getId()) {
                selectedPayType = gcashPayType;
            } else if (view.getId() == dragonpayLayout.getId() || view.getId() == dragonpayCheckBox.getId()) {
                selectedPayType = dragonpayPayType;
            }


            selectPayType(selectedPayType);
        }
    };

    /**
     * Registered with ApiCallback by startWechatPay; result 0 reports success and finishes the
     * activity through finishWithCode, and any other value only shows a toast so the user can try
     * again.
     */
    StringCallback payCodeCallback = new StringCallback() {
        @Override
        public void onStringResult(String result) {
            if ("0".equals(result)) {
                finishWithCode(result);
            } else {
                showToast("支付失败！");
            }
        }
    };

    /**
     * Registered by startJbyPay for the payment activity it launches; the same rule applies, with
     * 0 as success and anything else a failure toast.
     */
    private JbyPayCallback jbyPayCallback = new JbyPayCallback() {
        @Override
        public void onPayResult(String payResult, String message) {
            LogUtil.debug("ChoosePayModel", "fun # jbyPayCallback code = "
                    + payResult + " message" + message);

            if (payResult.equals("0")) {
                finishWithCode(payResult);
            } else {
                showToast("支付失败！");
            }

        }
    };

    /**
     * Cancel action of the currency dialog; it closes the dialog built in showPtbTypeDialog
     * without starting a payment.
     */
    View.OnClickListener dismissClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ptbTypeDialog.dismissAllowingStateLoss();
        }
    };

    /**
     * Called when the user picks a currency in the dialog: checked means bound currency, sent as
     * type 2, and unchecked means platform currency, type 1. The stored balance text is parsed
     * back and compared with payPriceText. Example: balance 12.50 and price 10.00 leave 2.50, so
     * payment starts; a price of 15.00 leaves -2.50 and an insufficient-balance message is shown.
     */
    private ViewToggleCallback ptbTypeCallback = new ViewToggleCallback() {

        @Override
        public void onViewToggle(View buttonView, boolean isChecked) {
            LogUtil.debug("ChoosePayModel", "fun#selectPtbTypeCallback "
                    + " isGameType = " + isChecked);
            // Stored before the balance check so handlePayResult later knows which price to
            // report.
            useGameCurrency = isChecked;
            // Both branches compare against the discounted price, not the goods price.
            float payPrice = Float.parseFloat(payPriceText);
            if (isChecked) {
                //绑定币
                float remaining = AmountParser.parse(bindBalanceText) - payPrice;
                if (remaining >= 0) {
                    startGenericPay("2");
                } else {
                    PayDialogs.showMessage(hostContext, hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_message"))
                            , hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_insufficient_balance"))
                            , hostContext, hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "confirm")));
                }
            } else {
                //平台币
                float remaining = AmountParser.parse(platformBalanceText) - payPrice;
                if (remaining >= 0) {
                    startGenericPay("1");
                } else {
                    PayDialogs.showMessage(hostContext, hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_message"))
                            , hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_insufficient_balance"))
                            , hostContext, hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "confirm")));
                }
            }

        }
    };

    /**
     * Receives the replies to the payment and balance requests posted in this class; it is public
     * and, like messageHandler, bound to the Looper of the constructing thread. Every message
     * first dismisses the latest trading dialog, so each flow that shows one relies on a reply
     * here to close it.
     */
    public Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            dismissTradingDialog();
            switch (msg.what) {
                case 24:   //query前是否存在平台币的回调
                    // obj must be a PtbBalanceInfo, since showPtbTypeDialog casts it.
                    showPtbTypeDialog(msg.obj);
                    break;
                case 22:  //平台币支付成功回调
                    // obj must be a PayResponse or null, since handlePayResult casts it.
                    handlePayResult(msg.obj);
                    break;
                case 23:
                    showToast((String) msg.obj);
                    break;
                case 25:
                    showToast("获取平台币出现异常：" + msg.obj);
                    PayStatus.canPay = true;
                    // A failed balance query reopens the pay gate so the user can try again.
                    break;
                case 34: // 微信支付
                    // The order is stored in PayManager and then handed to WxPay; payCodeCallback
                    // was registered for the outcome in startWechatPay.
                    PayManager.getInstance().setWxOrder(msg.obj);
                    new WxPay().pay(msg.obj, (Activity) hostContext, "ChoosePayModel");
                    break;

                case 35: // 支付宝
                    showToast("支付失败:" + msg.obj);
                    // Failure messages reopen the pay gate so another attempt can be made.
                    PayStatus.canPay = true;
                    break;

                case 100:
                    onPayMessage(msg);
                    break;

                case 101:
                    showToast((String) msg.obj);
                    // Same toast-and-reopen handling as the code 35 case.
                    PayStatus.canPay = true;
                    break;

            }
        }
    };

    /**
     * Stores both balances as two-decimal strings, reopens the pay gate and shows the currency
     * dialog with the balances and the payable price. The user's choice comes back through
     * ptbTypeCallback, and cancelling goes through dismissClickListener.
     */
    private void showPtbTypeDialog(Object o) {
        PayStatus.canPay = true;
        PtbBalanceInfo balanceInfo = (PtbBalanceInfo) o;
        // Format gives two decimals, e.g. a balance of 12.5 becomes 12.50, the text later parsed
        // by AmountParser.
        platformBalanceText = String.format("%.2f", balanceInfo.getPtbBalance());
        bindBalanceText = String.format("%.2f", balanceInfo.getBindBalance());
        ptbTypeDialog = new SelectPTBTypeDialog.Builder()
                .setTitle(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_platform_currency")))
                .setBalance(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_balance")) + platformBalanceText)
                .setPayablePrice(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_payable_platform_currency")) + payPriceText)
                .setBindBalance(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_bind_balance")) + bindBalanceText)
                .setCallback(ptbTypeCallback)
                .setCancelListener(dismissClickListener)
                .show(hostContext, ((Activity) hostContext).getFragmentManager(), payRequest);
    }

    /**
     * Resets the rate to 10, meaning no discount, then posts the request; handleDiscount runs when
     * the reply reaches messageHandler.
     */
    private void requestDiscountInfo() {
        discountRate = 10;
        DiscountRequest discountRequest = new DiscountRequest();
        discountRequest.post(messageHandler);
    }

    /**
     * Hands a channel code to PayssionPay, which runs in the host Activity; no trading dialog is
     * shown for these channels.
     */
    private void startNativePay(String payType) {
        PayssionPay payssionPay = new PayssionPay((Activity) hostContext);
        payssionPay.startPayment(payType);
    }

    /**
     * Dispatches on selectedPayType: six types have their own start methods, the other provider
     * codes map to a channel string for PayssionPay, and any other code returns without starting
     * anything. Example: fpxPayType, 19, selects channel fpx_my.
     */
    private void startSelectedPay() {
        LogUtil.info("ChoosePayModel", "selectType = " + selectedPayType);
        int payType = selectedPayType;
        if (alipayPayType == payType) {
            startAlipay();
        } else if (wxPayType == payType) {
            startWechatPay();
        } else if (jbyPayType == payType) {
            startJbyPay();
        } else if (myCardPayType == payType) {
            startMyCardPay();
        } else if (hfbPayType == payType) {
            // no payment is started for this pay type
        } else if (jftPayType == payType) {
            startJuntPay();
        } else if (ggPayType == payType) {
            startGooglePay();
        } else {
            String channel;
            if (cherryPayType == payType) {
                channel = "cherrycredits";
            } else if (molpointsPayType == payType) {
                channel = "molpoints";
            } else if (molpointsCardPayType == payType) {
                channel = "molpointscard";
            } else if (ebankingPayType == payType) {
                channel = "ebanking_my";
            } else if (maybank2uPayType == payType) {
                channel = "maybank2u_my";
            } else if (cimbPayType == payType) {
                channel = "cimb_my";
            } else if (fpxPayType == payType) {
                channel = "fpx_my";
            } else if (hlbPayType == payType) {
                channel = "hlb_my";
            } else if (rhbPayType == payType) {
                channel = "rhb_my";
            } else if (enetsPayType == payType) {
                channel = "enets_sg";
            } else if (atmvaPayType == payType) {
                channel = "atmva_id";
            } else if (atmPayType == payType) {
                channel = "atm_id";
            } else if (dokuPayType == payType) {
                channel = "doku_id";
            } else if (paysbuyPayType == payType) {
                channel = "paysbuy_th";
            } else if (vtcpayPayType == payType) {
                channel = "vtcpay_vn";
            } else if (dragonpayPayType == payType) {
                channel = "dragonpay_ph";
            } else if (gcashPayType == payType) {
                channel = "gcash_ph";
            } else {
                // Reached for codes with no channel, such as ptbPayType or defaultPayType.
                return;
            }
            startNativePay(channel);
        }
    }

    /**
     * Shows a message dialog through the host Activity's fragment manager and keeps it in
     * tradingDialog for dismissTradingDialog.
     */
    private void showTradingDialog(String info) {
        tradingDialog = new MCTipDialog.Builder()
                .setMessage(info)
                .show(hostContext, ((Activity) hostContext).getFragmentManager());
    }

    /**
     * Posts the current order with pay type 1, then shows a trading dialog that resultHandler
     * dismisses when the reply arrives.
     */
    private void startMyCardPay() {
        MyCardPayRequest request = new MyCardPayRequest();

        request.setGoodsName(ApiCallback.order().getProductName());
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        request.setRemark(ApiCallback.order().getProductDesc());
        request.setCurrency(ApiCallback.order().getCurrency());
        request.setPayType("1");
        request.setExtend(ApiCallback.order().getExtendInfo());
        request.post(resultHandler);
        showTradingDialog(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_trading_mycard")));
    }

    private void showToast(String msg) {
        ToastUtils.show(hostContext, msg);
        LogUtil.debug("ChoosePayModel", msg);
    }

    /**
     * Resolves a view id by name in the host package, so layouts are matched by name rather than
     * by R constants.
     */
    private int getResourceId(String name) {
        return ResourceUtils.getIdentifier(hostContext, "id", name);
    }

    /**
     * Same request pattern as startMyCardPay, with no currency field.
     */
    private void startJuntPay() {
        JuntPayRequest request = new JuntPayRequest();
        request.setGoodsName(ApiCallback.order().getProductName());
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        request.setRemark(ApiCallback.order().getProductDesc());
        request.setExtend(ApiCallback.order().getExtendInfo());
        request.setPayType("1");
        request.post(resultHandler);
        showTradingDialog(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_trading_juntpay")));
    }


    /**
     * Unlike the other flows it posts nothing and shows no trading dialog here.
     */
    private void startAlipay() {
        AlipayStarter alipayStarter = new AlipayStarter((Activity) hostContext);
        alipayStarter.start();
    }

    /**
     * Registers payCodeCallback before posting, so the callback is in place before the order
     * reply, code 34 on resultHandler, launches WxPay.
     */
    private void startWechatPay() {
        ApiCallback.setWXPayCallback(payCodeCallback);

        WechatPayRequest request = new WechatPayRequest();
        request.setGoodsName(ApiCallback.order().getProductName());
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        request.setRemark(ApiCallback.order().getProductDesc());
        request.setExtend(ApiCallback.order().getExtendInfo());
        request.setPayType("1");
        request.post(resultHandler);
        showTradingDialog(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_trading_wechat")));
    }

    /**
     * Registers jbyPayCallback, then starts the payment activity with the order fields under these
     * lower-case keys; paytype is fixed to 1.
     */
    private void startJbyPay() {
        ApiCallback.setJBYCallback(jbyPayCallback);

        Intent intent = new Intent(hostContext, MCJBYPayActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("goodsname", ApiCallback.order().getProductName());
        bundle.putString("goodsprice", ApiCallback.order().getGoodsPriceYuan());
        bundle.putString("remark", ApiCallback.order().getProductDesc());
        bundle.putString("extend", ApiCallback.order().getExtendInfo());
        bundle.putString("paytype", "1");

        intent.putExtras(bundle);
        hostContext.startActivity(intent);
    }

    /**
     * Shows the loading dialog, then asks for balances; resultHandler case 24 turns the reply into
     * the currency dialog, and case 25 reports an error.
     */
    private void requestPtbInfo() {
        showTradingDialog(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_get_ptb_information")));
        PtbInfoRequest pr = new PtbInfoRequest();
        pr.post(resultHandler);
    }

    /**
     * Shows its own tip dialog and passes it to googlePayManager.buy with the order's product id,
     * then reopens the pay gate at once instead of waiting for a reply.
     */
    private void startGooglePay() {
        MCTipDialog tipDialog = new MCTipDialog.Builder()
                .setMessage(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_google_pay")))
                .show(hostContext, ((Activity) hostContext).getFragmentManager());
        googlePayManager.buy(ApiCallback.order().getProductId(), tipDialog);
        PayStatus.canPay = true;
    }

    /**
     * A non-empty session token lets the payment start directly; otherwise a re-login dialog is
     * shown, and payment starts only if it reports success.
     */
    private void checkLoginThenPay() {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
            startSelectedPay();
        } else {
            ReLoginDialog reLogin = new ReLoginDialog(hostContext);
            reLogin.show(new ReLoginDialog.Callback() {

                @Override
                public void onResult(boolean res) {
                    LogUtil.debug("ChoosePayModel", "reLogin res = " + res);
                    if (res) {
                        startSelectedPay();
                    } else {
                        showToast("请登录");
                    }
                }
            });
        }
    }

    /**
     * Same login check as checkLoginThenPay, leading to the balance query instead of a payment.
     */
    private void checkLoginThenQueryPtb() {
        if (!TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
            requestPtbInfo();
        } else {
            ReLoginDialog reLogin = new ReLoginDialog(hostContext);
            reLogin.show(new ReLoginDialog.Callback() {

                @Override
                public void onResult(boolean res) {
                    LogUtil.debug("ChoosePayModel", "reLogin res = " + res);
                    if (res) {
                        requestPtbInfo();
                    } else {
                        showToast("请登录");
                    }
                }
            });
        }
    }

    /**
     * Does nothing before the first trading dialog has been shown.
     */
    private void dismissTradingDialog() {
        if (tradingDialog != null) {
            tradingDialog.dismiss();
        }
    }


    /**
     * Null until a pay-type config has enabled Google Pay.
     */
    public GooglePayManager getGooglePayManager() {
        return googlePayManager;
    }

    //payForPtb success callback
    protected void handlePayResult(Object o) {
        // Status 1 counts as success: the result screen receives the price, product name and trade
        // number, and this activity finishes. For any other status or a null response, the server
        // message is shown, or the default text when that is empty, and -1 is reported. Example:
        // goods 30 with rate 8 gives payPriceText 24.00; the result shows 30 for the bound
        // currency and 24.00 for the platform currency.
        PayResponse prs = (PayResponse) o;
        dismissTradingDialog();
        if (prs != null && prs.getStatus().equals("1")) {
            Bundle bundle = new Bundle();
            String price = useGameCurrency ? goodsPriceText : payPriceText;

            bundle.putString("price", price);
            bundle.putString("productname", ApiCallback.order().getProductName());
            bundle.putString("tradeno", prs.getTradeNo());

            Intent intent = new Intent(hostContext, PTBPayResultActivity.class);
            intent.putExtras(bundle);
            ((Activity) hostContext).startActivity(intent);

            ((Activity) hostContext).finish();
        } else {
            String msg = "支付失败";
            if (prs != null && !TextUtils.isEmpty(prs.getMessage())) {
                msg = prs.getMessage();
            }
            showToast(msg);
            // finishWithCode does not finish for -1, so the screen stays open for another attempt.
            finishWithCode("-1");
        }
    }

    /**
     * <p>通用支付</p>
     *
     * @param currencyType "1" pays with the platform currency, "2" with the bound currency
     */
    public final void startGenericPay(String currencyType) {
        // Posts the order with the currency type as its pay type; the reply returns to
        // resultHandler, where case 22 passes it to handlePayResult.
        GenericPayRequest request = new GenericPayRequest();
        request.setGoodsName(ApiCallback.order().getProductName());
        request.setGoodsPrice(ApiCallback.order().getGoodsPriceYuan());
        request.setRemark(ApiCallback.order().getProductDesc());
        request.setExtend(ApiCallback.order().getExtendInfo());
        request.setPayType(currencyType);
        request.post(resultHandler);
        showTradingDialog(hostContext.getString(ResourceUtils.getIdentifier(hostContext, "string", "switch_trading")));
    }

    /**
     * Reports the code to the PayManager callback; only code 0 also finishes the activity, so -1
     * leaves the screen open unless the caller finishes it, as backClickListener does.
     */
    protected void finishWithCode(String payResultCode) {
        PayManager.getInstance().getPayCallback().callback(payResultCode);
        if (payResultCode.equals("0")) {
            ((Activity) hostContext).finish();
        }
    }
}
