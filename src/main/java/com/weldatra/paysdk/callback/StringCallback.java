package com.weldatra.paysdk.callback;

public interface StringCallback {
    /**
     * 回调字符串处理结果
     *
     * @param string 处理结果
     */
    void onStringResult(String string);
}
