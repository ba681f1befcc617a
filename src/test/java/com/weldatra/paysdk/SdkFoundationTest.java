/*
 * Runs the SDK's HTTP layer against a local HttpServer that answers every path with whatever the
 * test put in reply. Messages the requests send to the handler are recorded as what/obj pairs, and
 * Sdk.await idles the main looper until no request is in flight. payTypes drives PayTypeRequest
 * this way and expects exactly one message. The tests check which pay-type flags count as on, the
 * 81 error text for refused or unreadable replies, comma decimals in AmountParser, and the error
 * code of a connection that fails.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;
import com.weldatra.paysdk.entity.GamePayTypeConfig;
import com.weldatra.paysdk.http.SdkHttp;
import com.weldatra.paysdk.http.SdkSettings;
import com.weldatra.paysdk.http.request.DiscountRequest;
import com.weldatra.paysdk.request.PayTypeRequest;
import com.weldatra.paysdk.utils.AmountParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class SdkFoundationTest {

    private HttpServer server;
    private String reply;
    private final List<Object[]> messages = new ArrayList<Object[]>();
    /**
     * Bound to the main looper, so messages land only when Sdk.await idles it, never during the
     * request call itself.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(new Object[]{msg.what, msg.obj});
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; payTypes reads the chosen one back from
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The same reply goes to any path with status 200, so each test must set reply before
        // sending its request.
        server.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Asks for the pay types; a null body asks with no URL. */
    private Object[] payTypes(String body) {
        reply = body;
        // Cleared so the size check below counts only this request's messages.
        messages.clear();
        // With a null body the URL is empty; the tests expect 81 with "参数异常" for that case.
        new PayTypeRequest(handler).requestPayTypes(
                body == null ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + "/sdk.php/pay_way", SdkHttp.params());
        Sdk.await();
        assertEquals(1, messages.size());
        return messages.get(0);
    }

    @Test
    public void onlyOneTurnsAFlagOnAndMycardTurnsMyCardOn() {
        Object[] m = payTypes("{\"status\":\"1\",\"ptb_pay\":\"1\",\"zfb_game\":\"2\",\"wx_game\":\"true\",\"mycard_game\":\"1\"}");
        assertEquals(80, m[0]);
        GamePayTypeConfig config = (GamePayTypeConfig) m[1];
        assertTrue(config.isPtbEnabled());
        assertFalse(config.isAlipayEnabled());
        assertFalse(config.isWechatEnabled());
        assertFalse(config.isGooglePayEnabled());
        assertTrue(config.isMyCardEnabled());
    }

    @Test
    public void refusalOrUnreadableReplyGives81WithText() {
        assertArrayEquals(new Object[]{81, "维护中"}, payTypes("{\"status\":\"0\",\"return_msg\":\"维护中\"}"));
        assertArrayEquals(new Object[]{81, "服务器异常"}, payTypes("{\"status\":\"2\"}"));
        assertArrayEquals(new Object[]{81, "参数异常"}, payTypes("<html>oops</html>"));
        assertArrayEquals(new Object[]{81, "参数异常"}, payTypes(null));
    }

    @Test
    public void amountParserReadsDotAndComma() {
        assertEquals(20.5f, AmountParser.parse("20.50"), 0.001f);
        assertEquals(20.5f, AmountParser.parse("20,50"), 0.001f);
    }

    @Test
    public void networkFailureReachesErrorCode() throws Exception {
        int port;
        // The socket is closed right after its port is read, so nothing listens there and the
        // request's connection fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // sdkAddress is static and shared by every request; the finally block puts it back even if
        // post throws.
        String address = SdkSettings.sdkAddress;
        SdkSettings.sdkAddress = "http://127.0.0.1:" + port + "/sdk.php/";
        try {
            new DiscountRequest().post(handler);
            Sdk.await();
        } finally {
            SdkSettings.sdkAddress = address;
        }
        // DiscountRequest reports a failed connection as 83 with "网络异常".
        assertEquals(83, messages.get(0)[0]);
        assertEquals("网络异常", messages.get(0)[1]);
    }
}
