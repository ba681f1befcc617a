package com.weldatra.paysdk.callback;

public interface ActionResultCallback {
    /**
     * 处理结果回调
     *
     * @param optionType 操作类型
     * @param msg        处理返回信息
     * @param success    是否成功
     */
    void onActionResult(String optionType, String msg, boolean success);
}
