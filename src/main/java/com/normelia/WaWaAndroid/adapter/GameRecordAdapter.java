/*
 * Lists game records in a RecyclerView. Each row shows a player name, a formatted time, a colored
 * success or failure label and a round avatar. Callers append records with addItems, and every
 * bind reads them by position. Tapping a row opens GameRecordInfoActivity with the record and its
 * position when the network is available.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.GameRecordInfoActivity;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GameRecordAdapter extends RecyclerView.Adapter<GameRecordAdapter.MyViewHolder> {
    private Context context;
    /**
     * Filled only through addItems and read by getItemCount and every bind.
     */
    private List<GameRecordItem> items =new ArrayList<>();
    public GameRecordAdapter(Context context){
        this.context=context;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.gamerecord_item,parent, false);

        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }




    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_username.setText(items.get(position).getName());
        // ctime is a string of seconds, multiplied by 1000 to get milliseconds. For example, "60"
        // becomes 60000 ms. parseLong throws NumberFormatException on a non-numeric value.
        holder.tv_time.setText(UIUtils.date2Str(Long.parseLong(items.get(position).getCtime())*1000L,"yyyy-MM-dd  HH:mm:ss"));
        // Only "0" counts as a failed grab, shown in grey. Any other result is shown as a success
        // in green.
        if(items.get(position).getResult().equals("0")){
            holder.tv_status.setText("抓取失败");
            holder.tv_status.setTextColor(Color.rgb(186,186,186));
        }else{
            holder.tv_status.setText("抓取成功");
            holder.tv_status.setTextColor(Color.rgb(33,179,12));
        }
        // Loads the avatar clipped to a circle.
        UIUtils.setNetImgCicrleBead(context,items.get(position).getPic(),holder.iv_userimg,true);


        // A tap opens the record only when the network is available. Otherwise it shows the
        // not-connected toast.
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(UIUtils.isNetworkAvailable()){
                    Intent  intent=new Intent(context,GameRecordInfoActivity.class);
                    // "id" carries the adapter position, not a field of the record.
                    intent.putExtra("id",position);
                    intent.putExtra("gamerecord",items.get(position));
                    context.startActivity(intent);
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
     * Appends in order without notifying the adapter. Callers must call a notify method for the
     * new rows to appear.
     */
    public void addItems(ArrayList<GameRecordItem> list){
        for(GameRecordItem items1:list){
            items.add(items1);
        }
    }

    /**
     * Looks up the row views once when the layout is inflated.
     */
    class MyViewHolder extends  RecyclerView.ViewHolder{
        public RelativeLayout rl_bg;
        public ImageView iv_userimg;
        public TextView tv_username;
        public TextView tv_status;
        public TextView tv_time;
        MyViewHolder(View itemView) {
            super(itemView);
            rl_bg=(RelativeLayout) itemView.findViewById(R.id.gamerecord_item_rl_bg);
            iv_userimg=(ImageView) itemView.findViewById(R.id.gamerecord_item_iv_userimg);
            tv_username=(TextView) itemView.findViewById(R.id.gamerecord_item_tv_username);
            tv_status=(TextView) itemView.findViewById(R.id.gamerecord_item_tv_status);
            tv_time=(TextView) itemView.findViewById(R.id.gamerecord_item_tv_time);
        }

    }
}
