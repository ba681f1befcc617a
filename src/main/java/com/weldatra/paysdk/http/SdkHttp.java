/*
 * Builds and sends every SDK server call and turns each reply into exactly one Message for the
 * caller's Handler. params() fills the shared fields from SdkSettings and SessionManager, and post
 * sends them to sdkAddress plus the action. A Parser decides what object an okCode message
 * carries. Any exception while parsing, including a body that is not JSON, becomes a failCode
 * message with a fixed text. postOrder wraps the caller's handler so that PayStatus.canPay stays
 * false from the send until the reply has been dispatched.
 */
package com.weldatra.paysdk.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.pay.PayStatus;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.utils.LogUtil;
import com.weldatra.paysdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request to the SDK server and reports the reply to the handler: okCode with what the
 * parser makes of a status "1" reply, failCode with the error text otherwise.
 */
public class SdkHttp {

    /**
     * Turns a reply into the object an okCode message carries; it may throw, and a throw becomes
     * failCode.
     */
    public interface Parser {
        Object parse(JSONObject json) throws JSONException;

        /**
         * True when a refusal (status not "1") is parsed and sent as okCode too.
         */
        default boolean parsesRefusal() {
            return false;
        }
    }

    /**
     * The parameters every request carries, plus the session token once logged in.
     */
    public static RequestParams params() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("game_id", SdkSettings.gameId);
        params.addBodyParameter("game_name", SdkSettings.gameName);
        params.addBodyParameter("channel_id", SdkSettings.channelId);
        params.addBodyParameter("channel_name", SdkSettings.channelName);
        params.addBodyParameter("game_appid", SdkSettings.gameAppId);
        // The token is read anew on every call, so requests built before login carry no token, and
        // those built after login do.
        String token = SessionManager.getInstance().getToken();
        if (!StringUtil.isEmpty(token)) {
            params.addBodyParameter("token", token);
        }
        return params;
    }

    public static void post(final String action, RequestParams params, final Handler handler,
                            final int okCode, final int failCode, final Parser parser) {
        // Plain concatenation: a null sdkAddress, meaning set was never called, yields a URL that
        // starts with "null".
        String url = SdkSettings.sdkAddress + action;
        LogUtil.info("SdkHttp", "fun#post url = " + url);
        // Asynchronous: post returns at once, and the result arrives only through the handler.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.warn("SdkHttp", action + " onFailure " + s);
                // A transport failure never reaches the parser; the handler gets failCode with a
                // fixed network error text.
                sendMessage(handler, failCode, "网络异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String resultStr = ResponseUtil.getResult(responseInfo);
                LogUtil.info("SdkHttp", action + ": " + resultStr);
                try {
                    JSONObject json = new JSONObject(resultStr);
                    // Example: {"status":"0","return_msg":"x"} sends failCode with "x", unless
                    // parsesRefusal is true, in which case the parser sees it and okCode is sent.
                    if ("1".equals(json.optString("status")) || parser.parsesRefusal()) {
                        // parse runs inside the try, so a JSONException or NumberFormatException
                        // thrown by a parser ends at the catch below and is sent as failCode.
                        sendMessage(handler, okCode, parser.parse(json));
                    } else {
                        // optString gives "" for a missing key, so an absent return_msg falls back
                        // to the fixed server error text.
                        String info = json.optString("return_msg");
                        sendMessage(handler, failCode, StringUtil.isEmpty(info) ? "服务器异常" : info);
                    }
                } catch (Exception e) {
                    sendMessage(handler, failCode, "参数异常");
                }
            }
        });
    }

    /**
     * Posts an order request: the pay button ignores taps until the handler has handled its answer.
     */
    public static void postOrder(String action, RequestParams params, final Handler handler,
                                 int okCode, int failCode, Parser parser) {
        PayStatus.canPay = false;
        // A new Handler on the caller's looper; unlike post, handler must not be null here,
        // because its looper is read.
        post(action, params, new Handler(handler.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handler.dispatchMessage(msg);
                // Runs after the caller's handleMessage for both okCode and failCode, since every
                // message post sends passes through this wrapper.
                PayStatus.canPay = true;
            }
        }, okCode, failCode, parser);
    }

    private static void sendMessage(Handler handler, int what, Object obj) {
        // With a null handler, the reply is dropped; the request itself is still sent.
        if (handler != null) {
            Message message = new Message();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }
}
