/*
 * Lists the user's game records marked as appeals, one page at a time, with load-more paging and
 * no pull-to-refresh. onCreate binds views, reads the saved user token and creates the model.
 * initData asks the model for the first page with this activity as listener, and the model answers
 * through onSuccess. Reaching the end of the list calls loadMoreLists, which sends the id of the
 * last loaded record as a cursor, and onLoadMoreSuccess appends the next batch. A batch of fewer
 * than 10 records is taken as the last one and turns load-more off.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.GameRecordAdapter;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.model.GameAppealModel;
import com.normelia.WaWaAndroid.model.impl.GameAppealModelImpl;
import com.normelia.WaWaAndroid.model.listener.GameAppealListListener;
import com.normelia.WaWaAndroid.model.listener.GameAppealLoadMoreListener;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 申诉
 */
public class GameAppealActivity extends BaseActivity implements View.OnClickListener, GameAppealListListener,
        GameAppealLoadMoreListener{
    @BindView(R.id.gameappeal_iv_back) ImageView iv_back;

    @BindView(R.id.gameappeal_ll_loading) LinearLayout ll_loading;

    @BindView(R.id.gameappeal_tv_none) TextView tv_none;
    @BindView(R.id.gameappeal_rv_lists) RecyclerView rv_lists;
    @BindView(R.id.gameappeal_smartrefresh) RefreshLayout refreshLayout;
    /**
     * Records shown so far; its last entry supplies the logId cursor for the next page.
     */
    private List<GameRecordItem> gameAppealItemList;
    private GameRecordAdapter gameRecordAdapter;
    private String userToken;
    private Unbinder unbinder;
    private GameAppealModel gameAppealModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_appeal);
        // Binding must happen before initView, which uses the bound views; the Unbinder is
        // released in onDestroy.
        unbinder= ButterKnife.bind(this);
        SharedPreferences sharedPreferences= getSharedPreferences("wwj_login",Context.MODE_PRIVATE);
        // If no login was saved, an empty token is sent as is.
        userToken = sharedPreferences.getString("userToken_wwj","");
        gameAppealModel = new GameAppealModelImpl(this);
        initView();
        initData();
    }

    private void initView() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreLists();
            }
        });
        gameAppealItemList = new ArrayList<>();
        ll_loading.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
    }

    /**
     * When offline, no request is sent and only a toast appears. Every request carries the token
     * and isAppeal "1".
     */
    private void initData(){
        if(UIUtils.isNetworkAvailable()) {
            if (gameAppealItemList != null)
                gameAppealItemList.clear();
            else
                gameAppealItemList = new ArrayList<>();

            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            map.put("isAppeal", "1");
            gameAppealModel.getGameAppealList(map,this);
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    /**
     * Runs only when at least one record is loaded, since the cursor is the list's last id. For
     * example, if the last loaded record has id 22, logId 22 is sent.
     */
    private void loadMoreLists() {
        if(UIUtils.isNetworkAvailable()) {
            if (gameAppealItemList != null && gameAppealItemList.size() > 0){
                Map<String, Object> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("isAppeal", "1");
                map.put("logId", gameAppealItemList.get(gameAppealItemList.size() - 1).getId());
                gameAppealModel.getLoadMoreList(map,this);
            }
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gameappeal_iv_back:
                onBackPressed();
                break;

        }
    }

    /**
     * Replaces the list with the first page and builds a new adapter over it. Fewer than 10
     * records disables load-more and auto load-more and shrinks the footer to 0.1, so no further
     * page is requested. An empty result also shows the empty-state text.
     */
    @Override
    public void onSuccess(List<GameRecordItem> gameRecordItemList) {
        ll_loading.setVisibility(View.GONE);
        gameAppealItemList.clear();
        for(GameRecordItem items : gameRecordItemList)
            gameAppealItemList.add(items);

        if(gameAppealItemList.size()>0){
            tv_none.setVisibility(View.GONE);

            if (gameAppealItemList.size() < 10) {
                refreshLayout.setLoadmoreFinished(true);
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setEnableAutoLoadmore(false);
                refreshLayout.setFooterHeight(0.1f);
            }

            gameRecordAdapter = new GameRecordAdapter(this);
            gameRecordAdapter.addItems((ArrayList<GameRecordItem>) gameAppealItemList);
            rv_lists.setLayoutManager(new LinearLayoutManager(this));
            rv_lists.setItemAnimator(new DefaultItemAnimator());
            rv_lists.setAdapter(gameRecordAdapter);
        }else{
            tv_none.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setLoadmoreFinished(true);
            refreshLayout.setEnableAutoLoadmore(false);
            refreshLayout.setFooterHeight(0.1f);
        }
    }

    /**
     * Stops the load-more indicator and appends the batch both to the local list, which moves the
     * next cursor forward, and to the adapter, then redraws. A batch under 10, such as 4 records,
     * ends paging.
     */
    @Override
    public void onLoadMoreSuccess(List<GameRecordItem> gameRecordItems) {
        refreshLayout.finishLoadmore();
        ll_loading.setVisibility(View.GONE);
        for(GameRecordItem items : gameRecordItems)
            gameAppealItemList.add(items);

        if(gameRecordItems.size() < 10){
            refreshLayout.setLoadmoreFinished(true);
            refreshLayout.setEnableLoadmore(false);
        }

        gameRecordAdapter.addItems((ArrayList<GameRecordItem>) gameRecordItems);
        gameRecordAdapter.notifyDataSetChanged();
    }
}
