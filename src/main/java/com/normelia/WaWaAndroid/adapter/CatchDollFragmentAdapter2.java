/*
 * Shows catch records with avatar, nickname, time and a video button, and opens playback for a
 * record when the button is tapped. addItems replaces the list. Binding hides the top divider on
 * the first row only and wires the button. On tap, the button checks the network, then the
 * record's video URL, and either starts VideoComPlainActivity or shows a toast. Nothing is
 * launched when the network check fails or the URL is blank.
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
import com.normelia.WaWaAndroid.activity.VideoComPlainActivity;
import com.normelia.WaWaAndroid.domain.CatchItem;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CatchDollFragmentAdapter2 extends RecyclerView.Adapter<CatchDollFragmentAdapter2.MyViewHolder> {

    private List<CatchItem> items = new ArrayList<>();

    private Context context;

    public CatchDollFragmentAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public CatchDollFragmentAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.catchdollfragment_item2, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final CatchDollFragmentAdapter2.MyViewHolder holder, final int position) {
        // Position 0 hides the separator so the list starts without a line above it, and every
        // other row shows one. Both cases are set because holders are recycled.
        if(position==0){
            holder.topline.setVisibility(View.GONE);
        }else {
            holder.topline.setVisibility(View.VISIBLE);
        }
        holder.tv_username.setText(items.get(position).getNickName());
        // getCtime must parse as a decimal count of seconds; multiplying by 1000 passes
        // milliseconds to date2Day.
        holder.tv_time.setText(UIUtils.date2Day(Long.parseLong(items.get(position).getCtime()) * 1000));
        UIUtils.setNetImgDontAnimCicrle(context, items.get(position).getHead(), holder.iv_userimg,R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
        // The listener keeps the position from bind time but reads items only when tapped, so the
        // list must still hold that index when the click happens.
        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNetworkAvailable()){
                    // isNotBlank rejects null, empty and whitespace-only URLs. Those cases get a
                    // toast saying the video is not ready yet instead of opening the player.
                    if(StringUtils.isNotBlank(items.get(position).getVideoUrl())){
                        Intent intent=new Intent(context, VideoComPlainActivity.class);
                        // Only the video URL is filled in, and the activity receives the record
                        // under the key "gameRecordItem".
                        GameRecordItem item=new GameRecordItem();
                        item.setVideo_url(items.get(position).getVideoUrl());
                        intent.putExtra("gameRecordItem",item);
                        context.startActivity(intent);
                    }else{
                        UIUtils.showToast("视频正在生成中");
                    }
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItems(ArrayList<CatchItem> list) {
        // Replaces the list instead of appending to it. The caller must notify the adapter
        // afterwards for the rows to redraw.
        items.clear();
        for (CatchItem item : list) {
            items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_userimg;
        public TextView tv_username;
        public ImageView iv_video;
        public TextView tv_time;
        public View topline;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_userimg = itemView.findViewById(R.id.catch_item_iv_userimg);
            iv_video = itemView.findViewById(R.id.catch_item_iv_video);
            tv_username = itemView.findViewById(R.id.catch_item_tv_username);
            tv_time = itemView.findViewById(R.id.catch_item_tv_time);
            topline=itemView.findViewById(R.id.catch_item_topline);
        }
    }
}
