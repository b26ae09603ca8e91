/*
 * Supplies a single header row with day and week tabs for a vlayout section. Binding sets the day
 * title and attaches the click listeners. A tap first resets both tabs to grey text and light
 * underlines through setDefalutView, then gives the tapped tab dark text and a pink underline. It
 * then posts an EventItem carrying "active_refresh_day" or "active_refresh_week" on the default
 * EventBus, where any EventItem subscriber receives it. The highlight lives only in the views, so
 * the starting highlight comes from the layout.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.EventItem;

import org.greenrobot.eventbus.EventBus;

public class ActiveRankTitleLayoutAdapter extends DelegateAdapter.Adapter<ActiveRankTitleLayoutAdapter.MyViewHolder> {

    private Context context;
    /**
     * Only the day tab's label is set from this value; the week label keeps its text from the
     * layout.
     */
    private String daytitle;
    private LayoutHelper layoutHelper;

    public ActiveRankTitleLayoutAdapter(Context context, String title, LayoutHelper layoutHelper) {
        this.context = context;
        this.daytitle = title;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.activeranktitle_recyitem, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_dayName.setText(daytitle);
        holder.rl_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting both tabs before highlighting one leaves exactly one tab marked,
                // whichever tab was selected before.
                setDefalutView(holder);
                holder.tv_dayName.setTextColor(Color.rgb(0x2a, 0x2a, 0x2a));
                holder.v_line1.setBackgroundColor(Color.rgb(0xf9, 0x53, 0x75));
                EventItem eventItem = new EventItem(
                        "active_refresh_day");
                EventBus.getDefault().post(eventItem);
            }
        });

        holder.rl_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefalutView(holder);
                holder.tv_weekName.setTextColor(Color.rgb(0x2a, 0x2a, 0x2a));
                holder.v_line2.setBackgroundColor(Color.rgb(0xf9, 0x53, 0x75));
                EventItem eventItem = new EventItem("active_refresh_week");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    /**
     * Restores both tabs to the unselected look: grey 0x808080 text and near-white 0xf6f6f6
     * underlines.
     */
    private void setDefalutView(MyViewHolder holder){
        holder.tv_dayName.setTextColor(Color.rgb(0x80, 0x80, 0x80));
        holder.tv_weekName.setTextColor(Color.rgb(0x80, 0x80, 0x80));
        holder.v_line1.setBackgroundColor(Color.rgb(0xf6, 0xf6, 0xf6));
        holder.v_line2.setBackgroundColor(Color.rgb(0xf6, 0xf6, 0xf6));
    }

    @Override
    public int getItemCount() {
        // There is always one row, so onBindViewHolder only ever sees position 0.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rl_day;
        public RelativeLayout rl_week;
        public View v_line1;
        public View v_line2;
        public TextView tv_dayName;
        public TextView tv_weekName;

        public MyViewHolder(View itemView) {
            super(itemView);
            rl_day = itemView.findViewById(R.id.activeranktitle_rl_day);
            rl_week = itemView.findViewById(R.id.activeranktitle_rl_week);
            v_line1 = itemView.findViewById(R.id.activeranktitle_lin1);
            v_line2 = itemView.findViewById(R.id.activeranktitle_lin2);
            tv_dayName = itemView.findViewById(R.id.activeranktitle_tv_dayname);
            tv_weekName = itemView.findViewById(R.id.activeranktitle_tv_weekname);
        }
    }
}
