/*
 * Renders a weekly doll ranking in which the earlier rows are ranked players and the final row is
 * the current user's own standing. addItems replaces the list. onBindViewHolder fills the name,
 * avatar and count for each row, then styles it by position: medal icons for the top three, a
 * numeral for the rest, and a highlighted "my rank" look for the last row. Every visibility and
 * background is set in each branch because views are recycled between positions.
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
import com.normelia.WaWaAndroid.domain.DollRankItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class DollRankWeekFragmentAdapter extends RecyclerView.Adapter<DollRankWeekFragmentAdapter.MyViewHolder>{

    private Context context;
    private List<DollRankItem> items = new ArrayList<>();

    public DollRankWeekFragmentAdapter(Context con){
        this.context = con;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.dollrankweekfragment_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The divider is hidden on the first and last rows; with a single item both checks match
        // row 0.
        if(position == 0 || position== items.size()-1){
            holder.topline.setVisibility(View.GONE);
        }else{
            holder.topline.setVisibility(View.VISIBLE);
        }
        holder.tv_username.setText(items.get(position).getNickName());
        UIUtils.setNetImgDontAnimCicrle(context, items.get(position).getHeadFile(), holder.iv_userimg
                , R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
        // The count gets the 个 measure-word suffix, so 12 shows as 12个.
        holder.tv_picktime.setText(items.get(position).getNum()+"个");
        // Positions 0 to 2 swap the numeral for a first, second or third medal image. From
        // position 3 on, the numeral is position + 1, so position 5 shows 6.
        if(position == 0){
            holder.tv_num.setVisibility(View.GONE);
            holder.iv_numimg.setVisibility(View.VISIBLE);
            holder.iv_numimg.setImageResource(R.drawable.dollrank_firsticon);
        }else if(position == 1){
            holder.tv_num.setVisibility(View.GONE);
            holder.iv_numimg.setVisibility(View.VISIBLE);
            holder.iv_numimg.setImageResource(R.drawable.dollrank_secondicon);
        }else if(position == 2){
            holder.tv_num.setVisibility(View.GONE);
            holder.iv_numimg.setVisibility(View.VISIBLE);
            holder.iv_numimg.setImageResource(R.drawable.dollrank_thirdicon);
        }else{
            holder.tv_num.setVisibility(View.VISIBLE);
            holder.iv_numimg.setVisibility(View.GONE);
            holder.tv_num.setText(""+(position+1));
        }
        // This block runs after the medal choice, so on the last row it overrides that choice. In
        // a three-item list, the third row shows the user's rank instead of the third medal.
        if(position == items.size()-1){
            holder.tv_minenum.setVisibility(View.VISIBLE);
            holder.rl_bg.setBackgroundColor(Color.rgb(211, 254, 251));
            // A mine number of -1 means unranked. Both the medal and the numeral end up hidden,
            // and the label reads 未上榜 (not ranked) above 我的排名 (my rank). Otherwise the numeral
            // shows the user's own rank, not position + 1.
            if(items.get(position).getMineNum() == -1){
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.iv_numimg.setVisibility(View.GONE);
                holder.tv_num.setVisibility(View.GONE);
                holder.tv_minenum.setText("未上榜\n我的排名");
            }else{
                holder.tv_minenum.setText("我的排名");
                holder.tv_num.setVisibility(View.VISIBLE);
                holder.iv_numimg.setVisibility(View.GONE);
                holder.tv_num.setText(""+items.get(position).getMineNum());
            }
        }else{
            // Rows other than the last reset to white, so a holder reused from the last row loses
            // its highlight.
            holder.rl_bg.setBackgroundColor(Color.rgb(255, 255, 255));
            holder.tv_minenum.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public ImageView iv_userimg;
        public TextView tv_username;
        public TextView tv_time;
        public View topline;
        public ImageView iv_numimg;
        public TextView tv_num;
        public TextView tv_minenum;
        public TextView tv_picktime;
        public RelativeLayout rl_bg;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_userimg = (ImageView) itemView.findViewById(R.id.dollrankweek_item_iv_userimg);
            tv_username = (TextView) itemView.findViewById(R.id.dollrankweek_item_tv_username);
            tv_time = (TextView) itemView.findViewById(R.id.dollrankweek_item_tv_time);
            topline = itemView.findViewById(R.id.dollrankweek_item_topline);
            iv_numimg = (ImageView) itemView.findViewById(R.id.dollrankweek_item_iv_numimg);
            tv_num = (TextView) itemView.findViewById(R.id.dollrankweek_item_tv_num);
            tv_minenum = (TextView) itemView.findViewById(R.id.dollrankweek_item_tv_minenum);
            tv_picktime = (TextView) itemView.findViewById(R.id.dollrankweek_item_tv_picktime);
            rl_bg = (RelativeLayout) itemView.findViewById(R.id.dollrankweek_item_rl_bg);
        }
    }

    /**
     * 添加数据
     * @param list
     */
    public void addItems(ArrayList<DollRankItem> list){
        // Replaces the whole list in the given order. Binding treats whatever item comes last as
        // the user's own row, so that entry must be at the end.
        items.clear();
        for(DollRankItem item : list){
            items.add(item);
        }
    }

}
