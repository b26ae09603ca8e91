/*
 * Backs the nested doll list inside an order row. For each doll it shows an image, a name, the
 * owned count and a sell tag. It uses the list passed in by MineOrderAdapter, and each getView
 * call inflates and fills a new row view.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class MineOrderDollAdapter extends BaseAdapter {
    private Context context;
    private List<DollInfoItem> items = new ArrayList<>();

    public MineOrderDollAdapter(Context context, List<DollInfoItem> items) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so the field default is replaced.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DollInfoItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates and looks up all four child views again.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.mineorder_recyitem_item, null);
        holder.iv_dollimg = (ImageView) view.findViewById(R.id.mineorder_recyitem_item_iv_dollimg);
        holder.tv_dollname = (TextView) view.findViewById(R.id.mineorder_recyitem_item_tv_dollname);
        holder.tv_num = (TextView) view.findViewById(R.id.mineorder_recyitem_item_tv_dollnum);
        holder.iv_selltag = (ImageView)view.findViewById(R.id.mineorder_recyitem_item_iv_selltag);
        view.setTag(holder);

        UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_dollimg, -1, -1,false,true);
        holder.tv_dollname.setText(items.get(position).getName());
        // Shows the count from getMineNum, for example 2 as "x2".
        holder.tv_num.setText("x" + items.get(position).getMineNum());
        // Doll ids 9000..9500 carry the sell tag
        int currentDid = Integer.parseInt(items.get(position).getDid());
        if (currentDid >= 9000 && currentDid <= 9500) {
            holder.iv_selltag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selltag.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Holds the row's child views; it is attached to the row with setTag.
     */
    public final class ViewHolder {
        public ImageView iv_dollimg;
        public TextView tv_dollname;
        public TextView tv_num;
        public ImageView iv_selltag;
    }
}
