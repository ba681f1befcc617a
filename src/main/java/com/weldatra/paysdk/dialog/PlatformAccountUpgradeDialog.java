package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.callback.AccountUpgradeCallback;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

/**
 * 游客账号升级界面: 账号、密码
 */
public class PlatformAccountUpgradeDialog extends DialogFragment {

    private Context context;
    private View.OnClickListener closeListener;
    private AccountUpgradeCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mch_center_account_upgrade, container, false);
        final EditText account = view.findViewById(R.id.et_mch_upgrade_account);
        final EditText pwd = view.findViewById(R.id.et_mch_upgrade_password);
        view.findViewById(R.id.btn_mch_upgrade_close).setOnClickListener(closeListener);
        view.findViewById(R.id.btn_mch_upgrade_submit).setOnClickListener(v -> {
            String accountText = account.getText().toString().trim();
            String pwdText = pwd.getText().toString().trim();
            if (TextUtils.isEmpty(accountText) || TextUtils.isEmpty(pwdText)) {
                ToastUtils.show(context, context.getString(R.string.mch_center_input_empty));
                return;
            }
            callback.onAccountUpgrade(accountText, pwdText);
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogController.of(4).closed(this);
    }

    public static class Builder {
        private final PlatformAccountUpgradeDialog dialog = new PlatformAccountUpgradeDialog();

        public Builder setCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public Builder setCallback(AccountUpgradeCallback callback) {
            dialog.callback = callback;
            return this;
        }

        public PlatformAccountUpgradeDialog show(Context context, FragmentManager manager) {
            dialog.context = context;
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            DialogController.of(4).open(dialog);
            dialog.show(manager, "PlatformAccountUpgradeDialog");
            return dialog;
        }
    }
}
