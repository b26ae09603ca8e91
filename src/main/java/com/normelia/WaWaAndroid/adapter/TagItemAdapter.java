/*
 * Renders a caller-supplied list of HomeRecoTagItem entries as icon-plus-title rows. A tap doesn't
 * open a screen itself. It posts an EventItem tagged "homereco_tag" on the default EventBus for
 * whichever subscriber handles it. The adapter keeps the caller's list reference rather than a
 * copy, so later changes to that list show up in getItemCount and binding.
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
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeRecoTagItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 标签item
 */

public class TagItemAdapter extends RecyclerView.Adapter<TagItemAdapter.MyViewHolder> {

    private Context context;
    /**
     * Shared with the caller, not copied. A null list fails at getItemCount.
     */
    private List<HomeRecoTagItem> lists;
    /**
     * Copied onto every posted event so the subscriber can tell which screen the tap came from.
     */
    private boolean isHome;

    public TagItemAdapter(Context context, List<HomeRecoTagItem> lists, boolean isHome) {
        this.context = context;
        this.lists = lists;
        this.isHome = isHome;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tagitem_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The title is also what the tap sends as the event hint.
        holder.tv_msg.setText(lists.get(position).getTitle());
        // Icon URL goes through UIUtils.setNetImg, with the numeric and boolean arguments taken as
        // they stand.
        UIUtils.setNetImg(context, lists.get(position).getIcon(), holder.iv_img, -1, -1, false, false);
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast, and no event is posted.
                if (UIUtils.isNetworkAvailable()){
                    // The event carries the tapped tag's title as its hint plus the isHome flag.
                    // Delivery goes to subscribers registered on EventBus.getDefault().
                    EventItem eventItem = new EventItem("homereco_tag");
                    eventItem.setHint(lists.get(position).getTitle());
                    eventItem.setHome(isHome);
                    EventBus.getDefault().post(eventItem);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return lists.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        //item 布局
        public RelativeLayout rl_item;
        //图标
        public ImageView iv_img;
        //标语
        public TextView tv_msg;

        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.tagitem_rl_item);
            iv_img = (ImageView) itemView.findViewById(R.id.tagitem_iv_img);
            tv_msg = (TextView) itemView.findViewById(R.id.tagitem_tv_msg);
        }
    }

}
