/*
 * Backs a ListView with a list of DollInfoItem supplied by the caller, showing each item's image,
 * name, owned count and, for some items, a sell tag. The constructor keeps the caller's list
 * reference, so later changes to that list show up after a refresh. getView inflates a new row on
 * every call and does not reuse convertView.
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

public class OrderInfoAdapter extends BaseAdapter {
    private Context context ;
    /**
     * The empty list assigned here is replaced by the constructor's argument.
     */
    private List<DollInfoItem> items = new ArrayList<>() ;

    public OrderInfoAdapter(Context context, List<DollInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the DollInfoItem.
        return i;
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // Inflating with a null root means the layout_* attributes on the row's root element are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.mineorder_recyitem_item, null);
        holder.iv_dollimg = (ImageView) view.findViewById(R.id.mineorder_recyitem_item_iv_dollimg);
        holder.tv_dollname = (TextView) view.findViewById(R.id.mineorder_recyitem_item_tv_dollname);
        holder.tv_num = (TextView) view.findViewById(R.id.mineorder_recyitem_item_tv_dollnum);
        holder.iv_selltag = (ImageView) view.findViewById(R.id.mineorder_recyitem_item_iv_selltag);
        view.setTag(holder);
        UIUtils.setNetImg(context, items.get(position).getPic(), holder.iv_dollimg, -1, -1, false, true);
        holder.tv_dollname.setText(items.get(position).getName());
        // Shows the owned count from getMineNum() with an "x" prefix, for example "x3".
        holder.tv_num.setText("x" + items.get(position).getMineNum());
        // getDid() must be a decimal integer string, or parseInt throws. The range is inclusive:
        // 9000 and 9500 show the sell tag, and 8999 and 9501 hide it.
        int currentDid = Integer.parseInt(items.get(position).getDid());
        if (currentDid >= 9000 && currentDid <= 9500) {
            holder.iv_selltag.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selltag.setVisibility(View.GONE);
        }

        return view;
    }
    public final class ViewHolder{
        public ImageView iv_dollimg;
        public TextView tv_dollname;
        public TextView tv_num;
        public ImageView iv_selltag;
    }
}
