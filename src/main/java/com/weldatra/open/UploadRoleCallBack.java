package com.weldatra.open;

/**
 * 上传角色信息回调: "1" 成功, 其他失败.
 */
public interface UploadRoleCallBack {
    void onUploadComplete(String result);
}
