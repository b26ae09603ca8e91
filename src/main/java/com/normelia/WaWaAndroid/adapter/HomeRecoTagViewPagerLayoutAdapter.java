/*
 * Shows the tag strip as one row of a vlayout section. It uses the same homerecotag_recyitem
 * layout as HomeRecoTagLayoutAdapter but also looks up the layout's homerecotag_tv_line1 view. On
 * bind, the row's nested RecyclerView gets a fresh horizontal LinearLayoutManager and a
 * TagItemAdapter over list_tagitems, and tv_line1 is hidden. The tag list is kept by reference, so
 * a rebind picks up whatever the caller's list holds at that moment.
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

public class HomeRecoTagViewPagerLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoTagViewPagerLayoutAdapter.MyViewHolder> {
    private Context context;
    private List<HomeRecoTagItem> list_tagitems;
    private FragmentManager fragmentManager;
    private LayoutHelper layoutHelper;

    public HomeRecoTagViewPagerLayoutAdapter(Context context, FragmentManager fragmentManager, List<HomeRecoTagItem> list_tagitems, LayoutHelper layoutHelper) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.list_tagitems = list_tagitems;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares its layout with HomeRecoTagLayoutAdapter, so both view IDs looked up in
        // MyViewHolder must exist in homerecotag_recyitem.
        View view = LayoutInflater.from(context).inflate(R.layout.homerecotag_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The instanceof test also fails when rv_lists is null, which skips all setup, including
        // tv_line1, for a layout that lacks the nested list.
        if (holder.rv_lists instanceof RecyclerView) {
            if (list_tagitems.size() > 5) {
                holder.tv_line1.setVisibility(View.GONE);
            } else {
                holder.tv_line1.setVisibility(View.GONE);
            }
            // Each bind builds a new manager and adapter, so the strip is rebuilt from
            // list_tagitems every time the row is rebound.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.rv_lists.setLayoutManager(linearLayoutManager);
            holder.rv_lists.setAdapter(new TagItemAdapter(context, list_tagitems, true));
        }
    }

    @Override
    public int getItemCount() {
        // The whole strip occupies a single outer row.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rv_lists;
        public TextView tv_line1;

        public MyViewHolder(View itemView) {
            super(itemView);
            rv_lists = itemView.findViewById(R.id.homerecotag_rv_lists);
            // tv_line1 is used on bind without a null check, so this ID must be present whenever
            // rv_lists is.
            tv_line1 = itemView.findViewById(R.id.homerecotag_tv_line1);
        }
    }
}
