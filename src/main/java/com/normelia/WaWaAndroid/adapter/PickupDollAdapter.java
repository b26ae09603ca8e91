/*
 * Shows the dolls chosen for pickup in a RecyclerView, with each cell showing the image, name,
 * selected count and, for some items, a sell tag. addItems replaces the whole contents. The caller
 * must notify the RecyclerView afterwards, because nothing here does.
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
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class PickupDollAdapter extends RecyclerView.Adapter<PickupDollAdapter.MyViewHolder>{
    private Context context;
    /**
     * Owned copy of the entries to show, filled only by addItems.
     */
    private List<DollInfoItem> items = new ArrayList<>();

    public PickupDollAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建一个view对象
        View view = LayoutInflater.from(context).inflate(R.layout.pickupdoll_recyitem, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    /**
     * RecyclerView列表填充数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // getName() must not be null, because it is converted with toString() and trimmed before
        // display.
        holder.tv_dollname.setText(items.get(position).getName().toString().trim());//娃娃名
        UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_dollimg, -1, -1, false, true);//娃娃图
        // This adapter shows getSelectNum(), the selected count, with an "x" prefix, whereas
        // OrderInfoAdapter shows getMineNum().
        holder.tv_num.setText("x" + items.get(position).getSelectNum());//娃娃数量
        // getDid() must parse as an int, or binding throws. Ids from 9000 to 9500 inclusive show
        // the sell tag, for example 9200 shows it and 9600 hides it.
        int currentDid = Integer.parseInt(items.get(position).getDid());
        if (currentDid >= 9000 && currentDid <= 9500) {
            holder.iv_selltag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selltag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * RecyclerView中添加数据
     * @param list
     */
    public void addItems(ArrayList<DollInfoItem> list){
        // Clearing first makes each call a full replacement, so calling it twice with the same
        // list does not double the entries.
        items.clear();
        for (DollInfoItem item : list) {
            items.add(item);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView iv_dollimg;
        public TextView tv_dollname;
        public TextView tv_num;
        public ImageView iv_selltag;

        MyViewHolder(View itemView) {
            super(itemView);
            iv_dollimg = (ImageView) itemView.findViewById(R.id.pickupdollitem_iv_dollimg);
            tv_dollname = (TextView) itemView.findViewById(R.id.pickupdollitem_tv_dollname);
            tv_num = (TextView) itemView.findViewById(R.id.pickupdollitem_tv_dollnum);
            iv_selltag = (ImageView) itemView.findViewById(R.id.pickupdollitem_iv_selltag);
        }
    }
}
