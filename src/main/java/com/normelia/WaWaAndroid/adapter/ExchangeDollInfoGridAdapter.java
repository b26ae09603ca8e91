/*
 * Fills a grid with the user's dolls, each showing an image and an exchange-point price, and lets
 * each cell be toggled on and off. The item list is the one handed to the constructor. Taps flip a
 * selection mark, record the position in a set, and post an EventBus event carrying that position.
 * Rows are rebuilt on every getView call, so the set of selected positions is what keeps marks
 * consistent when cells are redrawn.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ExchangeDollInfoGridAdapter  extends BaseAdapter {
    private Context context;
    /**
     * Held as passed in. getCount and getView read it directly.
     */
    private List<AllconfigDollInfoItem> items;
    /**
     * Lasts as long as the adapter, so a cell keeps its mark after it is rebuilt on scrolling.
     */
    private Set<Integer> selectedPositions = new HashSet<>();
    public ExchangeDollInfoGridAdapter(Context context, List<AllconfigDollInfoItem> items){
        this.context=context;
        this.items=items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * getItem and getItemId both return the position itself, not the doll at it.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Built fresh for each call and never stored on the view, so it only serves this one row.
        ViewHolder holder = new ViewHolder();//创建一个ViewHolder对象
        // A new row is inflated on every call and the recycled view is ignored. Each rebuilt row
        // takes its mark visibility from the selected positions kept in this adapter.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.exchangedollinfo_minedoll_recyitem,null);//实例化其他布局
        holder.rl_bg=(RelativeLayout) itemView.findViewById(R.id.exchangedollinfo_recyitem_rl_bg);
        holder.iv_dollimg=(ImageView)itemView.findViewById(R.id.exchangedollinfo_recyitem_iv_img);
        holder.iv_select=(ImageView) itemView.findViewById(R.id.exchangedollinfo_recyitem_iv_select);
        holder.tv_price=(TextView) itemView.findViewById(R.id.exchangedollinfo_recyitem_tv_price);
        // The price shown is the doll's exchange point value as given.
        UIUtils.setNetImg(context,items.get(i).getPic(),holder.iv_dollimg,-1,-1,false,true);
        holder.tv_price.setText(items.get(i).getExchange_point());
        // Restores the mark from the set, because the freshly inflated row starts in its layout
        // default state.
        holder.iv_select.setVisibility(selectedPositions.contains(i) ? View.VISIBLE : View.GONE);
        holder.rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected positions are kept here only to redraw the mark. Subscribers have to
                // track the selected positions from the select and unselect events.
                if(holder.iv_select.getVisibility()==View.VISIBLE){
                    holder.iv_select.setVisibility(View.GONE);
                    // Set only has remove(Object), so i is boxed to an Integer and the value is
                    // removed, not an index.
                    selectedPositions.remove(i);
                    // The event carries the grid position, so subscribers must map it back to the
                    // same list.
                    EventItem  eventItem=new EventItem("exchangedollinfo_unselect");
                    eventItem.setPos(i);
                    EventBus.getDefault().post(eventItem);
                }else{
                    holder.iv_select.setVisibility(View.VISIBLE);
                    selectedPositions.add(i);
                    EventItem  eventItem=new EventItem("exchangedollinfo_select");
                    eventItem.setPos(i);
                    EventBus.getDefault().post(eventItem);
                }
            }
        });
        return itemView;
    }
    /**
     * Only used inside getView for the row being built.
     */
    public final class ViewHolder{
        public RelativeLayout  rl_bg;
        public ImageView  iv_dollimg;
        public ImageView  iv_select;
        public TextView tv_price;
    }
}
