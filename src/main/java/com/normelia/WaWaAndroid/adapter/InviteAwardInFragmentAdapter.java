/*
 * Lists friend-invitation rewards in a plain RecyclerView. Each row shows a coin amount, a
 * description built from a pattern, and an action button whose text, background and tap behaviour
 * depend on the item's status of 0, 1 or 2. Taps never change data directly: they post EventItem
 * messages on the default EventBus ("invite_share" for status 0, "friendin_get" with the row
 * position for status 1) or show a toast. Each of those actions first checks network availability.
 * Rows come in through addItems, which appends to a list the adapter owns.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.InviteFriendInItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class InviteAwardInFragmentAdapter extends RecyclerView.Adapter<InviteAwardInFragmentAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty, so the adapter shows no rows until addItems is called.
     */
    private List<InviteFriendInItem> items = new ArrayList<>();

    public InviteAwardInFragmentAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.inviteaward_friendin_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only the last row shows view_bot. With three items, positions 0 and 1 hide it and
        // position 2 shows it.
        if (position != items.size() - 1) {
            holder.view_bot.setVisibility(View.GONE);
        } else {
            holder.view_bot.setVisibility(View.VISIBLE);
        }
        // Concatenates the prize value with the "金币" suffix, so a prize of 50 shows as "50金币".
        holder.tv_coin.setText(items.get(position).getPrizeNum() + "金币");
        String str_num = items.get(position).getName();

        // getName is treated as a MessageFormat pattern filled with getNum; a name of "{0}
        // friends" with a num of 3 becomes "3 friends". A blank or null name skips setText, so
        // tv_num keeps whatever text the view already had.
        if (StringUtils.isNotBlank(str_num)) {
            str_num = MessageFormat.format(str_num, items.get(position).getNum());
            holder.tv_num.setText(str_num);
        }
        // Any status other than 0, 1 or 2 changes neither background nor text, so the button keeps
        // its previous look.
        if (items.get(position).getStatus() == 0) {
            holder.tv_submit.setBackgroundResource(R.drawable.inviteawardfrinedin_item_submit_shape);
            holder.tv_submit.setText("邀请");
        } else if (items.get(position).getStatus() == 1) {
            holder.tv_submit.setBackgroundResource(R.drawable.inviteawardfrinedin_item_getsubmit_shape);
            holder.tv_submit.setText("领取");
        } else if (items.get(position).getStatus() == 2) {
            holder.tv_submit.setBackgroundResource(R.drawable.inviteawardfrinedin_item_unsubmit_shape);
            holder.tv_submit.setText("已邀请");
        }
        holder.tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status is read again at tap time rather than taken from bind, so the action
                // follows the item's current status even if the row has not been rebound.
                if (items.get(position).getStatus() == 0) {
                    if (UIUtils.isNetworkAvailable()) {
                        EventItem eventItem = new EventItem("invite_share");
                        EventBus.getDefault().post(eventItem);
                    } else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                } else if (items.get(position).getStatus() == 1) {
                    if (UIUtils.isNetworkAvailable()) {
                        EventItem eventItem = new EventItem("friendin_get");
                        // The position tells the subscriber which reward row to claim.
                        eventItem.setPos(position);
                        EventBus.getDefault().post(eventItem);
                    } else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                } else if (items.get(position).getStatus() == 2) {
                    // Status 2 posts nothing and only shows a toast, which is the network message
                    // when offline.
                    if (UIUtils.isNetworkAvailable()) {
                        UIUtils.showToast("已邀请");
                    } else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends every element in iteration order. A null argument throws NullPointerException in the
     * for-each.
     */
    public void addItems(ArrayList<InviteFriendInItem> list) {
        for (InviteFriendInItem inItem : list) {
            items.add(inItem);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_coin, tv_num, tv_submit;
        public View view_bot;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_coin = itemView.findViewById(R.id.inviteawardin_item_tv_coin);
            tv_num = itemView.findViewById(R.id.inviteawardin_item_tv_num);
            tv_submit = itemView.findViewById(R.id.inviteawardin_item_tv_submit);
            view_bot = itemView.findViewById(R.id.inviteawardin_item_bot);
        }
    }
}
