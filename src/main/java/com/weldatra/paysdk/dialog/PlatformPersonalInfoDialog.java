/*
 * Shows the logged-in account from SessionManager, with buttons to change the password, to bind or
 * unbind an email and, for guests only, to upgrade the account. Each button runs a listener the
 * caller set through the Builder. The Builder sets no title style and makes the dialog
 * non-cancelable, then registers it under DialogController.of(0) before showing it. onDismiss
 * reports it closed under the same key.
 */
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
import android.widget.Button;
import android.widget.TextView;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.entity.AccountRecord;
import com.weldatra.paysdk.pay.SessionManager;
import com.weldatra.paysdk.view.util.DialogController;

/**
 * 个人中心界面: 账号、绑定的邮箱, 修改密码、绑定邮箱、账号升级(游客)、关闭
 */
public class PlatformPersonalInfoDialog extends DialogFragment {

    private View.OnClickListener closeListener;
    private View.OnClickListener changePwdListener;
    private View.OnClickListener bindEmailListener;
    private View.OnClickListener upgradeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mch_center_personal_info, container, false);
        // The view is built from the session user at creation time, so a user must be set by then,
        // or the calls on user below throw. Later changes to that user are not shown until the
        // view is rebuilt.
        AccountRecord user = SessionManager.getInstance().user;
        ((TextView) view.findViewById(R.id.tv_mch_info_account)).setText(user.getAccount());
        TextView email = view.findViewById(R.id.tv_mch_info_email);
        Button bindEmail = view.findViewById(R.id.btn_mch_bind_email);
        // When an email is bound, the email line is made visible and the same button is relabelled
        // to unbind. Its listener is bindEmailListener in both cases.
        if (!TextUtils.isEmpty(user.getEmail())) {
            email.setText(user.getEmail());
            email.setVisibility(View.VISIBLE);
            bindEmail.setText(R.string.mch_center_unbind_email);
        }
        // Non-guest accounts get the upgrade button hidden with GONE, so it takes no space; its
        // listener is still set below.
        view.findViewById(R.id.btn_mch_upgrade).setVisibility(user.isGuest() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btn_mch_info_close).setOnClickListener(closeListener);
        view.findViewById(R.id.btn_mch_change_pwd).setOnClickListener(changePwdListener);
        bindEmail.setOnClickListener(bindEmailListener);
        view.findViewById(R.id.btn_mch_upgrade).setOnClickListener(upgradeListener);
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 0 must equal the key used in Builder.show.
        DialogController.of(0).closed(this);
    }

    public static class Builder {
        private final PlatformPersonalInfoDialog dialog = new PlatformPersonalInfoDialog();

        public Builder setCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public Builder setChangePwdListener(View.OnClickListener listener) {
            dialog.changePwdListener = listener;
            return this;
        }

        public Builder setBindEmailListener(View.OnClickListener listener) {
            dialog.bindEmailListener = listener;
            return this;
        }

        public Builder setUpgradeListener(View.OnClickListener listener) {
            dialog.upgradeListener = listener;
            return this;
        }

        public PlatformPersonalInfoDialog show(Context context, FragmentManager manager) {
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            // closed only by its close button, which tells the float window (87)
            dialog.setCancelable(false);
            DialogController.of(0).open(dialog);
            dialog.show(manager, "PlatformPersonalInfoDialog");
            return dialog;
        }
    }
}
