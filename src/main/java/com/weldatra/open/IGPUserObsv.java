/*
 * Receives the GPUserResult of a login started through MCApi's startlogin.
 */
package com.weldatra.open;

/**
 * 登录结果回调
 */
public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
