/*
 * Supplies a single header row for a vlayout section whose only behaviour is a tap target: tapping
 * ll_newall posts an EventItem tagged "homereco_newall" on the default EventBus, and the response
 * is left to whatever subscribes to that tag. The adapter keeps no data beyond the context used
 * for inflation and the layout helper it hands back to DelegateAdapter.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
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

public class HomeRecoNewTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoNewTitleLayoutAdapter.MyViewHolder> {
    private Context context;
    private LayoutHelper layoutHelper;

    public HomeRecoNewTitleLayoutAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homereconewtitle_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The listener is set again on each bind and ignores position, since there is only one
        // row.
        holder.ll_newall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventItem eventItem = new EventItem("homereco_newall");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the section never grows with data.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_newall;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_newall = itemView.findViewById(R.id.homereconew_ll_newall);
        }
    }
}
