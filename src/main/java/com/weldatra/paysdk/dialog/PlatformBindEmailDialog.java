/*
 * A form dialog with email and password fields; once both are filled, the trimmed texts go to
 * EmailBindCallback.onEmailBind. Type 2 is its key in DialogController.
 */
package com.weldatra.paysdk.dialog;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.callback.EmailBindCallback;

/**
 * 绑定邮箱界面: 邮箱、密码
 */
public class PlatformBindEmailDialog extends PlatformFormDialog<EmailBindCallback> {

    public PlatformBindEmailDialog() {
        super(2, R.layout.mch_center_bind_email, R.id.btn_mch_bind_close, R.id.btn_mch_bind_submit, R.id.et_mch_bind_email, R.id.et_mch_bind_password);
    }

    @Override
    void submit(String... texts) {
        // Index 0 is the email and index 1 the password, the order of the field ids given to the
        // constructor.
        callback.onEmailBind(texts[0], texts[1]);
    }

    public static class Builder extends PlatformFormDialog.Builder<PlatformBindEmailDialog, EmailBindCallback> {
        public Builder() {
            super(new PlatformBindEmailDialog());
        }
    }
}
