/*
 * Binds a ranking list into one section of a vlayout DelegateAdapter: each DailyRankItem becomes a
 * row with a rank badge, the user's avatar and nickname, a count with a unit suffix chosen by the
 * item's type, and the first gift's image and label. The LayoutHelper given to the constructor is
 * returned unchanged from onCreateLayoutHelper, so the host decides how the section is laid out.
 * The list is read directly at bind time, so changes to it show only after the host refreshes the
 * adapter.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.DailyRankItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.List;

public class ActiveRankListLayoutAdapter extends DelegateAdapter.Adapter<ActiveRankListLayoutAdapter.MyViewHolder> {

    private Context context;
    /**
     * The caller's list is kept by reference. getItemCount and every bind read it live, so its
     * size sets the row count and its order sets the rank badges.
     */
    private List<DailyRankItem> list_rankitems;
    private LayoutHelper layoutHelper;

    public ActiveRankListLayoutAdapter(Context context, List<DailyRankItem> list_rankitems, LayoutHelper layoutHelper) {
        this.context = context;
        this.list_rankitems = list_rankitems;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.activeranklist_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only the first three positions get a badge image; for example, position 1 loads the
        // second-place drawable, while position 3 and beyond hide the badge with GONE so it takes
        // no space. Every branch sets visibility because holders are recycled between rows.
        if (position == 0) {
            holder.iv_topimg.setVisibility(View.VISIBLE);
            holder.iv_topimg.setImageResource(R.drawable.img_active_no1);
        } else if (position == 1) {
            holder.iv_topimg.setVisibility(View.VISIBLE);
            holder.iv_topimg.setImageResource(R.drawable.img_active_no2);
        } else if (position == 2) {
            holder.iv_topimg.setVisibility(View.VISIBLE);
            holder.iv_topimg.setImageResource(R.drawable.img_active_no3);
        } else {
            holder.iv_topimg.setVisibility(View.GONE);
        }

        holder.tv_name.setText(list_rankitems.get(position).getNickName());
        UIUtils.setNetImgDontAnimCicrle(context, list_rankitems.get(position).getHeadFile(), holder.iv_img, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
        // Only the first gift is shown, so each item needs a non-empty gift list whose first entry
        // has a non-null id. The ids "-99" and "-1" pick a local image and a fixed label, and the
        // "-1" label appends the gift count. Any other id is looked up in the doll configuration
        // through UIUtils.
        if (list_rankitems.get(position).getList_gifts().get(0).getDid().equals("-99")) {
            holder.iv_giftimg.setImageResource(R.drawable.img_randomdoll);
            holder.tv_jifen.setText("随机娃娃");
        } else if (list_rankitems.get(position).getList_gifts().get(0).getDid().equals("-1")) {
            holder.iv_giftimg.setImageResource(R.drawable.snatch_luckydraw_icon_img);
            holder.tv_jifen.setText("金币x" + list_rankitems.get(position).getList_gifts().get(0).getNum());
        } else {
            AllconfigDollInfoItem item = UIUtils.getConfigDollInfo(context, list_rankitems.get(position).getList_gifts().get(0).getDid());
            // With no config entry for the id, the gift name and image are cleared.
            if (item != null) {
                holder.tv_jifen.setText(item.getName());
                UIUtils.setNetImg(context, item.getPic(), holder.iv_giftimg, -1, -1, false, true);
            } else {
                holder.tv_jifen.setText("");
                holder.iv_giftimg.setImageDrawable(null);
            }
        }
        // The unit text that follows the count comes from getType: the values 1 through 4 and -1
        // each set their own suffix, and any other type sets no suffix text here.
        holder.tv_num.setText(list_rankitems.get(position).getNum());
        if (list_rankitems.get(position).getType() == 1) {
            holder.tv_numinfo.setText(" 个好友");
        } else if (list_rankitems.get(position).getType() == 2) {
            holder.tv_numinfo.setText(" 娃娃积分");
        } else if (list_rankitems.get(position).getType() == 3) {
            holder.tv_numinfo.setText(" 充值积分");
        } else if (list_rankitems.get(position).getType() == 4) {
            holder.tv_numinfo.setText(" 次");
        } else if (list_rankitems.get(position).getType() == -1) {
            holder.tv_numinfo.setText(" 积分");
        }
    }


    @Override
    public int getItemCount() {
        return list_rankitems.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_img;
        public ImageView iv_topimg;
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_numinfo;
        public TextView tv_jifen;
        public ImageView iv_giftimg;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.activeranklist_item_iv_userimg);
            iv_topimg = itemView.findViewById(R.id.activeranklist_item_iv_indeximg);
            tv_name = itemView.findViewById(R.id.activeranklist_item_tv_name);
            tv_num = itemView.findViewById(R.id.activeranklist_item_tv_dollnum);
            tv_numinfo = itemView.findViewById(R.id.activeranklist_item_tv_dollnummsg);
            tv_jifen = itemView.findViewById(R.id.activeranklist_item_tv_jifennum);
            iv_giftimg = itemView.findViewById(R.id.activeranklist_item_iv_giftimg);
        }
    }
}
