/*
 * Base for the personal-center form dialogs. A subclass passes its controller type, its layout,
 * the ids of its close and submit buttons and of its input fields, and implements submit. The
 * Builder sets the close listener, callback and context on one dialog instance, registers it with
 * DialogController.of(type) before showing it under the subclass's simple name, and onDismiss
 * reports it closed to the same controller. On submit, the field texts are trimmed and checked in
 * order, and submit runs only when none is empty.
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
import android.widget.EditText;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

/**
 * 个人中心的表单界面: 输入框、关闭与提交按钮; 输入框都填写后才把内容交给回调。
 * 对话框以类名为 tag 显示, 由 DialogController.of(type) 记录。
 */
public abstract class PlatformFormDialog<C> extends DialogFragment {

    /**
     * Key into DialogController that both Builder.show and onDismiss use; the subclasses here pass
     * 1 through 4.
     */
    final int type;
    private final int layout;
    private final int[] fields;
    private final int close;
    private final int submit;
    /**
     * Set by Builder.show; the empty-field toast reads it.
     */
    Context context;
    View.OnClickListener closeListener;
    C callback;

    PlatformFormDialog(int type, int layout, int close, int submit, int... fields) {
        this.type = type;
        this.layout = layout;
        this.close = close;
        this.submit = submit;
        this.fields = fields;
    }

    abstract void submit(String... texts);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layout, container, false);
        view.findViewById(close).setOnClickListener(closeListener);
        view.findViewById(submit).setOnClickListener(v -> {
            String[] texts = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                // For example, "  abc " becomes "abc". A field holding only spaces trims to an
                // empty string, shows the toast and returns before submit runs, and the fields
                // after it are not read.
                texts[i] = ((EditText) view.findViewById(fields[i])).getText().toString().trim();
                if (TextUtils.isEmpty(texts[i])) {
                    ToastUtils.show(context, context.getString(R.string.mch_center_input_empty));
                    return;
                }
            }
            submit(texts);
        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogController.of(type).closed(this);
    }

    public static class Builder<D extends PlatformFormDialog<C>, C> {
        private final D dialog;

        Builder(D dialog) {
            this.dialog = dialog;
        }

        public Builder<D, C> setCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public Builder<D, C> setCallback(C callback) {
            dialog.callback = callback;
            return this;
        }

        public D show(Context context, FragmentManager manager) {
            dialog.context = context;
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            DialogController.of(dialog.type).open(dialog);
            dialog.show(manager, dialog.getClass().getSimpleName());
            return dialog;
        }
    }
}
