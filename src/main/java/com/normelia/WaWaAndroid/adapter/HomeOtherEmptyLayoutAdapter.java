/*
 * Shows one fixed item whose only content is a text view that appears or hides according to the
 * first flag in a list supplied by the caller. The list is held by reference, so the caller can
 * change that flag and notify the adapter to switch the text, while the given LayoutHelper is
 * handed back unchanged so the DelegateAdapter can place this block.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;

import java.util.List;

public class HomeOtherEmptyLayoutAdapter extends DelegateAdapter.Adapter<HomeOtherEmptyLayoutAdapter.MyViewHolder> {
    private Context context;
    private List<Boolean> list_empty;
    private LayoutHelper layoutHelper;

    public HomeOtherEmptyLayoutAdapter(Context context, List<Boolean> list_empty, LayoutHelper layoutHelper) {
        this.context = context;
        this.list_empty = list_empty;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homeotherempty_recyitem, parent, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only element 0 is read; an empty list makes this get throw.
        if (list_empty.get(0)) {
            holder.tv_none.setVisibility(View.VISIBLE);
        } else {
            holder.tv_none.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {

        // Always exactly one row, whatever the list holds.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_none;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_none = (TextView) itemView.findViewById(R.id.homeotherempty_item_tv_none);

        }

    }
}
