/*
 * Shows a ranking list in which each row has a rank marker, the user's avatar and name, the first
 * gift of the entry, and a count with a unit text. The first three positions get medal images and
 * later positions get a number. The gift's id selects a fixed image and text, or a lookup in the
 * doll config. The unit text comes from the item's numeric type.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.DailyRankItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class RankCommonAdapter extends RecyclerView.Adapter<RankCommonAdapter.MyViewHolder> {
    /**
     * Filled only by addItems, which replaces the whole contents on each call.
     */
    private List<DailyRankItem> items = new ArrayList<DailyRankItem>();

    public RankCommonAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public RankCommonAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activeranklist_recyitem,
                parent, false);
        return new RankCommonAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RankCommonAdapter.MyViewHolder holder, final int position) {
        // Positions 0 to 2 show a medal image and hide the index text. From position 3 on, the
        // index is position + 1, so position 3 shows "4". Both views are set in every branch
        // because holders are recycled.
        if (position == 0) {
            holder.tv_index.setVisibility(View.GONE);
            holder.iv_topimg.setVisibility(View.VISIBLE);
            holder.iv_topimg.setImageResource(R.drawable.img_active_no1);
        } else if (position == 1) {
            holder.tv_index.setVisibility(View.GONE);
            holder.iv_topimg.setVisibility(View.VISIBLE);
            holder.iv_topimg.setImageResource(R.drawable.img_active_no2);
        } else if (position == 2) {
            holder.tv_index.setVisibility(View.GONE);
            holder.iv_topimg.setVisibility(View.VISIBLE);
            holder.iv_topimg.setImageResource(R.drawable.img_active_no3);
        } else {
            holder.tv_index.setVisibility(View.VISIBLE);
            holder.iv_topimg.setVisibility(View.GONE);
            holder.tv_index.setText((position + 1) + "");
        }

        holder.tv_name.setText(items.get(position).getNickName());

        UIUtils.setNetImgDontAnimCicrle(context, items.get(position).getHeadFile(), holder.iv_img,
                R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);

        // Only the first gift of an item is read, so every item needs a gift list with at least
        // one entry. A did of "-99" and a did of "-1" each get a fixed image and text, and the
        // "-1" text adds the gift's count.
        if (items.get(position).getList_gifts().get(0).getDid().equals("-99")) {
            holder.iv_giftimg.setImageResource(R.drawable.img_randomdoll);
            holder.tv_jifen.setText("随机娃娃");
        } else if (items.get(position).getList_gifts().get(0).getDid().equals("-1")) {
            holder.iv_giftimg.setImageResource(R.drawable.snatch_luckydraw_icon_img);
            holder.tv_jifen.setText("金币x" + items.get(position).getList_gifts().get(0).getNum());
        } else {
            // Any other did is looked up in the doll config. When it is not found, neither the
            // gift text nor the gift image is set here.
            AllconfigDollInfoItem dollitem = UIUtils.getConfigDollInfo(context, items.get(position).getList_gifts().get(0).getDid());
            if (dollitem != null) {
                holder.tv_jifen.setText(dollitem.getName());
                UIUtils.setNetImg(context, dollitem.getPic(), holder.iv_giftimg, -1, -1, false, true);
            }
        }
        // tv_num gets the count as given. The unit suffix depends on the type: 1 to 4 and -1 each
        // have their own text, and any other type sets no suffix.
        holder.tv_num.setText(items.get(position).getNum());
        if (items.get(position).getType() == 1) {
            holder.tv_numinfo.setText(" 个好友");
        } else if (items.get(position).getType() == 2) {
            holder.tv_numinfo.setText(" 娃娃积分");
        } else if (items.get(position).getType() == 3) {
            holder.tv_numinfo.setText(" 充值积分");
        } else if (items.get(position).getType() == 4) {
            holder.tv_numinfo.setText(" 次");
        } else if (items.get(position).getType() == -1) {
            holder.tv_numinfo.setText(" 积分");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_img;
        public ImageView iv_topimg;
        public TextView tv_name;
        public TextView tv_num;
        public TextView tv_numinfo;
        public TextView tv_jifen;
        public ImageView iv_giftimg;
        public TextView tv_index;

        public MyViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.activeranklist_item_iv_userimg);
            iv_topimg = (ImageView) view.findViewById(R.id.activeranklist_item_iv_indeximg);
            tv_name = (TextView) view.findViewById(R.id.activeranklist_item_tv_name);
            tv_num = (TextView) view.findViewById(R.id.activeranklist_item_tv_dollnum);
            tv_numinfo = (TextView) view.findViewById(R.id.activeranklist_item_tv_dollnummsg);
            tv_jifen = (TextView) view.findViewById(R.id.activeranklist_item_tv_jifennum);
            iv_giftimg = (ImageView) view.findViewById(R.id.activeranklist_item_iv_giftimg);
            tv_index = (TextView) view.findViewById(R.id.activeranklist_item_tv_index);
        }

    }

    /**
     * Clears before adding, so each call replaces the list with the new entries. It does not
     * notify RecyclerView, so the caller has to trigger the redraw.
     */
    public void addItems(ArrayList<DailyRankItem> items) {
        this.items.clear();
        for (DailyRankItem item : items) {
            this.items.add(item);
        }
    }
}
