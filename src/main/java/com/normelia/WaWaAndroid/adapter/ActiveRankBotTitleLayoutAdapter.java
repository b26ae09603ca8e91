/*
 * Supplies one header row that shows the first entry of list_dayinfo and an underlined link. A
 * click on the link posts an EventItem keyed "activebot_refresh_all" on the default EventBus, and
 * whichever subscriber handles that key does the refresh.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActiveRankBotTitleLayoutAdapter extends DelegateAdapter.Adapter<ActiveRankBotTitleLayoutAdapter.MyViewHolder> {

    private Context context;
    private List<String> list_dayinfo;
    private LayoutHelper layoutHelper;

    public ActiveRankBotTitleLayoutAdapter(Context context, List<String> list_dayinfo, LayoutHelper layoutHelper) {
        this.context = context;
        this.list_dayinfo = list_dayinfo;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activerankbottitle_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Only index 0 is read, so list_dayinfo must hold at least one entry or get throws
        // IndexOutOfBoundsException.
        holder.tv_info.setText(list_dayinfo.get(0));
        // setFlags replaces the paint's flags with the underline flag alone, and does so again on
        // each bind.
        holder.tv_all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A new listener is set on each bind; the adapter keeps no refresh state, and the event's
        // receiver decides what refreshing all means.
        holder.tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventItem eventItem = new EventItem("activebot_refresh_all");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }


    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_all;
        public TextView tv_info;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_all = (TextView) itemView.findViewById(R.id.activerankbottitle_tv_all);
            tv_info = (TextView) itemView.findViewById(R.id.activerankbottitle_tv_info);
        }
    }
}
