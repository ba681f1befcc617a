/*
 * Fetches a list of common problems from the server in the device language and shows it in a list
 * view. onCreate loads the layout and calls initViews, which sets up the header, looks up the list
 * view and then posts the request. The result comes back through the handler. On success it builds
 * a new adapter over the received list; on failure it shows the error text and closes the screen.
 * The list view must be assigned before the request is posted, because the success branch sets its
 * adapter.
 */
package com.weldatra.paysdk.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.adapter.CommonProblemAdapter;
import com.weldatra.paysdk.bean.CommonProblem;
import com.weldatra.paysdk.http.process.CommonProblemRequest;
import com.weldatra.paysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MCCommonProblemActivity extends MCBaseActivity {

    private ListView problemList;

    private CommonProblemAdapter adapter;
    private List<CommonProblem> problems = new ArrayList<CommonProblem>();
    /**
     * A Handler created with no Looper binds to the thread that builds it, which here is the UI
     * thread during construction, so the handler can safely touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 116: // 请求成功
                    // The field is replaced by the received list rather than filled, and a fresh
                    // adapter is built for each successful response.
                    problems = (List<CommonProblem>) msg.obj;
                    adapter = new CommonProblemAdapter(MCCommonProblemActivity.this, problems);
                    problemList.setAdapter(adapter);
                    break;
                case 117: // 请求失败
                    String error_msg = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), error_msg, Toast.LENGTH_SHORT).show();
                    // The screen closes after the toast, so a failed load never leaves an empty
                    // list showing.
                    finish();
                    break;
            }
        }
    };


    private void requestProblems() {
        String language;
        // From Android N the configuration holds a locale list, and its first entry is the primary
        // locale. Older versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){ //判断安卓版本
            language = getResources().getConfiguration().getLocales().get(0).getLanguage();
        } else {
            language = getResources().getConfiguration().locale.getLanguage();
        }
        LogUtil.debug(MCCustomerServiceCenterActivity.class.getSimpleName(), "语言类型："+language);

        CommonProblemRequest request = new CommonProblemRequest();
        // Only "zh" is sent as is; every other language falls back to English. For example, "fr"
        // becomes "en". Locale.getLanguage returns just the language code, so Chinese in any
        // region gives "zh".
        request.setLanguage(language.equals("zh")?"zh":"en");
        request.post(handler);

    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void initViews() {

        TextView title = (TextView) findViewById(getViewId("tv_mch_header_title"));
        title.setText(getResources().getString(R.string.switch_customer_question));

        ImageView imageView = (ImageView) findViewById(getViewId("iv_mch_header_back"));
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(backClickListener);

        ImageView imageClose = (ImageView) findViewById(getViewId("iv_mch_header_close"));
        imageClose.setVisibility(View.GONE);

        // This is assigned before requestProblems is called, so the handler has a view to attach
        // the adapter to.
        problemList = findViewById(getViewId("lv_common_problems"));

        requestProblems();



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        int layoutId = getLayoutId("activity_mch_common_problem");
        setContentView(layoutId);

        initViews();


    }
}
