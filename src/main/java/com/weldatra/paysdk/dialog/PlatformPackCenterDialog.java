/*
 * Lists the game's gift packs. onCreateView inflates the layout and posts a PackListRequest with
 * the main-thread handler. The handler's message 112 carries the pack list, which is drawn as one
 * row per pack, and its message 113 carries an error text that is shown as a toast. The Builder
 * registers the dialog with DialogController.of(5) before showing it, and onDismiss reports it
 * closed to that same controller.
 */
package com.weldatra.paysdk.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.GiftPack;
import com.weldatra.paysdk.http.process.PackListRequest;
import com.weldatra.paysdk.utils.ToastUtils;
import com.weldatra.paysdk.view.util.DialogController;

import java.util.List;

/**
 * 礼包中心界面: 列出本游戏的礼包(名称、内容、礼包码)
 */
public class PlatformPackCenterDialog extends DialogFragment {

    /**
     * Set by Builder.show; used to inflate the rows and to show the toast.
     */
    private Context context;
    private View.OnClickListener closeListener;
    private LinearLayout packLayout;

    /**
     * Bound to the main looper, so the rows and the toast are always handled on the UI thread,
     * whichever thread the request replies from.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 112: // 礼包列表
                    // This unchecked cast relies on the request sending a List<GiftPack> with what
                    // 112.
                    showPacks((List<GiftPack>) msg.obj);
                    break;
                case 113: // 请求失败
                    ToastUtils.show(context, (String) msg.obj);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mch_center_pack_center, container, false);
        packLayout = view.findViewById(R.id.ll_mch_packs);
        view.findViewById(R.id.btn_mch_pack_close).setOnClickListener(closeListener);
        new PackListRequest().post(handler);
        return view;
    }

    private void showPacks(List<GiftPack> packs) {
        // Clears the earlier rows, so a second reply replaces the list instead of appending to it.
        // An empty list leaves the area blank.
        packLayout.removeAllViews();
        for (GiftPack pack : packs) {
            // Inflated with packLayout as the parent but not attached, so the row keeps its layout
            // params and addView attaches it.
            View item = LayoutInflater.from(context).inflate(R.layout.mch_center_pack_item, packLayout, false);
            ((TextView) item.findViewById(R.id.tv_mch_pack_name)).setText(pack.getName());
            ((TextView) item.findViewById(R.id.tv_mch_pack_content)).setText(pack.getContent());
            ((TextView) item.findViewById(R.id.tv_mch_pack_code)).setText(pack.getCode());
            packLayout.addView(item);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // 5 must equal the key used in Builder.show, or the controller's open and closed calls
        // refer to different entries.
        DialogController.of(5).closed(this);
    }

    public static class Builder {
        private final PlatformPackCenterDialog dialog = new PlatformPackCenterDialog();

        public Builder setOnCloseListener(View.OnClickListener listener) {
            dialog.closeListener = listener;
            return this;
        }

        public PlatformPackCenterDialog show(Context context, FragmentManager manager) {
            dialog.context = context;
            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            // closed only by its close button, which tells the float window (87)
            dialog.setCancelable(false);
            DialogController.of(5).open(dialog);
            dialog.show(manager, "PlatformPackCenterDialog");
            return dialog;
        }
    }
}
