/*
 * Lists recall records, one line per record, in the form "date  you recalled  nickname". A bottom
 * image is shown only under the last row.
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
import com.normelia.WaWaAndroid.domain.RecallOldItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RecallOldAdapter extends RecyclerView.Adapter<RecallOldAdapter.MyViewHolder> {
    private List<RecallOldItem> items = new ArrayList<RecallOldItem>();

    public RecallOldAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public RecallOldAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recallold_recyitem,
                parent, false);
        return new RecallOldAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecallOldAdapter.MyViewHolder holder, final int position) {
        // The else branch is needed because a recycled holder keeps iv_bot visible from an earlier
        // last row.
        if (position == (items.size() - 1)) {
            holder.iv_bot.setVisibility(View.VISIBLE);
        } else {
            holder.iv_bot.setVisibility(View.GONE);
        }

        // recall_time is parsed as whole seconds and multiplied by 1000 to get milliseconds before
        // it is formatted as yyyy.M.d. For example, "1500000000" becomes 1500000000000. A
        // non-numeric value makes Long.parseLong throw NumberFormatException.
        holder.tv_info.setText(UIUtils.date2Str(Long.parseLong(items.get(position).getRecall_time()) * 1000, "yyyy.M.d") + "  您召回了  " + items.get(position).getNickName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_info;
        public ImageView iv_bot;

        MyViewHolder(View view) {
            super(view);
            tv_info = (TextView) view.findViewById(R.id.recall_item_tv_info);
            iv_bot = (ImageView) view.findViewById(R.id.recall_item_iv_bot);
        }

    }

    /**
     * Appends without clearing or notifying, so the caller must refresh the adapter. The bottom
     * image only moves to the new last row once the rows are bound again.
     */
    public void addItems(ArrayList<RecallOldItem> items) {
        for (RecallOldItem item : items) {
            this.items.add(item);
        }
    }
}
