/*
 * Text views and the back button are found by resource name, so the layout must hold views with
 * exactly these ids. The back button only closes the screen.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.pay.PayManager;
import com.weldatra.paysdk.utils.ResourceUtils;

/**
 * Shows a finished platform-currency payment (price, product name, trade number from the extras)
 * and tells the game "0".
 */
public class PTBPayResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getIdentifier(this, "layout", "activity_mch_ptb_result"));

        // The intent must carry extras, read under the keys price, productname and tradeno. A
        // missing key gives null, which a TextView shows as empty.
        Bundle extras = getIntent().getExtras();
        setText("tv_mch_ptb_result_price", extras.getString("price"));
        setText("tv_mch_ptb_result_goods", extras.getString("productname"));
        setText("tv_mch_ptb_result_tradeno", extras.getString("tradeno"));

        findViewById(ResourceUtils.getIdentifier(this, "id", "btn_mch_ptb_result_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing does not call the pay callback again; it was already called on creation.
                finish();
            }
        });

        // Told once, not again when the screen is re-created.
        if (savedInstanceState == null) {
            PayManager.getInstance().getPayCallback().callback("0");
        }
    }

    private void setText(String id, String text) {
        ((TextView) findViewById(ResourceUtils.getIdentifier(this, "id", id))).setText(text);
    }
}
