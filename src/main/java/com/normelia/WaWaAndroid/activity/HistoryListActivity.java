/*
 * Loads the user's history of machines through the model and shows it in a two-column grid.
 * Pull-to-refresh reloads the list, and an empty-state text appears when the list is empty. The
 * saved login token is read once at creation and sent with each request. The isRefresh flag
 * travels with the request and comes back in onSuccess or onError, so only refreshes end the pull
 * indicator. While registered on the EventBus, the activity listens for status changes of single
 * machines and updates the matching grid cells in place, using list_dolls as the lookup.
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
import com.normelia.WaWaAndroid.adapter.HomeDollListLayoutAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.model.HistoryListModel;
import com.normelia.WaWaAndroid.model.impl.HistoryListModelImpl;
import com.normelia.WaWaAndroid.model.listener.HistoryListListener;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 视频历史记录页
 */

public class HistoryListActivity extends BaseActivity implements View.OnClickListener, HistoryListListener {

    private RefreshLayout refreshLayout;
    private ImageView iv_back;
    private RecyclerView rv_lists;
    private TextView tv_none;
    private LinearLayout ll_loading;

    private HistoryListModel historyListModel;
    /**
     * Holds the items from the last successful load; it is cleared and refilled on each success,
     * so entries from an earlier load never remain.
     */
    private List<HomeEquipItem> list_dolls;

    /**
     * Built by initAdapter only when a load returns at least one item; list_dolls is non-empty
     * only after that point, so the event handler reaches the adapter only once it exists.
     */
    private HomeDollListLayoutAdapter gv_adapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_list);

        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        // Empty string if no token was ever saved; it is sent as is.
        userToken = sps_login.getString("userToken_wwj", "");

        historyListModel = new HistoryListModelImpl(this);
        list_dolls = new ArrayList<>();

        initView();
        // The first load uses isRefresh false, so no refresh animation is ended when it returns.
        initData(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times per instance, and EventBus rejects registering the same
        // subscriber twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        String msg = eventItem.getMsg();
        // For homevideo_refresh, getPos carries the machine id and getDollNum its new state.
        // Example: pos 12 with dollNum 1 sets midState "1" on every item whose mid is "12" and
        // redraws those cells.
        if (msg.equals("homevideo_refresh")) {
            int mid = eventItem.getPos();
            int status = eventItem.getDollNum();
            for (int i = 0; i < list_dolls.size(); i++) {
                // Items without a mid are skipped, so equals is never called on null.
                if (StringUtils.isNotBlank(list_dolls.get(i).getMid())) {
                    if (list_dolls.get(i).getMid().equals(mid + "")) {
                        list_dolls.get(i).setMidState(status + "");
                        gv_adapter.setRefreshItem(i, status);
                        gv_adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onStart; since unregistering happens only here, the
        // listener stays active while the activity is stopped but still alive.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.historylist_srl_smartrefresh);
        iv_back = (ImageView) findViewById(R.id.historylist_iv_back);
        rv_lists = (RecyclerView) findViewById(R.id.historylist_rv_lists);
        ll_loading = (LinearLayout) findViewById(R.id.historylist_ll_loading);
        tv_none = (TextView) findViewById(R.id.historylist_tv_none);

        ll_loading.setVisibility(View.VISIBLE);

        // The whole history comes from one request without paging, so load-more is switched off
        // and the footer is almost hidden.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.setFooterHeight(0.1f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads the list; isRefresh true makes the callbacks end the refresh
                // animation.
                initData(true);
            }
        });

        iv_back.setOnClickListener(this);
    }

    private void initData(boolean isRefresh) {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userToken", userToken);
            historyListModel.getHistoryList(map, this, isRefresh);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            // No callback will come on this path, so the loading view and any pull animation are
            // ended here.
            ll_loading.setVisibility(View.GONE);
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
        }

    }

    private void initAdapter(List<HomeEquipItem> list) {
        // Each successful non-empty load builds a new adapter and layout manager instead of
        // updating the old ones.
        if (list.size() > 0) {
            tv_none.setVisibility(View.GONE);

            gv_adapter = new HomeDollListLayoutAdapter(this);
            gv_adapter.addItems((ArrayList<HomeEquipItem>) list);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(gv_adapter);
            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            // Two columns; HeaderSpanSizeLookup receives the wrapping adapter and the span count
            // of 2.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter)rv_lists.getAdapter(),
                    manager.getSpanCount()));
            rv_lists.setLayoutManager(manager);
            rv_lists.setItemAnimator(new DefaultItemAnimator());
        } else {
            // An empty result only shows the empty text; any adapter already set on the list is
            // left in place.
            tv_none.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.historylist_iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onSuccess(boolean isRefresh, List<HomeEquipItem> items) {
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }

        // The new items are copied into the field list, which is the list the event handler
        // searches.
        list_dolls.clear();
        for (HomeEquipItem item : items) {
            list_dolls.add(item);
        }

        initAdapter(list_dolls);
    }

    /** A failed load keeps the list shown and ends the loading. */
    @Override
    public void onError(boolean isRefresh) {
        ll_loading.setVisibility(View.GONE);
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }
    }
}
