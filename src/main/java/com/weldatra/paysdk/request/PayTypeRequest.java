/*
 * Fetches, by an asynchronous POST, which payment methods a server has enabled, and reports the
 * result to a caller-supplied Handler as a Message. requestPayTypes checks its inputs and sends
 * the request. Its callback parses the JSON reply into a GamePayTypeConfig of boolean flags plus a
 * base64 string. Each path that reaches sendMessage uses what code 80 to carry the config or 81 to
 * carry a text message, and the Handler fixed at construction is the only channel for results.
 */
package com.weldatra.paysdk.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.GamePayTypeConfig;
import com.weldatra.paysdk.http.ResponseUtil;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance keeps one HttpUtils client, created in the constructor, and reuses it for every
 * request it sends.
 */
public class PayTypeRequest {

    /**
     * Receives result messages; it stays null if the constructor was given null, and sendMessage
     * then drops every result without notice.
     */
    Handler handler;

    HttpUtils httpUtils;

    public PayTypeRequest(Handler handler) {
        httpUtils = new HttpUtils();
        if (handler != null)
            this.handler = handler;
    }

    /**
     * 发送消息
     */
    private void sendMessage(int whatCode, Object obj) {
        // A new Message is built for each call; obj holds a GamePayTypeConfig when what is 80 and
        // a String when it is 81.
        Message message = new Message();
        message.what = whatCode;
        message.obj = obj;
        if (handler != null ) {
            handler.sendMessage(message);
        }
    }

