/*
 * Asks which balance pays for an order. The Builder collects the title, balance, payable price,
 * bind balance, a ViewToggleCallback and a cancel listener. show then creates a dialog that holds
 * a reference to that Builder and to the PayRequestParams. onCreateView fills the text views from
 * both, resolving the layout and view ids by name through ResourceUtils. Either pay button closes
 * the dialog and then calls the callback, while the cancel button runs only the caller's listener.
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

import com.weldatra.paysdk.callback.ViewToggleCallback;
import com.weldatra.paysdk.entity.PayRequestParams;
import com.weldatra.paysdk.utils.ResourceUtils;

/**
 * Lets the user pay with the platform currency or the bound currency. The platform choice calls
 * onViewToggle(view, false), the bound choice onViewToggle(view, true).
 */
public class SelectPTBTypeDialog extends DialogFragment {

    /**
     * Kept by reference from Builder.show; onCreateView and both click handlers read its fields.
     */
    private Builder builder;
    private PayRequestParams payRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        View view = inflater.inflate(ResourceUtils.getIdentifier(context, "layout", "mch_pay_select_ptb_dialog"), container, false);
        setText(view, "tv_mch_ptb_title", builder.title);
        // The localized prefix and the price are joined by string concatenation with no
        // formatting; for example, a prefix "Price: " and a price 6 give "Price: 6".
        setText(view, "tv_mch_ptb_goods_price", context.getString(ResourceUtils.getIdentifier(context, "string", "mch_pay_goods_price")) + payRequest.getGoodsPrice());
        setText(view, "tv_mch_ptb_payable", builder.payablePrice);
        setText(view, "tv_mch_ptb_balance", builder.balance);
        setText(view, "tv_mch_ptb_bind_balance", builder.bindBalance);

        view.findViewById(getId(context, "btn_mch_ptb")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. dismissAllowingStateLoss does
                // not throw if the Activity has already saved its state.
                dismissAllowingStateLoss();
                builder.callback.onViewToggle(v, false);
            }
        });
        view.findViewById(getId(context, "btn_mch_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                builder.callback.onViewToggle(v, true);
            }
        });
        // Cancel does not dismiss the dialog by itself; closing it is up to the listener passed
        // in. With a null listener the button does nothing, though a back press still closes the
        // dialog because it stays cancelable.
        view.findViewById(getId(context, "btn_mch_ptb_cancel")).setOnClickListener(builder.cancelListener);
        return view;
    }

    private int getId(Context context, String name) {
        return ResourceUtils.getIdentifier(context, "id", name);
    }

    private void setText(View view, String id, String text) {
        ((TextView) view.findViewById(getId(view.getContext(), id))).setText(text);
    }

    public static class Builder {

        private String title;
        private String balance;
        private String payablePrice;
        private String bindBalance;
        private ViewToggleCallback callback;
        private View.OnClickListener cancelListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setPayablePrice(String payablePrice) {
            this.payablePrice = payablePrice;
            return this;
        }

        public Builder setBindBalance(String bindBalance) {
            this.bindBalance = bindBalance;
            return this;
        }

        public Builder setCallback(ViewToggleCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Each call creates a new dialog that reads this Builder's fields as they are when its
         * view is built, so one Builder can be shown more than once.
         */
        public SelectPTBTypeDialog show(Context context, FragmentManager fm, PayRequestParams payRequest) {
            SelectPTBTypeDialog dialog = new SelectPTBTypeDialog();
            dialog.builder = this;
            dialog.payRequest = payRequest;
            dialog.show(fm, "SelectPTBTypeDialog");
            return dialog;
        }
    }
}
