/*
 * Shows an untitled dialog that holds one message and cannot be cancelled by the user. The Builder
 * writes the message into the fragment's arguments under KEY_MESSAGE and shows the dialog, and
 * onCreateView reads the message back into the layout's text view. The layout and the view id are
 * looked up by name at run time through ResourceUtils, so resources with those names must exist in
 * the host app.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtils;

/**
 * A waiting dialog with a message, shown while a request is in flight.
 */
public class MCTipDialog extends DialogFragment {

    /**
     * Builder.show writes the message under this key and onCreateView reads it back, so both must
     * use the same key.
     */
    private static final String KEY_MESSAGE = "message";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Back presses and outside taps do not close it, so the caller must keep the dialog
        // returned by show and dismiss it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdentifier(context, "layout", "mch_pay_tip_dialog"), container, false);
        TextView message = (TextView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "tv_mch_tip_message"));
        message.setText(getArguments().getString(KEY_MESSAGE));
        return view;
    }

    /**
     * Replies may land after the screen has saved its state, so the dialog closes without the
     * state check.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    public static class Builder {

        private String message;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MCTipDialog show(Context context, FragmentManager fm) {
            MCTipDialog dialog = new MCTipDialog();
            Bundle args = new Bundle();
            args.putString(KEY_MESSAGE, message);
            dialog.setArguments(args);
            dialog.show(fm, "MCTipDialog");
            return dialog;
        }
    }
}
