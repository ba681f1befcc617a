// Stands in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest (not served): only the
// method name the SDK passes to HttpUtils.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
