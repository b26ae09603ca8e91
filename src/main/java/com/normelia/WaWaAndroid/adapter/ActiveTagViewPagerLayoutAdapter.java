/*
 * Puts a single row into a vlayout section, and that row holds a horizontal RecyclerView listing
 * the tag items through TagItemAdapter. Each bind builds a fresh horizontal LinearLayoutManager
 * and a fresh TagItemAdapter over the same list. The inner list therefore shows the list's
 * contents as of the latest bind.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.HomeRecoTagItem;

import java.util.List;

public class ActiveTagViewPagerLayoutAdapter extends DelegateAdapter.Adapter<ActiveTagViewPagerLayoutAdapter.MyViewHolder> {

    private FragmentManager fragmentManager;
    private List<HomeRecoTagItem> list_tagitems;
    private Context context;
    private LayoutHelper layoutHelper;

    public ActiveTagViewPagerLayoutAdapter(Context context, FragmentManager fm, List<HomeRecoTagItem> lists, LayoutHelper layoutHelper) {
        this.context = context;
        this.fragmentManager = fm;
        this.list_tagitems = lists;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.activetag_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The instanceof test is false for null, so if the view lookup found no RecyclerView, the
        // setup is skipped instead of failing.
        if (holder.rv_lists instanceof RecyclerView) {
            if (list_tagitems.size() > 5) {
                holder.tv_line1.setVisibility(View.GONE);
            } else {
                holder.tv_line1.setVisibility(View.GONE);
            }
            // The new manager replaces any manager set by an earlier bind of a recycled holder,
            // since a RecyclerView holds one layout manager at a time.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_lists.setLayoutManager(linearLayoutManager);
            holder.rv_lists.setAdapter(new TagItemAdapter(context, list_tagitems, false));
        }
    }


    @Override
    public int getItemCount() {
        // The whole tag strip is a single item of the outer list.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView rv_lists;
        public TextView tv_line1;

        public MyViewHolder(View itemView) {
            super(itemView);
            rv_lists = (RecyclerView) itemView.findViewById(R.id.activetag_rv_lists);
            tv_line1 = (TextView) itemView.findViewById(R.id.activetag_tv_line1);
        }
    }
}
