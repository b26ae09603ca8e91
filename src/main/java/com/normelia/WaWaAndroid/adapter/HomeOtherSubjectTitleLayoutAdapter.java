/*
 * Shows a single subject-title row whose refresh area only shows a short toast when tapped. The
 * layout helper comes from the caller and is returned unchanged, so the enclosing DelegateAdapter
 * places this row as configured. No data is loaded or changed here, and nothing is posted to other
 * components.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.utils.UIUtils;

/**
 * 首页专题标题适配器（所在子标签竖向recycleview列表中的子项）
 */

public class HomeOtherSubjectTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeOtherSubjectTitleLayoutAdapter.MyViewHolder> {

    private Context context;
    private LayoutHelper layoutHelper;

    public HomeOtherSubjectTitleLayoutAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Returns the caller's helper so this one-row block follows whatever layout the caller
        // chose.
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homeothersubjecttitle_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // The listener is set again on every bind. Each new listener replaces the old one, so a
        // reused holder never holds more than one.
        holder.ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.showToast("刷新");
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at one, so position is always 0 in onBindViewHolder.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_refresh;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_refresh = (LinearLayout) itemView.findViewById(R.id.homeothersubjecttitle_ll_refresh);
        }
    }

}
