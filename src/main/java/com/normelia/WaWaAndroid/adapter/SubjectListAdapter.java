/*
 * Shows HomeThemeItem entries as image tiles in a RecyclerView. Divider lines are switched on and
 * off by position, assuming two tiles per row. Callers append entries with addItems. Tapping a
 * tile opens SubjectInfoActivity carrying that entry and an empty tagId.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.SubjectInfoActivity;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表
 */

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.MyViewHolder>{

    /**
     * Starts empty and only grows through addItems, so getItemCount counts every entry ever added.
     */
    private List<HomeThemeItem> items = new ArrayList<>();
    private Context context;

    public SubjectListAdapter(Context context){
        this.context = context;
    }

    @Override
    public SubjectListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecosubjectlist_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(SubjectListAdapter.MyViewHolder holder, final int position) {
        // Positions 0 and 1 form the first row, so only they draw the top line. Position 2 onward
        // hides it.
        if (position == 0 || position == 1){
            holder.v_top.setVisibility(View.VISIBLE);
        }else {
            holder.v_top.setVisibility(View.GONE);
        }
        // Even positions draw the left line and odd ones the right. For example, position 4 shows
        // left and position 5 shows right, giving one vertical line per column edge.
        if (position % 2 == 0){
            holder.v_left.setVisibility(View.VISIBLE);
            holder.v_right.setVisibility(View.GONE);
        }else {
            holder.v_left.setVisibility(View.GONE);
            holder.v_right.setVisibility(View.VISIBLE);
        }
        // Loads the entry's picture URL into iv_img through UIUtils.setNetImg. The -1 values and
        // the flags are passed as they stand, with their meaning set by that helper.
        UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_img, -1, -1, false, true);

        //点击事件
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with an empty tagId and the tapped item.
                Intent intent = new Intent(context, SubjectInfoActivity.class);
                // The empty tagId tells SubjectInfoActivity to rely on the themeItem extra passed
                // next.
                intent.putExtra("tagId", "");//跳到专辑详情页
                // The HomeThemeItem is passed whole, so it must be Serializable or Parcelable. The
                // position used is the one captured when this row was bound.
                intent.putExtra("themeItem", items.get(position));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must refresh it. A null list
     * throws in the loop.
     */
    public void addItems(ArrayList<HomeThemeItem> list){
        for (HomeThemeItem item : list) {
            items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        //item布局
        public RelativeLayout rl_item;
        //图片
        public ImageView iv_img;
        //名称
        public TextView tv_name;
        //上分割线
        public View v_top;
        //左竖线
        public View v_left;
        //右竖线
        public View v_right;

        /**
         * Views are found once per holder so binds only set visibility and images.
         */
        MyViewHolder(View itemView){
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.homerecosubjectlist_tv_name);
            v_left = itemView.findViewById(R.id.homerecosubjectlist_left);
            v_top = itemView.findViewById(R.id.homerecosubjectlist_top);
            v_right = itemView.findViewById(R.id.homerecosubjectlist_right);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.homerecosubjectlist_rl_item);
            iv_img = (ImageView) itemView.findViewById(R.id.homerecosubjectlist_iv_img);
        }
    }
}
