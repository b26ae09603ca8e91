/*
 * Provides a single clickable header row for a vlayout section by inflating
 * homerecosubjecttitle_recyitem and forwarding taps on its one view to the default EventBus. The
 * caller supplies the LayoutHelper and the adapter returns that same instance, so the header's
 * placement is decided outside this class. The adapter holds no list and no selection state.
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

/**
 * One-row header for the subject section; a tap posts "homereco_subjectall". The field ll_subjectall
 * is bound to the view homerecosubjecttitle_ll_refresh.
 */
public class HomeRecoSubjectTitleLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoSubjectTitleLayoutAdapter.MyViewHolder> {
    private Context context;
    private LayoutHelper layoutHelper;

    public HomeRecoSubjectTitleLayoutAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecosubjecttitle_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A fresh listener replaces the previous one on each bind. It carries no position or item,
        // so every tap posts an identical event.
        holder.ll_subjectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventItem eventItem = new EventItem("homereco_subjectall");
                EventBus.getDefault().post(eventItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row regardless of data.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_subjectall;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_subjectall = itemView.findViewById(R.id.homerecosubjecttitle_ll_refresh);
        }
    }
}