    /**
     * Requests the available pay types; posts 80 with the config on success, 81 with a message on failure.
     */
    public void requestPayTypes(String url, RequestParams params) {
        // Bad input is reported on the same 81 channel as a failed request, so callers can handle
        // both the same way; no network call is made in this case.
        if (TextUtils.isEmpty(url) || params == null ) {
            LogUtil.warn("PayTypeRequest", "fun#post url is null add params is null");
            sendMessage(81, "参数异常");
            return;
        }
        LogUtil.info("PayTypeRequest", "fun#post url = " + url);
        // send returns at once, and the outcome arrives later through onFailure or onSuccess
        // below.
        httpUtils.send(HttpRequest.HttpMethod.POST,  url , params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.warn("PayTypeRequest", "onFailure" + s);
                // The library's error detail is only logged; the handler always receives the same
                // fixed network-error text.
                sendMessage(81, "网络异常" );
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultStr = ResponseUtil.getResult(responseInfo);
                LogUtil.info("PayTypeRequest", "可选支付方式:" + resultStr);

                // Every flag starts as "0", so a missing key or a parse failure leaves that
                // payment method disabled.
                JSONObject json = null;
                String info = "参数异常";
                String ptbPay = "0";
                String zfbGame = "0";
                String wxGame = "0";
                String jbyGame = "0";
                String hfbGame = "0";
                String jftGame = "0";

                String ggGame = "0";
                String cherryGame = "0";
                String molpointsGame = "0";
                String molpointsCardGame = "0";
                String ebankingMyGame = "0";
                String maybank2uMyGame = "0";
                String cimbMyGame = "0";
                String fpxGame = "0";

                String hlbGame = "0";
                String rhbGame = "0";
                String enetsGame = "0";
                String atmvaGame = "0";
                String atmGame = "0";
                String dokuGame = "0";
                String paysbuyGame = "0";
                String vtcpayGame = "0";
                String gcashGame = "0";
                String dragonpayGame = "0";
                String mycardGame = "0";
                String base64 = "";

                // Starting at "-1" means a reply that is not valid JSON never counts as success.
                // The JSONObject constructor throws, status keeps "-1", and the else branch below
                // sends the default parameter-error text set in info.
                String status = "-1";
                try {
                    json = new JSONObject(resultStr);
                    LogUtil.warn("PayTypeRequest", "onSuccess: "+resultStr);
                    status = json.optString("status");
                    if ("1".equals(status)) {
                        // optString also turns a numeric 1 into "1", so the server may send either
                        // form; an absent key falls back to "0".
                        ptbPay = json.optString("ptb_pay", "0");
                        zfbGame = json.optString("zfb_game", "0");
                        wxGame = json.optString("wx_game", "0");
                        jbyGame = json.optString("jby_game","0");
                        hfbGame = json.optString("hfb_game","0");
                        jftGame = json.optString("jft_game", "0");

                        ggGame = json.optString("gg_game", "0");
                        cherryGame = json.optString("cherry_game","0");
                        molpointsGame = json.optString("molpoints_game","0");
                        molpointsCardGame = json.optString("molpointscard_game","0");
                        ebankingMyGame = json.optString("ebanking_my_game", "0");
                        maybank2uMyGame = json.optString("maybank2u_my_game","0");
                        cimbMyGame = json.optString("cimb_my_game","0");
                        fpxGame = json.optString("fpx_game", "0");

                        hlbGame = json.optString("hlb_game", "0");
                        rhbGame = json.optString("rhb_game","0");
                        enetsGame = json.optString("enets_game","0");
                        atmvaGame = json.optString("atmva_game","0");
                        atmGame = json.optString("atm_game","0");
                        dokuGame = json.optString("doku_game", "0");
                        paysbuyGame = json.optString("paysbuy_game","0");
                        vtcpayGame = json.optString("vtcpay_game","0");
                        gcashGame = json.optString("gcash_game","0");
                        dragonpayGame = json.optString("dragonpay_game","0");
                        mycardGame = json.optString("mycard_game", "0");
                        base64 = json.optString("base64","");
                    } else {
                        // optString gives an empty string when return_msg is absent, and that case
                        // is replaced with a server-error text further down.
                        info = json.optString("return_msg");
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                }

                // Status is checked again outside the try, so the config is only built after
                // parsing has finished. For example, {"status":"1","zfb_game":"1","wx_game":"0"}
                // gives zfbGame true, wxGame false, and false for every method the reply does not
                // list.
                if ("1".equals(status)) {
                    GamePayTypeConfig payTypeConfig = new GamePayTypeConfig();
                    // A flag is true only for the exact string "1"; values such as "true" or "2"
                    // leave that method disabled.
                    payTypeConfig.setPtbPay("1".equals(ptbPay));
                    payTypeConfig.setZfbGame("1".equals(zfbGame));
                    payTypeConfig.setWxGame("1".equals(wxGame));
                    payTypeConfig.setJbyGame("1".equals(jbyGame));
                    payTypeConfig.setHfbGame("1".equals(hfbGame));
                    payTypeConfig.setJftGame("1".equals(jftGame));

                    payTypeConfig.setGgGame("1".equals(ggGame));
                    payTypeConfig.setCherryGame("1".equals(cherryGame));
                    payTypeConfig.setMolpointsGame("1".equals(molpointsGame));
                    payTypeConfig.setMolpointsCardGame("1".equals(molpointsCardGame));
                    payTypeConfig.setEbankingMyGame("1".equals(ebankingMyGame));
                    payTypeConfig.setMaybank2uMyGame("1".equals(maybank2uMyGame));
                    payTypeConfig.setCimbMyGame("1".equals(cimbMyGame));
                    payTypeConfig.setFpxGame("1".equals(fpxGame));

                    payTypeConfig.setHlbGame("1".equals(hlbGame));
                    payTypeConfig.setRhbGame("1".equals(rhbGame));
                    payTypeConfig.setEnetsGame("1".equals(enetsGame));
                    payTypeConfig.setAtmvaGame("1".equals(atmvaGame));
                    payTypeConfig.setAtmGame("1".equals(atmGame));
                    payTypeConfig.setDokuGame("1".equals(dokuGame));
                    payTypeConfig.setPaysbuyGame("1".equals(paysbuyGame));
                    payTypeConfig.setVtcpayGame("1".equals(vtcpayGame));
                    payTypeConfig.setGcashGame("1".equals(gcashGame));
                    payTypeConfig.setDragonpayGame("1".equals(dragonpayGame));
                    payTypeConfig.setMycardGame("1".equals(mycardGame));
                    // base64 is passed through as received, or as an empty string when the key is
                    // absent.
                    payTypeConfig.setBase64(base64);
                    sendMessage(80,payTypeConfig);
                } else {
                    LogUtil.warn("PayTypeRequest", "tip:"+info);
                    // For example, {"status":"0"} leaves info empty here, so the handler receives
                    // the server-error text instead of an empty message.
                    if (StringUtil.isEmpty(info)) {
                        info = "服务器异常";
                    }
                    sendMessage(81, info);
                }
            }
        });
    }

}
