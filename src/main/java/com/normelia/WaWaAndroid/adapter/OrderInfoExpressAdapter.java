/*
 * Lists the tracking entries for one order in a ListView, with each row showing the entry's date
 * and description. The first row is highlighted, and the row that closes the list has no connector
 * line below it. Every getView call inflates a new row and ignores convertView, so the styling
 * below always starts from the layout's defaults.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.ExpressInfoItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoExpressAdapter extends BaseAdapter {
    private Context context ;
    /**
     * The constructor replaces this empty list with the caller's list and does not copy it.
     */
    private List<ExpressInfoItem> items = new ArrayList<>() ;

    public OrderInfoExpressAdapter(Context context, List<ExpressInfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }
    @Override
    public Object getItem(int i) {
        return i;
    }
    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.mineorder_recyitem_expressitem, null);
        holder.tv_date = (TextView) view.findViewById(R.id.mineorder_recyitem_expressitem_tv_date);
        holder.tv_desc = (TextView) view.findViewById(R.id.mineorder_recyitem_expressitem_tv_desc);
        holder.line = view.findViewById(R.id.mineorder_recyitem_expressitem_line);
        view.setTag(holder);
        holder.tv_date.setText(items.get(position).getDate());
        holder.tv_desc.setText(items.get(position).getDesc());
        // Only the last row hides the connector line. With a single entry, position 0 is both
        // first and last, so that row is highlighted and has no line.
        if (position == items.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // Row 0 is orange-red at the layout's text size. Every later row is grey-blue, and the
        // value returned by UIUtils.dip2px(4) is passed to setTextSize(float), which reads it as
        // an sp size.
        if (position == 0) {
            holder.tv_date.setTextColor(Color.rgb(255, 76, 35));
            holder.tv_desc.setTextColor(Color.rgb(255, 76, 35));
        } else {
            holder.tv_date.setTextColor(Color.rgb(56, 78, 99));
            holder.tv_desc.setTextColor(Color.rgb(56, 78, 99));
            holder.tv_date.setTextSize(UIUtils.dip2px(4));
            holder.tv_desc.setTextSize(UIUtils.dip2px(4));
        }
        return view;
    }
    public final class ViewHolder{
        public TextView tv_date;
        public TextView tv_desc;
        public View line;
    }

}
