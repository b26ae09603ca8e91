/*
 * Fills a RecyclerView with player posts, each showing the nickname, text, a date derived from its
 * ctime, an avatar and a picture. Tapping the picture opens a full-image screen when a network
 * connection is available, and shows a toast otherwise. addItems appends posts to the existing
 * list without clearing it and without notifying the RecyclerView, so the caller must notify it
 * afterwards.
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
import com.normelia.WaWaAndroid.activity.ShowImgActivity;
import com.normelia.WaWaAndroid.domain.PlayerShowItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerShowFragmentAdapter extends RecyclerView.Adapter<PlayerShowFragmentAdapter.MyViewHolder>{
    private Context context;
    /**
     * Entries shown, in order. addItems appends to it, and nothing here clears it.
     */
    private List<PlayerShowItem> items = new ArrayList<>();

    public PlayerShowFragmentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个view对象
        View view = LayoutInflater.from(context).inflate(R.layout.playershowfragment_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    /**
     * RecyclerView列表填充数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_username.setText(items.get(position).getNickName());//昵称
        holder.tv_body.setText(items.get(position).getBody());//状态
        // getCtime() is a count of seconds as a decimal string, and multiplying by 1000 gives
        // milliseconds for date2Day. For example "60" becomes 60000 ms. A non-numeric or null
        // ctime throws during binding.
        holder.tv_time.setText(UIUtils.date2Day(Long.parseLong(items.get(position).getCtime()) * 1000));//时间
        UIUtils.setNetImg(context, items.get(position).getHeadFile(), holder.iv_userimg, -1, -1, false, true);//头像
        UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_pic, -1, -1, false, true);//图像
        // A new listener is set on every bind, so a recycled holder opens the picture for the
        // position it was last bound to.
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent = new Intent(context, ShowImgActivity.class);
                    // ShowImgActivity receives the picture URL under the "imgurl" extra key, so
                    // the key must match what that screen reads.
                    intent.putExtra("imgurl", items.get(position).getPic());
                    context.startActivity(intent);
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
     * RecyclerView中添加数据
     * @param list
     */
    public void addItems(ArrayList<PlayerShowItem> list){
        // Appends after the posts already shown, so existing positions stay put and new posts
        // appear after them once the caller notifies the RecyclerView.
        for (PlayerShowItem item : list) {
            items.add(item);
        }
    }

    /**
     * Looks up the five views of playershowfragment_item once when the holder is created, so
     * binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_userimg;
        public ImageView iv_pic;
        public TextView tv_username;
        public TextView tv_body;
        public TextView tv_time;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_userimg = (ImageView) itemView.findViewById(R.id.playershow_item_iv_userimg);
            iv_pic = (ImageView) itemView.findViewById(R.id.playershow_item_iv_pic);
            tv_username = (TextView) itemView.findViewById(R.id.playershow_item_tv_username);
            tv_body = (TextView) itemView.findViewById(R.id.playershow_item_tv_body);
            tv_time = (TextView) itemView.findViewById(R.id.playershow_item_tv_time);
        }
    }
}
