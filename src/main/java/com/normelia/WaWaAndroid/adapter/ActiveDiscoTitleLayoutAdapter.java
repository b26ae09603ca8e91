/*
 * Supplies one header row to a vlayout DelegateAdapter and drives a MyCountTimerActiveDisco that
 * writes into that row's time TextView.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.MyCountTimerActiveDisco;

/**
 * A single-row header that runs the event countdown, until it ends or cancelTimer stops it.
 */
public class ActiveDiscoTitleLayoutAdapter extends DelegateAdapter.Adapter<ActiveDiscoTitleLayoutAdapter.MyViewHolder> {

    private Context context;
    private MyCountTimerActiveDisco countTimer;
    /**
     * The length given to the constructor; onBindViewHolder multiplies it by 1000 for the timer,
     * e.g. 3600 becomes 3600000 with a 1000 tick.
     */
    private long time;

    private LayoutHelper layoutHelper;

    public ActiveDiscoTitleLayoutAdapter(Context context, long time, LayoutHelper layoutHelper) {
        this.context = context;
        this.time = time;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activediscotitle_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // instanceof is false for null, so this runs only when the view was found. The timer is
        // built and started on the first bind only, and later binds leave it writing to that first
        // TextView.
        if(holder.tv_time instanceof  TextView){
            if(countTimer==null){
                countTimer = new MyCountTimerActiveDisco(time*1000, 1000,holder.tv_time,"00:00:00");
                countTimer.start();
            }
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public void cancelTimer() {
        // Does nothing before the first bind. The field stays set after cancelling, so a later
        // bind neither creates nor starts a new timer.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.activediscotitle_item_tv_time);
        }
    }
}
