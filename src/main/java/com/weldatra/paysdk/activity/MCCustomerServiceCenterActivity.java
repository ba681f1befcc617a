/*
 * Shows customer service contact details and links to the common problems screen. onCreate loads
 * the layout and calls initViews, which binds the header, the four contact text views and the FAQ
 * row, then posts the request. The handler writes the WeChat, QQ, LINE and Facebook values into
 * those views on message 114, or shows the error and closes the screen on message 115. The text
 * views are looked up before the request is sent, because the success branch writes to them.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.CustomerServiceInfo;
import com.weldatra.paysdk.http.process.CustomerServiceRequest;

public  class MCCustomerServiceCenterActivity extends MCBaseActivity {

    private TextView wechatText;
    private TextView qqText;
    private TextView lineText;
    private TextView facebookText;

    private RelativeLayout faqLayout;

    /**
     * The handler is created on the UI thread during construction, so it runs there and may update
     * the text views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 114: // 请求成功
                    // The response object supplies all four contact values, and each one is copied
                    // straight into its own text view.
                    CustomerServiceInfo info = (CustomerServiceInfo) msg.obj;
                    wechatText.setText(info.getWechat());
                    qqText.setText(info.getQq());
                    lineText.setText(info.getLine());
                    facebookText.setText(info.getFacebook());
                    break;
                case 115: // 请求失败
                    String error_msg = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
                    // A failed request closes this screen after the toast, so no blank contact
                    // fields remain visible.
                    finish();
                    break;

            }

        };
    };
    private void requestCustomerService() {
        CustomerServiceRequest request = new CustomerServiceRequest();
        request.post(handler);
    }

    View.OnClickListener faqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This screen is not finished here, so leaving the problems list returns the user to
            // it.
            Intent intent = new Intent(MCCustomerServiceCenterActivity.this, MCCommonProblemActivity.class);
            startActivity(intent);
        }
    };

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void initViews() {

        TextView title = (TextView) findViewById(getViewId("tv_mch_header_title"));
        title.setText(getResources().getString(R.string.switch_customer));

        ImageView imageView = (ImageView) findViewById(getViewId("iv_mch_header_back"));
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(backClickListener);

        // The header shows only the back arrow; the close icon is hidden.
        ImageView imageClose = (ImageView) findViewById(getViewId("iv_mch_header_close"));
        imageClose.setVisibility(View.GONE);

        wechatText = (TextView) findViewById(getViewId("tv_customer_wechat"));
        qqText =  (TextView) findViewById(getViewId("tv_customer_qq"));
        lineText =  (TextView) findViewById(getViewId("tv_customer_line"));
        facebookText =  (TextView) findViewById(getViewId("tv_customer_facebook"));

        // Tapping anywhere on the FAQ row opens the common problems list.
        faqLayout = (RelativeLayout) findViewById(getViewId("rl_mch_kf_FAQ"));
        faqLayout.setOnClickListener(faqClickListener);

        // The request is sent last, after every view the handler writes to has been assigned.
        requestCustomerService();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        int layoutId = getLayoutId("activity_mch_customer_service_center");
        setContentView(layoutId);

        initViews();

    }
}
