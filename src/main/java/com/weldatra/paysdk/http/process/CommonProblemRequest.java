/*
 * Fetches the FAQ for one language and turns the reply's list array into CommonProblem objects,
 * kept in the server's order.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.CommonProblem;
import com.weldatra.paysdk.http.SdkHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the common questions: 116 with a List of CommonProblem, 117 with the error text.
 */
public class CommonProblemRequest {

    /**
     * Null until setLanguage runs; it is posted as lang.
     */
    private String language;

    /**
     * "zh" or "en".
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    public void post(Handler handler) {
        RequestParams params = SdkHttp.params();
        params.addBodyParameter("lang", language);
        SdkHttp.post("faq", params, handler, 116, 117, new SdkHttp.Parser() {
            @Override
            public Object parse(JSONObject json) throws JSONException {
                // getJSONArray throws when list is missing or is not an array, and SdkHttp turns
                // that into 117 with its fixed parse error text; an empty array gives an empty
                // List on 116.
                JSONArray list = json.getJSONArray("list");
                List<CommonProblem> problems = new ArrayList<CommonProblem>();
                for (int i = 0; i < list.length(); i++) {
                    // A non-object entry throws, which fails the whole list rather than skipping
                    // that entry.
                    JSONObject o = list.getJSONObject(i);
                    CommonProblem problem = new CommonProblem();
                    // A missing question or answer becomes "", not null.
                    problem.setQuestion(o.optString("question"));
                    problem.setAnswer(o.optString("answer"));
                    problems.add(problem);
                }
                return problems;
            }
        });
    }
}
