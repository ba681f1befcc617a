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
import com.weldatra.paysdk.callback.StringCallback;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

/**
 * 解绑邮箱界面: 输入密码, 回调收到密码
 */
public class PlatformUnbindEmailDialog extends DialogFragment {

    private Context context;
    private View.OnClickListener closeListener;
    private StringCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mch_center_unbind_email, container, false);
        final EditText pwd = view.findViewById(R.id.et_mch_unbind_password);
        view.findViewById(R.id.btn_mch_unbind_close).setOnClickListener(closeListener);
        view.findViewById(R.id.btn_mch_unbind_submit).setOnClickListener(v -> {
            String pwdText = pwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwdText)) {
                ToastUtils.show(context, context.getString(R.string.mch_center_input_empty));
                return;
            }
            callback.onStringResult(pwdText);
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogController.of(3).closed(this);
    }

    public static class Builder {
        private final PlatformUnbindEmailDialog dialog = new PlatformUnbindEmailDialog();

        public Builder setCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public Builder setCallback(StringCallback callback) {
            dialog.callback = callback;
            return this;
        }

        public PlatformUnbindEmailDialog show(Context context, FragmentManager manager) {
            dialog.context = context;
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            DialogController.of(3).open(dialog);
            dialog.show(manager, "PlatformUnbindEmailDialog");
            return dialog;
        }
    }
}
