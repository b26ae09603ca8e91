/*
 * Shows the machines from ConstantUtil.ALLEQUIPLIST in a three-column grid, newest shelf time
 * first. onCreate copies and sorts that list into list_equips and keeps a second sorted copy in
 * list_allequips. Tab clicks rebuild list_equips from list_allequips by item type and call
 * initAdapter, which attaches a new adapter each time. The tabs shown are chosen by a saved
 * "equiptype" preference string. A "homevideo_refresh" event received over EventBus updates the
 * state of the item whose mid matches and redraws that cell.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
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

public class NewListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private LinearLayout ll_all;
    private LinearLayout ll_video;
    private LinearLayout ll_h5;
    private LinearLayout ll_niudan;
    private RecyclerView rv_lists;
    private TextView tv_none;

    /**
     * The list currently displayed; it is cleared and refilled in place when a tab is chosen.
     */
    private List<HomeEquipItem> list_equips;
    /**
     * Sorted copy of every machine that the tab filters read from, so switching back to "all"
     * restores the full sorted order.
     */
    private List<HomeEquipItem> list_allequips;
    private NewDollListLayoutAdapter newDollListLayoutAdapter;
    /**
     * Selected tab: 0 all, 1 video, 2 h5, 3 niudan. It starts at 0, and clicking the tab already
     * selected does nothing.
     */
    private int equipType = 0;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_list);
        list_equips = new ArrayList<HomeEquipItem>();
        // The items are copied into a new list, so sorting below leaves the order of the shared
        // ConstantUtil.ALLEQUIPLIST untouched.
        for (HomeEquipItem homeEquipItem : ConstantUtil.ALLEQUIPLIST) {
            list_equips.add(homeEquipItem);
        }
        initSortByNew(list_equips);
        list_allequips = new ArrayList<HomeEquipItem>();
        for (HomeEquipItem homeEquipItem : list_equips) {
            list_allequips.add(homeEquipItem);
        }
        initView();
        initAdapter();
    }

    private void initSortByNew(List<HomeEquipItem> items) {
        // The sort is descending by shelf time, and ties are broken by diamondSort, also
        // descending. With shelf times "5" and "9", compare returns 9.compareTo(5) = 1, so the "9"
        // item comes first.
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem h1, HomeEquipItem h2) {
                // Shelf times are parsed with Integer.valueOf, so each must be a decimal integer
                // string or the sort throws NumberFormatException.
                int p = Integer.valueOf(h2.getShelftime()).compareTo(Integer.valueOf(h1.getShelftime()));
                if (p == 0) {
                    p = h2.getDiamondSort() - h1.getDiamondSort();
                }
                return p;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times in the activity's life, and EventBus rejects a second
        // registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // For "homevideo_refresh", pos carries the machine id and dollNum carries the new state.
        // With pos 12 and dollNum 1, every item whose mid is "12" gets midState "1".
        if (eventItem.getMsg().equals("homevideo_refresh")) {
            int mid = eventItem.getPos();
            int status = eventItem.getDollNum();
            for (int i = 0; i < list_equips.size(); i++) {
                if (StringUtils.isNotBlank(list_equips.get(i).getMid()) && list_equips.get(i).getMid().equals("" + mid)) {
                    list_equips.get(i).setMidState("" + status);
                    // The adapter is told the new state and asked to rebind position i. That
                    // position indexes list_equips, the filtered list the adapter was built from.
                    newDollListLayoutAdapter.setRefreshItem(i, status);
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
     * Builds a new adapter and grid layout manager on every call, or shows tv_none and hides the
     * grid when the current filter leaves no items.
     */
    private void initAdapter() {
        if (list_equips.size() > 0) {
            tv_none.setVisibility(View.GONE);
            rv_lists.setVisibility(View.VISIBLE);
            newDollListLayoutAdapter = new NewDollListLayoutAdapter(this);
            newDollListLayoutAdapter.addItems((ArrayList<HomeEquipItem>) list_equips);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(newDollListLayoutAdapter);
            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            // The lookup is given the wrapping adapter and the manager's span count of 3.
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager.getSpanCount()));
            rv_lists.setLayoutManager(manager);
            rv_lists.setItemAnimator(new DefaultItemAnimator());
        } else {
            tv_none.setVisibility(View.VISIBLE);
            rv_lists.setVisibility(View.GONE);
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.newlist_iv_back);
        ll_all = (LinearLayout) findViewById(R.id.newlist_ll_all);
        ll_video = (LinearLayout) findViewById(R.id.newlist_ll_video);
        ll_h5 = (LinearLayout) findViewById(R.id.newlist_ll_h5);
        ll_niudan = (LinearLayout) findViewById(R.id.newlist_ll_niudan);
        rv_lists = (RecyclerView) findViewById(R.id.newlist_rv_lists);
        tv_none = (TextView) findViewById(R.id.newlist_tv_none);
        // The preference holds a JSON-like array of tab titles and is tested by substring, so any
        // title appearing anywhere in the string turns that tab on.
        String alltype = this.getSharedPreferences("equiptype", Context.MODE_PRIVATE).getString("type", "[\"全部玩法\",\"欢乐场\",\"直播场\",\"扭蛋机\"]");
        if (alltype.contains("全部玩法")) {
            ll_all.setVisibility(View.VISIBLE);
        } else {
            ll_all.setVisibility(View.GONE);
        }
        if (alltype.contains("欢乐场")) {
            ll_h5.setVisibility(View.VISIBLE);
        } else {
            ll_h5.setVisibility(View.GONE);
        }
        if (alltype.contains("直播场")) {
            ll_video.setVisibility(View.VISIBLE);
        } else {
            ll_video.setVisibility(View.GONE);
        }
        if (alltype.contains("扭蛋机")) {
            ll_niudan.setVisibility(View.VISIBLE);
        } else {
            ll_niudan.setVisibility(View.GONE);
        }
        // The empty-state text starts hidden; initAdapter, called right after, decides its final
        // visibility.
        tv_none.setVisibility(View.GONE);
        iv_back.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_h5.setOnClickListener(this);
        ll_niudan.setOnClickListener(this);
    }

    /**
     * Resets all four tabs to the unselected background before the chosen one is highlighted.
     */
    private void setDefaultView() {
        ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newlist_iv_back:
                onBackPressed();
                break;
            case R.id.newlist_ll_all:
                // Selecting "all" refills list_equips from list_allequips in its sorted order,
                // without filtering.
                if (equipType != 0) {
                    equipType = 0;
                    setDefaultView();
                    ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    list_equips.clear();
                    for (HomeEquipItem homeEquipItem : list_allequips) {
                        list_equips.add(homeEquipItem);
                    }
                    initAdapter();
                }
                break;
            case R.id.newlist_ll_video:
                if (equipType != 1) {
                    equipType = 1;
                    setDefaultView();
                    ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    list_equips.clear();
                    for (HomeEquipItem homeEquipItem : list_allequips) {
                        // The video tab keeps items whose type is "2".
                        if (homeEquipItem.getType().equals("2")) {
                            list_equips.add(homeEquipItem);
                        }
                    }
                    initAdapter();
                }
                break;
            case R.id.newlist_ll_h5:
                if (equipType != 2) {
                    equipType = 2;
                    setDefaultView();
                    ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    list_equips.clear();
                    for (HomeEquipItem homeEquipItem : list_allequips) {
                        // The h5 tab keeps items whose type is "1".
                        if (homeEquipItem.getType().equals("1")) {
                            list_equips.add(homeEquipItem);
                        }
                    }
                    initAdapter();
                }
                break;
            case R.id.newlist_ll_niudan:
                if (equipType != 3) {
                    equipType = 3;
                    setDefaultView();
                    ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    list_equips.clear();
                    for (HomeEquipItem homeEquipItem : list_allequips) {
                        // The niudan tab keeps items whose type is "3".
                        if (homeEquipItem.getType().equals("3")) {
                            list_equips.add(homeEquipItem);
                        }
                    }
                    initAdapter();
                }
                break;
        }
    }
}
