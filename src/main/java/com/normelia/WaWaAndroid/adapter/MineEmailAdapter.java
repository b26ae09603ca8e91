/*
 * Shows a user's mail entries as RecyclerView rows, each with message text, a reward block, a date
 * and claim/delete buttons. addItems replaces the backing list, and onBindViewHolder reads from it
 * by position. Click handlers read the same list again at click time. Claim (status 1) and delete
 * taps post an EventItem carrying the row position to the default EventBus; a listener on that bus
 * does the actual work. With no network, a toast is shown instead.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EmailInfo;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Layout per row is chosen from EmailInfo.getGoldimg(): "false" selects the coin reward, "diamond"
 * selects the diamond reward, and any other value is used as an image address for the doll reward.
 */
public class MineEmailAdapter extends RecyclerView.Adapter<MineEmailAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 until addItems is called.
     */
    private List<EmailInfo> items = new ArrayList<>();

    public MineEmailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mineemail_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_dollimg;
        public TextView tv_message;
        public TextView tv_get;
        public TextView tv_delte;
        public TextView tv_dollnum;
        public TextView tv_goldnum;
        public TextView tv_datetime;
        public RelativeLayout rl_goldimg;
        public RelativeLayout rl_dollimg;
        public ImageView iv_goldimg;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_dollimg = (ImageView) itemView.findViewById(R.id.mineemail_recyitem_iv_dollimg);
            tv_message = (TextView) itemView.findViewById(R.id.mineemail_recyitem_tv_message);
            tv_get = (TextView) itemView.findViewById(R.id.mineemail_recyitem_tv_getinfo);
            tv_delte = (TextView) itemView.findViewById(R.id.mineemail_recyitem_tv_delete);
            tv_dollnum = (TextView) itemView.findViewById(R.id.mineemail_recyitem_tv_dollnum);
            tv_goldnum = (TextView) itemView.findViewById(R.id.mineemail_recyitem_tv_goldnum);
            tv_datetime = (TextView) itemView.findViewById(R.id.mineemail_recyitem_tv_datetime);
            rl_goldimg = (RelativeLayout) itemView.findViewById(R.id.mineemail_recyitem_rl_goldimg);
            rl_dollimg = (RelativeLayout) itemView.findViewById(R.id.mineemail_recyitem_rl_dollimg);
            iv_goldimg = (ImageView) itemView.findViewById(R.id.mineemail_recyitem_iv_goldimg);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every branch below reads through items.get(position), so position must be inside the
        // current list.
        holder.tv_message.setText(items.get(position).getContent());

        // Coin reward: the doll block is hidden and the gold block shows the coin icon. For
        // example, getGoldnum() "5" gives "x5".
        if (items.get(position).getGoldimg().equals("false")) {
            holder.rl_dollimg.setVisibility(View.GONE);
            holder.rl_goldimg.setVisibility(View.VISIBLE);
            holder.iv_goldimg.setImageResource(R.drawable.snatch_shortcutpay_minecoin);
            holder.tv_goldnum.setText("x" + items.get(position).getGoldnum());
            // A count of "-1" hides the whole reward block, even after the icon and text were set
            // just above.
            if (items.get(position).getGoldnum().equals("-1")) {
                holder.rl_goldimg.setVisibility(View.GONE);
            }
        } else if (items.get(position).getGoldimg().equals("diamond")) {
            holder.rl_dollimg.setVisibility(View.GONE);
            holder.rl_goldimg.setVisibility(View.VISIBLE);
            holder.iv_goldimg.setImageResource(R.drawable.img_diamond);
            holder.tv_goldnum.setText("x" + items.get(position).getGoldnum());
            if (items.get(position).getGoldnum().equals("-1")) {
                holder.rl_goldimg.setVisibility(View.GONE);
            }
        } else {
            // Doll reward: the count goes to the doll counter instead of the gold counter, and the
            // goldimg string is the picture source.
            holder.rl_dollimg.setVisibility(View.VISIBLE);
            holder.rl_goldimg.setVisibility(View.GONE);
            holder.tv_dollnum.setText("x" + items.get(position).getGoldnum());
            // A blank or whitespace-only image string skips loading, so the image view keeps
            // whatever it already showed.
            if (StringUtils.isNotBlank(items.get(position).getGoldimg())) {
                UIUtils.setNetImg(context, items.get(position).getGoldimg(), holder.iv_dollimg, -1, -1, false, false);
            }
        }
        // ctime is in seconds; multiplying by 1000L turns it into milliseconds in long arithmetic.
        // For example, 1500000000 × 1000 = 1.5×10^12, which an int product could not hold.
        holder.tv_datetime.setText(UIUtils.date2Day(items.get(position).getCtime() * 1000L));
        // Status 0 and status 1 draw the same active claim button. They differ only in what a tap
        // does.
        if (items.get(position).getStatus() == 0) {
            holder.tv_delte.setVisibility(View.GONE);
            holder.tv_get.setVisibility(View.VISIBLE);
            holder.tv_get.setBackgroundResource(R.drawable.mineemail_item_get_shape);
            holder.tv_get.setText("领取");
            holder.tv_get.setTextColor(Color.WHITE);
        } else if (items.get(position).getStatus() == 1) {
            holder.tv_delte.setVisibility(View.GONE);
            holder.tv_get.setVisibility(View.VISIBLE);
            holder.tv_get.setBackgroundResource(R.drawable.mineemail_item_get_shape);
            holder.tv_get.setText("领取");
            holder.tv_get.setTextColor(Color.WHITE);
        } else if (items.get(position).getStatus() == 2) {
            // In the claimed state the delete button appears only when getIsDelete() is the string
            // "true".
            if (items.get(position).getIsDelete().equals("true")) {
                holder.tv_delte.setVisibility(View.VISIBLE);
            } else {
                holder.tv_delte.setVisibility(View.GONE);
            }
            holder.tv_get.setVisibility(View.VISIBLE);
            // Claimed rows keep the button visible but switch to the "got" background and grey
            // text (175,175,175).
            holder.tv_get.setBackgroundResource(R.drawable.mineemail_item_geted_shape);
            holder.tv_get.setText("已领取");
            holder.tv_get.setTextColor(Color.rgb(175, 175, 175));
        }

        // The listener captures the bind-time position but re-reads the status when tapped. For
        // example, status 0 toasts that claiming is not available yet, status 1 posts
        // "mineemail_get", and status 2 toasts that it was already claimed.
        holder.tv_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (items.get(position).getStatus() == 0) {
                    UIUtils.showToast("暂不可领取");
                } else if (items.get(position).getStatus() == 1) {
                    // Logs the status under the "mineemail_adapter" tag before the network check.
                    UIUtils.setLogInfo("mineemail_adapter", items.get(position).getStatus() + "");
                    if (UIUtils.isNetworkAvailable()) {
                        EventItem eventItem = new EventItem("mineemail_get");
                        eventItem.setPos(position);
                        EventBus.getDefault().post(eventItem);
                    } else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                } else if (items.get(position).getStatus() == 2) {
                    UIUtils.showToast("已经领取");
                }
            }
        });
        // The delete button is only visible for claimed rows flagged deletable, so this path
        // starts from status 2. It posts "mineemail_delete" with the row position.
        holder.tv_delte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    EventItem eventItem = new EventItem("mineemail_delete");
                    eventItem.setPos(position);
                    EventBus.getDefault().post(eventItem);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the contents of the adapter's own list rather than keeping the caller's list; an
     * empty argument leaves the adapter empty. No notify call happens here, so the RecyclerView
     * redraws only when this adapter is notified.
     */
    public void addItems(ArrayList<EmailInfo> list) {
        items.clear();
        for (EmailInfo item : list) {
            items.add(item);
        }
    }
}
