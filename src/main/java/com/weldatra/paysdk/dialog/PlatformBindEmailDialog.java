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
import com.weldatra.paysdk.callback.EmailBindCallback;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

/**
 * 绑定邮箱界面: 邮箱、密码
 */
public class PlatformBindEmailDialog extends DialogFragment {

    private Context context;
    private View.OnClickListener closeListener;
    private EmailBindCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mch_center_bind_email, container, false);
        final EditText email = view.findViewById(R.id.et_mch_bind_email);
        final EditText pwd = view.findViewById(R.id.et_mch_bind_password);
        view.findViewById(R.id.btn_mch_bind_close).setOnClickListener(closeListener);
        view.findViewById(R.id.btn_mch_bind_submit).setOnClickListener(v -> {
            String emailText = email.getText().toString().trim();
            String pwdText = pwd.getText().toString().trim();
            if (TextUtils.isEmpty(emailText) || TextUtils.isEmpty(pwdText)) {
                ToastUtils.show(context, context.getString(R.string.mch_center_input_empty));
                return;
            }
            callback.onEmailBind(emailText, pwdText);
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogController.of(2).closed(this);
    }

    public static class Builder {
        private final PlatformBindEmailDialog dialog = new PlatformBindEmailDialog();

        public Builder setCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public Builder setCallback(EmailBindCallback callback) {
            dialog.callback = callback;
            return this;
        }

        public PlatformBindEmailDialog show(Context context, FragmentManager manager) {
            dialog.context = context;
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            DialogController.of(2).open(dialog);
            dialog.show(manager, "PlatformBindEmailDialog");
            return dialog;
        }
    }
}
