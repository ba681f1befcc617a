/*
 * Reads the raw reply body string from an xUtils response; SdkHttp then parses that text as JSON.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;

public class ResponseUtil {

    /**
     * The reply body text.
     */
    public static String getResult(ResponseInfo<String> responseInfo) {
        return responseInfo.result;
    }
}
