/*
 * Places a horizontally scrolling list of HomeRecoTagItem entries inside one row of a vlayout
 * section. The single row's holder finds a nested RecyclerView. Each bind gives it a new
 * horizontal LinearLayoutManager and a new TagItemAdapter over the shared list, passing true as
 * the third argument.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.HomeRecoTagItem;

import java.util.List;

public class HomeRecoTagLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoTagLayoutAdapter.MyViewHolder> {
    private Context context;
    private List<HomeRecoTagItem> lists;
    private LayoutHelper layoutHelper;

    public HomeRecoTagLayoutAdapter(Context context, List<HomeRecoTagItem> lists, LayoutHelper layoutHelper) {
        this.context = context;
        this.lists = lists;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecotag_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // instanceof is false when findViewById returned null, so the nested list is set up only
        // when the layout contains homerecotag_rv_lists.
        if (holder.rv_lists instanceof RecyclerView) {
            RecyclerView recyclerView = holder.rv_lists;
            // A new manager and adapter on every bind rebuild the nested list from the current
            // contents of lists each time the row is rebound.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(new TagItemAdapter(context, lists, true));
        }
    }

    @Override
    public int getItemCount() {
        // One outer row hosts all tags; the tag count lives in the nested adapter.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView rv_lists;

        public MyViewHolder(View itemView) {
            super(itemView);
            rv_lists = itemView.findViewById(R.id.homerecotag_rv_lists);
        }
    }
}
