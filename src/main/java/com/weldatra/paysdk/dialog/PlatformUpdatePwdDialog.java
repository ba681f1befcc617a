/*
 * A form dialog with old and new password fields; once both are filled, the trimmed values go to
 * PasswordUpdateCallback.onPasswordUpdate. Type 1 is its key in DialogController.
 */
package com.weldatra.paysdk.dialog;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.callback.PasswordUpdateCallback;

/**
 * 修改密码界面: 原密码、新密码
 */
public class PlatformUpdatePwdDialog extends PlatformFormDialog<PasswordUpdateCallback> {

    public PlatformUpdatePwdDialog() {
        super(1, R.layout.mch_center_update_pwd, R.id.btn_mch_pwd_close, R.id.btn_mch_pwd_submit, R.id.et_mch_old_password, R.id.et_mch_new_password);
    }

    @Override
    void submit(String... texts) {
        // The old password is texts[0] and the new one texts[1], following the order of the field
        // ids passed to super.
        callback.onPasswordUpdate(texts[0], texts[1]);
    }

    public static class Builder extends PlatformFormDialog.Builder<PlatformUpdatePwdDialog, PasswordUpdateCallback> {
        public Builder() {
            super(new PlatformUpdatePwdDialog());
        }
    }
}
