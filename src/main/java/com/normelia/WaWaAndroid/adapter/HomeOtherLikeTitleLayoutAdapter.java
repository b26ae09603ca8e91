/*
 * Shows one header row of up to four play-type tabs and turns a tab tap into an EventBus message.
 * Each bind reads the saved type string from the "equiptype" preferences and hides every tab whose
 * label is not in it. A tap first resets all four tab backgrounds through setDefalutView, then
 * highlights the tapped tab, then posts an EventItem whose tag names the tab and whose pos is the
 * currentIndex given at construction. The selected look lives only in the view backgrounds, and
 * the adapter does no other work after posting.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页混合适配器（所在子标签竖向recycleview列表中的子项）
 */

public class HomeOtherLikeTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeOtherLikeTitleLayoutAdapter.MyViewHolder> {

    private Context context;
    private LayoutHelper layoutHelper;
    /**
     * Set once in the constructor and copied into every posted event, so subscribers can tell
     * which page's header sent the tap.
     */
    private int currentIndex;

    public HomeOtherLikeTitleLayoutAdapter(Context context, int currentIndex, LayoutHelper layoutHelper) {
        this.context = context;
        this.currentIndex = currentIndex;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Hands back the helper given by the caller, so the enclosing DelegateAdapter lays out this
     * block however the caller configured it.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the item take layout params from the
        // RecyclerView without being added to it here; the RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.homerecoliketitle_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Preferences are re-read on every bind, so a changed type list shows up the next time the
        // row is rebound.
        SharedPreferences equipTypePreference = context.getSharedPreferences("equiptype", Context.MODE_PRIVATE);
        // When the key is missing, the default string holds all four labels, so every tab stays
        // visible.
        String alltype = equipTypePreference.getString("type", "[\"全部玩法\",\"欢乐场\",\"直播场\",\"扭蛋机\"]");
        // The check is a plain substring test on the raw stored text, not a parsed list. A label
        // anywhere in the string, even inside a longer word, makes its tab visible.
        if (alltype.contains("全部玩法")){
            holder.ll_all.setVisibility(View.VISIBLE);
        }else{
            holder.ll_all.setVisibility(View.GONE);
        }
        if (alltype.contains("欢乐场")){
            holder.ll_h5.setVisibility(View.VISIBLE);
        }else{
            holder.ll_h5.setVisibility(View.GONE);
        }
        if (alltype.contains("直播场")){
            holder.ll_video.setVisibility(View.VISIBLE);
        }else{
            holder.ll_video.setVisibility(View.GONE);
        }
        if (alltype.contains("扭蛋机")){
            holder.ll_niudan.setVisibility(View.VISIBLE);
        }else{
            holder.ll_niudan.setVisibility(View.GONE);
        }

        //全部,直播,h5,扭蛋
        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset must come before the highlight. Otherwise the tab chosen earlier would
                // stay highlighted next to the new one.
                setDefalutView(holder);
                holder.ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                // The tag tells subscribers which of the four tabs was chosen. The pos set next
                // carries this header's page index.
                EventItem eventItem = new EventItem("homeother_refresh_mainall");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });

        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefalutView(holder);
                holder.ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homeother_refresh_mainvideo");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.ll_h5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefalutView(holder);
                holder.ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homeother_refresh_mainh5");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
        holder.ll_niudan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefalutView(holder);
                holder.ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                EventItem eventItem = new EventItem("homeother_refresh_mainniudan");
                eventItem.setPos(currentIndex);
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    /**
     * Gives all four tabs the unselected background. Each click handler calls it before
     * highlighting its own tab.
     */
    private void setDefalutView(MyViewHolder holder){
        //全部,直播,h5,扭蛋
        holder.ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        holder.ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        holder.ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        holder.ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);

    }

    @Override
    public int getItemCount() {
        // The block is always exactly one row, whatever position it is asked about.
        return 1;
    }

    /**
     * Finds the four tab layouts once per inflated row, so binds and click handlers reuse the same
     * references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_all,ll_video,ll_h5,ll_niudan;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_all = (LinearLayout) itemView.findViewById(R.id.homerecoliketitle_ll_all);
            ll_video = (LinearLayout) itemView.findViewById(R.id.homerecoliketitle_ll_video);
            ll_h5 = (LinearLayout) itemView.findViewById(R.id.homerecoliketitle_ll_h5);
            ll_niudan = (LinearLayout) itemView.findViewById(R.id.homerecoliketitle_ll_niudan);

        }
    }

}
