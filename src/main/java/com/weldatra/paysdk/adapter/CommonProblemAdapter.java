/*
 * Shows a list of CommonProblem entries, inflating one row per item and filling its question and
 * answer text views. The list is kept as the caller passed it, not copied.
 */
package com.weldatra.paysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldatra.paysdk.R;
import com.weldatra.paysdk.bean.CommonProblem;

import java.util.List;

/**
 * 常见问题列表: 每行一个问题和它的回答
 */
public class CommonProblemAdapter extends BaseAdapter {

    private final Context context;
    private final List<CommonProblem> problems;

    public CommonProblemAdapter(Context context, List<CommonProblem> problems) {
        this.context = context;
        this.problems = problems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return problems == null ? 0 : problems.size();
    }

    @Override
    public CommonProblem getItem(int position) {
        return problems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered. Passing the parent with
            // false gives the row its layout params without attaching it.
            convertView = LayoutInflater.from(context).inflate(R.layout.mch_center_problem_item, parent, false);
        }
        CommonProblem problem = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_mch_question)).setText(problem.getQuestion());
        ((TextView) convertView.findViewById(R.id.tv_mch_answer)).setText(problem.getAnswer());
        return convertView;
    }
}
