/*
 * Displays the daily task list in a RecyclerView and turns taps on each row's right-hand button
 * into actions. addItems replaces the backing list, and onBindViewHolder reads each
 * DailyTaskItem's name, count, prize number, type and status to fill its row. Type and status
 * together choose the button caption and image. On a tap they choose whether to post an EventItem
 * on the default EventBus, open WwjPayActivity3 or show a toast. Receivers get the row index
 * through setPos, so they depend on the same list order as this adapter.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.WwjPayActivity3;
import com.normelia.WaWaAndroid.domain.DailyTaskItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * Description: 每日任务适配器
 */

public class DailyTaskAdapter extends RecyclerView.Adapter<DailyTaskAdapter.MyViewHolder>{

    private Context context;
    /**
     * The adapter owns this backing list; addItems clears and refills it rather than replacing the
     * reference.
     */
    private List<DailyTaskItem> items = new ArrayList<>();

    public DailyTaskAdapter(Context con){
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dailytask_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The name is a MessageFormat pattern filled with getNum, so a name containing {0} with
        // num 3 shows 3 in that place, and single quotes in the name act as escapes. A blank name
        // leaves tv_name untouched, so a recycled holder keeps the text from the row it showed
        // before.
        String name = items.get(position).getName();
        if(StringUtils.isNotBlank(name)){
            name = MessageFormat.format(name, items.get(position).getNum());
            holder.tv_name.setText(name);
        }
        holder.tv_info.setText("X"+items.get(position).getPrizeNum());
        // Only the last row shows the bottom view; both states are set because holders are
        // recycled.
        if(position == items.size() - 1){
            holder.v_bot.setVisibility(View.VISIBLE);
        }else{
            holder.v_bot.setVisibility(View.GONE);
        }
        // Types 5 and 6 show 分享 (share) with the default image unless status is 1, which shows 领取
        // (claim) with the selected image. Types 3 and 2 show 充值 or 抓娃娃 for status 0, 领取 for 1 and
        // 已领取 (claimed) for anything else. Any other type sets neither view and keeps the recycled
        // holder's caption and image.
        if(items.get(position).getType() == 5){
            if(items.get(position).getStatus() == 0){
                holder.tv_sharetitle.setText("分享");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }else if(items.get(position).getStatus() == 1){
                holder.tv_sharetitle.setText("领取");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_select);
            }else{
                holder.tv_sharetitle.setText("分享");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }
        }else if(items.get(position).getType() == 6){
            if(items.get(position).getStatus() == 0){
                holder.tv_sharetitle.setText("分享");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }else if(items.get(position).getStatus() == 1){
                holder.tv_sharetitle.setText("领取");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_select);
            }else{
                holder.tv_sharetitle.setText("分享");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }
        }else if(items.get(position).getType() == 3){
            if(items.get(position).getStatus() == 0){
                holder.tv_sharetitle.setText("充值");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }else if(items.get(position).getStatus() == 1){
                holder.tv_sharetitle.setText("领取");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_select);
            }else{
                holder.tv_sharetitle.setText("已领取");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }
        }else if(items.get(position).getType() == 2){
            if(items.get(position).getStatus() == 0){
                holder.tv_sharetitle.setText("抓娃娃");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }else if(items.get(position).getStatus() == 1){
                holder.tv_sharetitle.setText("领取");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_select);
            }else{
                holder.tv_sharetitle.setText("已领取");
                holder.iv_right.setImageResource(R.drawable.img_dailytask_right_def);
            }
        }
        // The listener captures the position from this bind and rereads items at tap time, so the
        // action follows whatever item sits at that index when the button is tapped.
        holder.iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection no action runs; only the not-connected toast
                // appears.
                if(UIUtils.isNetworkAvailable()){
                    // Status 0 means the task is not done. Share types 5 and 6 post an event with
                    // the row index, type 3 opens the pay screen directly, and type 2 posts
                    // dailytask_goback with no index. Other types do nothing.
                    if(items.get(position).getStatus() == 0){
                        if(items.get(position).getType() == 5){
                            EventItem eventItem = new EventItem("dailytask_sharecircle");
                            eventItem.setPos(position);
                            EventBus.getDefault().post(eventItem);
                        }else if(items.get(position).getType() == 6){
                            EventItem eventItem = new EventItem("dailytask_shareweixin");
                            eventItem.setPos(position);
                            EventBus.getDefault().post(eventItem);
                        }else if(items.get(position).getType() == 3){
                            Intent intent_pay = new Intent(context, WwjPayActivity3.class);
                            context.startActivity(intent_pay);
                        }else if(items.get(position).getType() == 2){
                            EventItem eventItem = new EventItem("dailytask_goback");
                            EventBus.getDefault().post(eventItem);
                        }
                    }else if(items.get(position).getStatus() == 1){
                        // Status 1 posts dailytask_get with the row index for every type, leaving
                        // the receiver to decide what to claim.
                        EventItem eventItem = new EventItem("dailytask_get");
                        eventItem.setPos(position);
                        EventBus.getDefault().post(eventItem);
                    }else{
                        // For any other status, share tasks can run again with the same events as
                        // status 0, and every other type only shows the 已领取 toast.
                        if(items.get(position).getType() == 5){
                            EventItem eventItem = new EventItem("dailytask_sharecircle");
                            eventItem.setPos(position);
                            EventBus.getDefault().post(eventItem);
                        }else if(items.get(position).getType() == 6){
                            EventItem eventItem = new EventItem("dailytask_shareweixin");
                            eventItem.setPos(position);
                            EventBus.getDefault().post(eventItem);
                        }else{
                            UIUtils.showToast("已领取");
                        }
                    }
                }else{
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
     * Looks up the row's views once per inflated layout so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_name;
        public TextView tv_info;
        public TextView tv_sharetitle;
        public ImageView iv_right;
        public View v_bot;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.dailytask_recyitem_tv_name);
            tv_info = (TextView) itemView.findViewById(R.id.dailytask_recyitem_tv_info);
            tv_sharetitle = (TextView) itemView.findViewById(R.id.dailytask_recyitem_tv_sharetitle);
            iv_right = (ImageView) itemView.findViewById(R.id.dailytask_recyitem_iv_right);
            v_bot = itemView.findViewById(R.id.dailytask_recyitem_bot);
        }
    }

    /**
     * 添加数据
     * @param list
     */
    public void addItems(ArrayList<DailyTaskItem> list){
        // Clearing before the copy makes each call replace the whole list. A null list throws
        // NullPointerException in the loop after the old items are already gone.
        items.clear();
        for(DailyTaskItem item : list){
            items.add(item);
        }
    }

}
