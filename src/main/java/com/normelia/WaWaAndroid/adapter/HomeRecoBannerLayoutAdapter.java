/*
 * Shows one banner row built from a list of top-bar items and opens a web page activity when a
 * slide is tapped. On bind, the image URLs are copied in list order into a new list for the
 * FlyBanner. A click uses the slide's position to look up the matching TopBarItem in the same
 * list. The activity starts only when the network check passes; otherwise a not-connected toast is
 * shown.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.VirtualTopBarH5Activity;
import com.normelia.WaWaAndroid.domain.TopBarItem;
import com.normelia.WaWaAndroid.myview.FlyBanner;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐适配器（所在子标签竖向recycleview列表中的子项）
 */

public class HomeRecoBannerLayoutAdapter extends DelegateAdapter.Adapter<HomeRecoBannerLayoutAdapter.MyViewHolder> {

    private Context context;
    /**
     * Kept as the caller's list reference. It is read at bind time for image URLs and again at
     * click time for the target data.
     */
    private List<TopBarItem> list_topbars;
    private LayoutHelper layoutHelper;


    public HomeRecoBannerLayoutAdapter(Context context, List<TopBarItem> list_topbars, LayoutHelper layoutHelper) {
        this.context = context;
        this.list_topbars = list_topbars;
        this.layoutHelper = layoutHelper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homerecobanner_recyitem,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Sets the banner's point position before the images are supplied.
        holder.flyBanner.setPoinstPosition(2);

        // The URLs are added in list order, so banner index i matches list_topbars index i. For
        // example, tapping the third slide reads element 2.
        List<String> list_imgs = new ArrayList<>();
        for (int i = 0; i < list_topbars.size(); i++) {
            list_imgs.add(list_topbars.get(i).getImgUrl());
        }
        holder.flyBanner.setImagesUrl(list_imgs);
        holder.flyBanner.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The network is checked on each tap, not at bind time, so a connection lost after
                // binding still leads to the toast.
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_virtual = new Intent(context, VirtualTopBarH5Activity.class);
                    // The item's getData value is passed under the "url" extra, which the started
                    // activity reads.
                    intent_virtual.putExtra("url", list_topbars.get(position).getData());
                    context.startActivity(intent_virtual);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Always one row: the whole banner is a single item, and the slides are paged inside
        // FlyBanner.
        return 1;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public FlyBanner flyBanner;
        public MyViewHolder(View itemView) {
            super(itemView);
            flyBanner = (FlyBanner) itemView.findViewById(R.id.homerecobanner_fb_banner);
        }
    }

}
