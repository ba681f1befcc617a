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
import com.weldatra.paysdk.callback.PasswordUpdateCallback;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

/**
 * 修改密码界面: 原密码、新密码
 */
public class PlatformUpdatePwdDialog extends DialogFragment {

    private Context context;
    private View.OnClickListener closeListener;
    private PasswordUpdateCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mch_center_update_pwd, container, false);
        final EditText oldPwd = view.findViewById(R.id.et_mch_old_password);
        final EditText newPwd = view.findViewById(R.id.et_mch_new_password);
        view.findViewById(R.id.btn_mch_pwd_close).setOnClickListener(closeListener);
        view.findViewById(R.id.btn_mch_pwd_submit).setOnClickListener(v -> {
            String oldText = oldPwd.getText().toString().trim();
            String newText = newPwd.getText().toString().trim();
            if (TextUtils.isEmpty(oldText) || TextUtils.isEmpty(newText)) {
                ToastUtils.show(context, context.getString(R.string.mch_center_input_empty));
                return;
            }
            callback.onPasswordUpdate(oldText, newText);
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogController.of(1).closed(this);
    }

    public static class Builder {
        private final PlatformUpdatePwdDialog dialog = new PlatformUpdatePwdDialog();

        public Builder setCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public Builder setCallback(PasswordUpdateCallback callback) {
            dialog.callback = callback;
            return this;
        }

        public PlatformUpdatePwdDialog show(Context context, FragmentManager manager) {
            dialog.context = context;
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            DialogController.of(1).open(dialog);
            dialog.show(manager, "PlatformUpdatePwdDialog");
            return dialog;
        }
    }
}
