/*
 * Shows catch records as rows of avatar, nickname, doll name and time in a plain RecyclerView.
 * addItems swaps the whole list for the new one, and each bind formats the record's creation time
 * through UIUtils.date2Day.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.CatchItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class CatchDollFragmentAdapter extends RecyclerView.Adapter<CatchDollFragmentAdapter.MyViewHolder> {

    private List<CatchItem> items = new ArrayList<CatchItem>();

    private Context context;

    public CatchDollFragmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public CatchDollFragmentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.catchdollfragment_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CatchDollFragmentAdapter.MyViewHolder holder, final int position) {
        holder.tv_username.setText(items.get(position).getNickName());
        holder.tv_dollname.setText(items.get(position).getDollName());
        // getCtime must hold whole seconds as decimal digits, or Long.parseLong throws
        // NumberFormatException. The value is multiplied by 1000 to get milliseconds, so "60"
        // becomes 60000.
        holder.tv_time.setText(UIUtils.date2Day(Long.parseLong(items.get(position).getCtime()) * 1000));
        UIUtils.setNetImgCicrleBead(context, items.get(position).getHead(), holder.iv_userimg, true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(ArrayList<CatchItem> list) {
        // Clearing first makes each call replace the shown records instead of adding to them, so
        // an empty list leaves the adapter empty. The adapter is not notified here, so the caller
        // must refresh it.
        items.clear();
        for (CatchItem item : list) {
            items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_userimg;
        public TextView tv_username;
        public TextView tv_dollname;
        public TextView tv_time;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_userimg = itemView.findViewById(R.id.catch_item_iv_userimg);
            tv_username = itemView.findViewById(R.id.catch_item_tv_username);
            tv_dollname = itemView.findViewById(R.id.catch_item_tv_dollname);
            tv_time = itemView.findViewById(R.id.catch_item_tv_time);
        }
    }
}
