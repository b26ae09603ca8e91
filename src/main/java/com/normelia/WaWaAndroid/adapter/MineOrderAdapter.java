/*
 * Lists pick-up orders, one row per PickUpRecodeItem, numbered from 1. Each row joins the record's
 * exchange data (doll id to count) with a shared doll catalogue set through addDollInfoItems. That
 * produces a per-order doll list, which is shown in a nested list through MineOrderDollAdapter.
 * Tapping the info text hands the record and that doll list to OrderInfoActivity. Both addItems
 * and addDollInfoItems must run before binding for a row to show dolls; ids missing from the
 * catalogue are dropped.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.OrderInfoActivity;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.domain.PickUpRecodeItem;
import com.normelia.WaWaAndroid.myview.ListViewForScrollView;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MineOrderAdapter extends RecyclerView.Adapter<MineOrderAdapter.MyViewHolder> {
    private Context context;
    private List<PickUpRecodeItem> items = new ArrayList<>();
    /**
     * Catalogue of all known dolls, used only as a lookup source and never modified during
     * binding.
     */
    private List<DollInfoItem> dollInfoItemList = new ArrayList<>();

    public MineOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mineorder_recyitem, parent, false);
        return new MyViewHolder(view);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_ordernum;
        public TextView tv_orderinfo;
        public ListViewForScrollView lv_dolls;

        MyViewHolder(View itemView) {
            super(itemView);
            tv_ordernum = (TextView) itemView.findViewById(R.id.mineorder_recyitem_tv_ordernum);
            tv_orderinfo = (TextView) itemView.findViewById(R.id.mineorder_recyitem_tv_orderinfo);
            lv_dolls = (ListViewForScrollView) itemView.findViewById(R.id.mineorder_recyitem_lv_dolls);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Display numbers are one-based, so position 0 shows order 1.
        holder.tv_ordernum.setText("订单：" + UIUtils.formatterNumber(position + 1));
        // Dolls of this order, with the counts taken from its exchange data
        final List<DollInfoItem> orderDollInfoItemList = new ArrayList<>();
        // Result order follows the catalogue, not the map. For example, catalogue [A, B] with
        // exchange {B:2, A:1} yields A×1 then B×2.
        for (int i = 0; i < dollInfoItemList.size(); i++) {
            String did = dollInfoItemList.get(i).getDid();
            for (Map.Entry<String, Integer> entry : items.get(position).getExchangeData().entrySet()) {
                String key = entry.getKey();
                int value = entry.getValue();
                if (key.equals(did)) {
                    // A fresh object is built for each match so the per-order count goes into
                    // setMineNum without changing the shared catalogue entries.
                    DollInfoItem dollInfoItem = new DollInfoItem();
                    dollInfoItem.setDid(did);
                    dollInfoItem.setName(dollInfoItemList.get(i).getName());
                    dollInfoItem.setPic(dollInfoItemList.get(i).getPic());
                    dollInfoItem.setCoins(dollInfoItemList.get(i).getCoins());
                    dollInfoItem.setMineNum(value);
                    dollInfoItem.setPostsocre(dollInfoItemList.get(i).getPostsocre());
                    orderDollInfoItemList.add(dollInfoItem);
                }
            }
        }
        // A new nested adapter is created on every bind, so a recycled row never keeps the
        // previous order's dolls.
        MineOrderDollAdapter mineOrderDollAdapter = new MineOrderDollAdapter(context, orderDollInfoItemList);
        holder.lv_dolls.setAdapter(mineOrderDollAdapter);

        holder.tv_orderinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_info = new Intent(context, OrderInfoActivity.class);
                    // The zero-based position is sent as "ordernum", one less than the number
                    // shown in the row.
                    intent_info.putExtra("ordernum", position);
                    intent_info.putExtra("pickUpRecodeItem", items.get(position));
                    // The cast holds because orderDollInfoItemList was created as an ArrayList
                    // above.
                    intent_info.putParcelableArrayListExtra("dollInfoList", (ArrayList<? extends Parcelable>) orderDollInfoItemList);
                    context.startActivity(intent_info);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The parameter shadows the field, so this.items is needed. Contents are copied into the
     * adapter's own list.
     */
    public void addItems(ArrayList<PickUpRecodeItem> items) {
        this.items.clear();
        for (PickUpRecodeItem item : items) {
            this.items.add(item);
        }
    }

    /**
     * Same replace-by-copy as addItems; it changes only rows bound afterwards.
     */
    public void addDollInfoItems(ArrayList<DollInfoItem> dollInfoItems) {
        this.dollInfoItemList.clear();
        for (DollInfoItem item : dollInfoItems) {
            this.dollInfoItemList.add(item);
        }
    }
}
