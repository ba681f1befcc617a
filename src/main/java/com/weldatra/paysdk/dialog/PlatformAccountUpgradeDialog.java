/*
 * A form dialog with account and password fields; once both are filled, it hands the trimmed
 * values to AccountUpgradeCallback.onAccountUpgrade. Type 4 is its DialogController key.
 */
package com.weldatra.paysdk.dialog;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.callback.AccountUpgradeCallback;

/**
 * 游客账号升级界面: 账号、密码
 */
public class PlatformAccountUpgradeDialog extends PlatformFormDialog<AccountUpgradeCallback> {

    public PlatformAccountUpgradeDialog() {
        super(4, R.layout.mch_center_account_upgrade, R.id.btn_mch_upgrade_close, R.id.btn_mch_upgrade_submit, R.id.et_mch_upgrade_account, R.id.et_mch_upgrade_password);
    }

    @Override
    void submit(String... texts) {
        // texts follows the order of the field ids passed to super: the account is at index 0 and
        // the password at index 1.
        callback.onAccountUpgrade(texts[0], texts[1]);
    }

    public static class Builder extends PlatformFormDialog.Builder<PlatformAccountUpgradeDialog, AccountUpgradeCallback> {
        public Builder() {
            super(new PlatformAccountUpgradeDialog());
        }
    }
}
