/*
 * Lists announcements in a plain RecyclerView, choosing per row between two blocks inside the same
 * item view. A text-only block is used when the announcement has no picture, and a block with
 * title, body and a network image otherwise. The unused block and its divider are hidden with
 * GONE, and the divider under the last row is hidden too. Items arrive through addItems, which
 * appends to the adapter's own list.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AnounceItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AnounceAdapter extends RecyclerView.Adapter<AnounceAdapter.MyViewHolder> {
    /**
     * The adapter owns this list and only grows it; nothing here removes items.
     */
    private List<AnounceItem> items = new ArrayList<AnounceItem>();
    private Context context;

    public AnounceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AnounceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.anounce_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AnounceAdapter.MyViewHolder holder, final int position) {
        // getPic must be non-null, and an empty string selects the text-only block. Both blocks'
        // visibility is set on every bind because a recycled holder may still show either block
        // from an earlier row.
        if (items.get(position).getPic().equals("")) {
            holder.rl_layout1.setVisibility(View.VISIBLE);
            holder.view_linebot1.setVisibility(View.VISIBLE);
            holder.rl_layout2.setVisibility(View.GONE);
            holder.view_linebot2.setVisibility(View.GONE);

            // With 3 items, only position 2 drops its divider, so no line sits below the end of
            // the list.
            if (position == items.size() - 1) {
                holder.view_linebot1.setVisibility(View.GONE);
            }

            // Prefixing "" turns a null title or body into the text "null" instead of failing.
            holder.tv_title1.setText("" + items.get(position).getTitle());
            holder.tv_message1.setText("" + items.get(position).getBody());
        } else {
            holder.rl_layout1.setVisibility(View.GONE);
            holder.view_linebot1.setVisibility(View.GONE);
            holder.rl_layout2.setVisibility(View.VISIBLE);
            holder.view_linebot2.setVisibility(View.VISIBLE);

            if (position == items.size() - 1) {
                holder.view_linebot2.setVisibility(View.GONE);
            }

            holder.tv_title2.setText("" + items.get(position).getTitle());
            holder.tv_message2.setText("" + items.get(position).getBody());
            UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_img, -1, R.drawable.default_img, false, true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds the given items in order after any existing ones. It does not notify the adapter, so
     * the caller must call a notify method before the new rows show.
     */
    public void addItems(ArrayList<AnounceItem> list) {
        for (AnounceItem item : list) {
            items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_layout1;
        public RelativeLayout rl_layout2;
        public View view_linebot1;
        public View view_linebot2;
        public TextView tv_title1;
        public TextView tv_message1;
        public TextView tv_title2;
        public TextView tv_message2;
        public ImageView iv_img;

        MyViewHolder(View itemView) {
            super(itemView);
            rl_layout1 = itemView.findViewById(R.id.anounce_item_rl_layout1);
            rl_layout2 = itemView.findViewById(R.id.anounce_item_rl_layout2);
            view_linebot1 = itemView.findViewById(R.id.anounce_item_bottomline1);
            view_linebot2 = itemView.findViewById(R.id.anounce_item_bottomline2);

            tv_title1 = itemView.findViewById(R.id.anounce_item_tv_layout1_title);
            tv_message1 = itemView.findViewById(R.id.anounce_item_tv_layout1_message);
            tv_title2 = itemView.findViewById(R.id.anounce_item_tv_layout2_title);
            tv_message2 = itemView.findViewById(R.id.anounce_item_tv_layout2_message);
            iv_img = itemView.findViewById(R.id.anounce_item_iv_layout2_img);
        }
    }
}
