/*
 * Immutable login result handed to IGPUserObsv: an error code plus the account number and token,
 * all fixed by the constructor and read through getters.
 */
package com.weldatra.open;

/**
 * 登录结果: mErrCode 1 成功, -1 失败.
 */
public class GPUserResult {

    private int mErrCode;
    private String accountNo;
    private String token;

    public GPUserResult(int errCode, String accountNo, String token) {
        this.mErrCode = errCode;
        this.accountNo = accountNo;
        this.token = token;
    }

    public int getmErrCode() {
        return mErrCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getToken() {
        return token;
    }
}
