/*
 * Builds one-button message dialogs. showMessage packs the title, message and button text into a
 * MessageDialog's arguments and shows it through the host Activity's fragment manager.
 * MessageDialog reads them back into a layout whose resources it finds by name through
 * ResourceUtils.
 */
package com.weldatra.paysdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weldatra.paysdk.utils.ResourceUtils;

/**
 * Message dialogs of the pay screen.
 */
public class PayDialogs {

    /**
     * Shows a title, a message and one button that closes the dialog.
     *
     * @param host the Activity whose fragment manager shows the dialog
     */
    public static void showMessage(Context context, String title, String message, Context host, String buttonText) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("button", buttonText);
        dialog.setArguments(args);
        // host must be an Activity, or this cast throws ClassCastException. Every call uses the
        // same tag, and the fragment manager accepts duplicate tags, so several of these dialogs
        // can be open at once.
        dialog.show(((Activity) host).getFragmentManager(), "PayDialogs");
    }

    /**
     * Untitled, but unlike MCTipDialog it never calls setCancelable(false), so back presses and
     * outside taps also close it.
     */
    public static class MessageDialog extends DialogFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, 0);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = getActivity();
            View view = inflater.inflate(ResourceUtils.getIdentifier(context, "layout", "mch_pay_message_dialog"), container, false);
            TextView title = (TextView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "tv_mch_message_title"));
            TextView message = (TextView) view.findViewById(ResourceUtils.getIdentifier(context, "id", "tv_mch_message_content"));
            Button button = (Button) view.findViewById(ResourceUtils.getIdentifier(context, "id", "btn_mch_message_confirm"));
            // These argument keys must match the ones showMessage writes, or the views stay empty.
            title.setText(getArguments().getString("title"));
            message.setText(getArguments().getString("message"));
            button.setText(getArguments().getString("button"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes even when the Activity has already saved its state, instead of
                    // throwing.
                    dismissAllowingStateLoss();
                }
            });
            return view;
        }
    }
}
