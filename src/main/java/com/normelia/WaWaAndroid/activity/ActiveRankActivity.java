/*
 * Shows activity rankings as two swipeable tabs, a day ranking fragment and a weekly ranking
 * fragment, under titles fetched through ActiveRankModel. onCreate reads the login token and the
 * daytype extra, then requests the tab titles; the onSuccess callback hides the loading view and
 * builds the pager. The activity listens on EventBus between onStart and onDestroy so a fragment's
 * message can close it.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.ActiveRankFragmentAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;
import com.normelia.WaWaAndroid.fragment.DayRankFragment;
import com.normelia.WaWaAndroid.fragment.WeekBigRankFragment;
import com.normelia.WaWaAndroid.model.ActiveRankModel;
import com.normelia.WaWaAndroid.model.impl.ActiveRankModelImpl;
import com.normelia.WaWaAndroid.model.listener.ActiveRankListener;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActiveRankActivity extends BaseActivity implements View.OnClickListener, ActiveRankListener {
    private ImageView iv_back;
    private LinearLayout ll_loading;
    private TabLayout tl_layout;
    private ViewPager vp_pager;
    private String userToken;
    private List<BaseFragment> list_fragment;
    private ActiveRankModel activeRankModel;
    private int daytype = 0;// 0----日榜      1---周一大单

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_rank);
        userToken = getSharedPreferences("wwj_login", MODE_PRIVATE).getString("userToken_wwj", "");
        // daytype picks the starting tab: 0, also the default when the extra is absent, opens the
        // first page and any other value opens the second.
        daytype = getIntent().getIntExtra("daytype", 0);
        list_fragment = new ArrayList<>();
        activeRankModel = new ActiveRankModelImpl();
        initView();
        initTopDayRankData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the activity returns to the foreground, so the check keeps it
        // from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // On "rankfragment_finish" this screen closes and posts "activerank_gohome" for other
        // subscribers; any other message is ignored.
        if (eventItem.getMsg().equals("rankfragment_finish")) {
            finish();
            EventItem eventItem2 = new EventItem("activerank_gohome");
            EventBus.getDefault().post(eventItem2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.activerank_iv_back);
        ll_loading = (LinearLayout) findViewById(R.id.activerank_ll_loading);
        tl_layout = (TabLayout) findViewById(R.id.activerank_tl_tabs);
        vp_pager = (ViewPager) findViewById(R.id.activerank_vp_pager);
        ll_loading.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
    }

    private void initTopDayRankData() {
        // Without a network no request is made, so the loading view stays visible and no tabs are
        // built.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            activeRankModel.getActiveRankTabTitleList(map, this);
        }
    }

    private void initAdapter(List<String> lists) {
        // Clearing first keeps the list at exactly two fragments if onSuccess runs more than once.
        list_fragment.clear();
        DayRankFragment dayRankFragment = new DayRankFragment();
        WeekBigRankFragment weekBigRankFragment = new WeekBigRankFragment();
        list_fragment.add(dayRankFragment);
        list_fragment.add(weekBigRankFragment);
        // lists holds the titles passed to the adapter, which setupWithViewPager reads for the tab
        // labels.
        ActiveRankFragmentAdapter viewPagerAdapter = new ActiveRankFragmentAdapter(getSupportFragmentManager(), lists, list_fragment);
        vp_pager.setAdapter(viewPagerAdapter);
        // With two pages, a limit of 1 keeps the page next to the current one alive, so both
        // fragments stay created.
        vp_pager.setOffscreenPageLimit(1);
        tl_layout.setupWithViewPager(vp_pager);
        tl_layout.setTabMode(TabLayout.MODE_FIXED);
        if (daytype == 0) {
            vp_pager.setCurrentItem(0);
        } else {
            vp_pager.setCurrentItem(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activerank_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onSuccess(List<String> lists) {
        ll_loading.setVisibility(View.GONE);
        initAdapter(lists);
    }
}
