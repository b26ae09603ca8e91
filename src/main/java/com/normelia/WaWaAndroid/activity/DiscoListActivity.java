/*
 * Shows a three-column grid of equipment items copied from ConstantUtil.ALLEQUIPLIST, sorted once
 * by discount price, with tabs that filter the grid by item type and live status updates arriving
 * over EventBus. onCreate copies and sorts the items, keeps that sorted copy in list_allequips as
 * the unfiltered source, then builds the views and the adapter. Each tab click refills list_equips
 * from list_allequips and rebuilds the adapter. Both lists hold the same item objects, so a status
 * written through one list is seen through the other. Tabs are shown or hidden from a stored
 * preference string.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.NewDollListLayoutAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 娃屋列表页
 */
public class DiscoListActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private LinearLayout ll_all,ll_video,ll_h5,ll_niudan;
    private RecyclerView rv_lists;
    private TextView tv_none;

    private NewDollListLayoutAdapter newDollListLayoutAdapter;

    /**
     * Working list behind the grid; it is cleared and refilled in place on each tab change, and
     * its positions are the adapter positions used by event refreshes.
     */
    private List<HomeEquipItem> list_equips;
    /**
     * Sorted snapshot of every item that is never filtered, so each tab filter starts from the
     * full set and keeps the price order.
     */
    private List<HomeEquipItem> list_allequips;
    /**
     * Active tab: 0 all, 1 type "2", 2 type "1", 3 type "3". Starting at 0 means the all tab
     * counts as already selected.
     */
    private int equipType=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disco_list);

        list_equips=new ArrayList<HomeEquipItem>();
        for(HomeEquipItem items:ConstantUtil.ALLEQUIPLIST)
        {
            list_equips.add(items);
        }

        // Sorting before the snapshot copy means every filtered view inherits the same order
        // without sorting again.
        initSortByDisPriceList(list_equips);
        list_allequips=new ArrayList<HomeEquipItem>();
        for(HomeEquipItem items:list_equips)
        {
            list_allequips.add(items);
        }
        initView();
        initAdapter();
    }

    /**
     * Orders items by discount price, highest first, then by diamond sort value, highest first.
     * Example: price "50" with sort 1, price "30", and price "50" with sort 3 end up as 50/3,
     * 50/1, 30. Prices are parsed with Integer.valueOf, so a non-numeric price throws
     * NumberFormatException and aborts the sort.
     */
    private void initSortByDisPriceList(List<HomeEquipItem> list_item){

        Collections.sort(list_item, new Comparator<HomeEquipItem>(){

            @Override
            public int compare(HomeEquipItem p1, HomeEquipItem p2) {
                //按照折扣价格降序排列
                Integer p1_price=Integer.valueOf(p1.getDiscountPrice());
                Integer p2_price=Integer.valueOf(p2.getDiscountPrice());

                int result=p2_price.compareTo(p1_price);
                if(result==0){
                    //价格相同时按钻石排序值降序
                    result=p2.getDiamondSort()-p1.getDiamondSort();
                }
                return result;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, and EventBus throws if the same
        // subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Handles only "homevideo_refresh": the event's pos is matched as text against each item's
     * mid, and its dollNum is stored as that item's mid state. For example, pos 12 and dollNum 1
     * set midState "1" on the item whose mid is "12". Every matching position is updated and
     * redrawn on its own, and blank mids are skipped.
     */
    @Subscribe
    public void onEventMainThread(EventItem event) {
        if (event.getMsg().equals("homevideo_refresh")) {
            int mid=event.getPos();
            int status=event.getDollNum();
            for(int i=0;i< list_equips.size();i++) {
                if (StringUtils.isNotBlank(list_equips.get(i).getMid()) && list_equips.get(i).getMid().equals(""+mid)) {
                    list_equips.get(i).setMidState(""+status);
                    //刷新子项
                    newDollListLayoutAdapter.setRefreshItem(i,status);
                    newDollListLayoutAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Outer adapter wrapping newDollListLayoutAdapter; it is replaced each time initAdapter runs.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter=null;
    /**
     * Rebuilds the grid from list_equips on every call: a fresh adapter inside the header/footer
     * wrapper, plus a three-span GridLayoutManager whose span lookup is given that wrapper and the
     * span count. An empty list hides the grid and shows the empty-state text instead. The
     * ArrayList cast holds because list_equips is created as an ArrayList.
     */
    private void initAdapter() {
        if(list_equips.size()>0) {
            tv_none.setVisibility(View.GONE);
            rv_lists.setVisibility(View.VISIBLE);

            newDollListLayoutAdapter = new NewDollListLayoutAdapter(this);
            newDollListLayoutAdapter.addItems((ArrayList<HomeEquipItem>) list_equips);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(newDollListLayoutAdapter);
            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            final GridLayoutManager manager = new GridLayoutManager(this, 3);
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager.getSpanCount()));
            rv_lists.setLayoutManager(manager);
            rv_lists.setItemAnimator(new DefaultItemAnimator());
        }else{
            tv_none.setVisibility(View.VISIBLE);
            rv_lists.setVisibility(View.GONE);
        }
    }

    private void initView() {
        iv_back = findViewById(R.id.discolist_iv_back);
        ll_all = findViewById(R.id.discolist_ll_all);
        ll_video = findViewById(R.id.discolist_ll_video);
        ll_h5 = findViewById(R.id.discolist_ll_h5);
        ll_niudan = findViewById(R.id.discolist_ll_niudan);
        rv_lists = findViewById(R.id.discolist_rv_lists);
        tv_none = findViewById(R.id.discolist_tv_none);

        // Tab visibility comes from the "type" string in the "equiptype" preferences. With nothing
        // stored, the default contains all four labels, so all four tabs show. Each check is a
        // substring match on the raw string, not a parse of the array.
        SharedPreferences sharedPreferences= getSharedPreferences("equiptype", Context.MODE_PRIVATE);
        String alltype = sharedPreferences.getString("type", "[\"全部玩法\",\"欢乐场\",\"直播场\",\"扭蛋机\"]");

        if(alltype.contains("全部玩法"))
        {
            ll_all.setVisibility(View.VISIBLE);
        }else{
            ll_all.setVisibility(View.GONE);
        }
        if(alltype.contains("欢乐场"))
        {
            ll_h5.setVisibility(View.VISIBLE);
        }else{
            ll_h5.setVisibility(View.GONE);
        }
        if(alltype.contains("直播场"))
        {
            ll_video.setVisibility(View.VISIBLE);
        }else{
            ll_video.setVisibility(View.GONE);
        }
        if(alltype.contains("扭蛋机"))
        {
            ll_niudan.setVisibility(View.VISIBLE);
        }else{
            ll_niudan.setVisibility(View.GONE);
        }

        // The empty-state text starts hidden; initAdapter, which runs after this, shows it when
        // the list is empty.
        tv_none.setVisibility(View.GONE);

        iv_back.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_h5.setOnClickListener(this);
        ll_niudan.setOnClickListener(this);
    }

    /**
     * Resets all four tabs to the unselected background so the click handler can then mark just
     * one.
     */
    private void setDefaultView(){
        ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
    }

    @Override
    public void onClick(View view) {
        // A tab click does nothing if that tab is already active. Otherwise it marks itself,
        // refills list_equips from the sorted full list keeping only its type, and rebuilds the
        // adapter. Example: tapping the video tab keeps the items whose type is "2".
        switch (view.getId()) {
            case R.id.discolist_iv_back:
                onBackPressed();
                break;

            case R.id.discolist_ll_all:
                if(equipType!=0){
                    equipType=0;
                    setDefaultView();
                    ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);

                    list_equips.clear();
                    for(HomeEquipItem items:list_allequips)
                    {
                        list_equips.add(items);
                    }

                    initAdapter();
                }
                break;
            case R.id.discolist_ll_video:
                if(equipType!=1){
                    equipType=1;
                    setDefaultView();
                    ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);

                    list_equips.clear();
                    for(HomeEquipItem items:list_allequips)
                    {
                        if(items.getType().equals("2"))
                            list_equips.add(items);
                    }

                    initAdapter();
                }
                break;
            case R.id.discolist_ll_h5:
                if(equipType!=2){
                    equipType=2;
                    setDefaultView();
                    ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);

                    list_equips.clear();
                    for(HomeEquipItem items:list_allequips)
                    {
                        if(items.getType().equals("1"))
                            list_equips.add(items);
                    }

                    initAdapter();
                }
                break;
            case R.id.discolist_ll_niudan:
                if(equipType!=3){
                    equipType=3;
                    setDefaultView();
                    ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);

                    list_equips.clear();
                    for(HomeEquipItem items:list_allequips)
                    {
                        if(items.getType().equals("3"))
                            list_equips.add(items);
                    }

                    initAdapter();
                }
                break;
            default:
                break;
        }
    }
}
