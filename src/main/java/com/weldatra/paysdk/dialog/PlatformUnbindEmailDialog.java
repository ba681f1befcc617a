/*
 * A form dialog with a single password field; once it is filled, the trimmed text goes to
 * StringCallback.onStringResult. Type 3 is its DialogController key.
 */
package com.weldatra.paysdk.dialog;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.callback.StringCallback;

/**
 * 解绑邮箱界面: 输入密码, 回调收到密码
 */
public class PlatformUnbindEmailDialog extends PlatformFormDialog<StringCallback> {

    public PlatformUnbindEmailDialog() {
        super(3, R.layout.mch_center_unbind_email, R.id.btn_mch_unbind_close, R.id.btn_mch_unbind_submit, R.id.et_mch_unbind_password);
    }

    @Override
    void submit(String... texts) {
        // Only one field id is passed to super, so texts has exactly one element.
        callback.onStringResult(texts[0]);
    }

    public static class Builder extends PlatformFormDialog.Builder<PlatformUnbindEmailDialog, StringCallback> {
        public Builder() {
            super(new PlatformUnbindEmailDialog());
        }
    }
}
