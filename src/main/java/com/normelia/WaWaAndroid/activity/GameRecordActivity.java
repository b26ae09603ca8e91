/*
 * Shows the signed-in user's game records as a paged list. onCreate reads the user token from the
 * "wwj_login" preferences, then initData asks GameRecordModel for the first page, passing this
 * activity as the listener. onSuccess fills gameRecordItemList and builds the adapter, and each
 * pull-up calls loadMoreLists, whose page arrives in onLoadMoreSuccess. Any page shorter than 10
 * records turns load-more off. A "gamerecord" EventItem, which GameRecordInfoActivity posts after
 * an appeal, marks one row as appealed in place.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Intent;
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
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.model.GameRecordModel;
import com.normelia.WaWaAndroid.model.impl.GameRecordModelImpl;
import com.normelia.WaWaAndroid.model.listener.GameRecordListListener;
import com.normelia.WaWaAndroid.model.listener.GameRecordLoadMoreListener;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameRecordActivity extends BaseActivity implements View.OnClickListener, GameRecordListListener, GameRecordLoadMoreListener {

    @BindView(R.id.gamerecord_iv_back)
    ImageView iv_back;
    @BindView(R.id.gamerecord_rv_lists)
    RecyclerView rv_lists;
    @BindView(R.id.gamerecord_tv_none)
    TextView tv_none;
    @BindView(R.id.gamerecord_tv_appeal)
    TextView tv_appeal;
    @BindView(R.id.gamerecord_ll_loading)
    LinearLayout ll_loading;
    @BindView(R.id.gamerecord_smartrefresh)
    RefreshLayout refreshLayout;

    /**
     * Created only in onSuccess when the first page is non-empty; onLoadMoreSuccess and the event
     * handler both use it.
     */
    private GameRecordAdapter gameRecordAdapter;

    /**
     * Every loaded record in arrival order. Event positions index into it, and its last element's
     * id is the cursor for the next page.
     */
    private List<GameRecordItem> gameRecordItemList;
    private String userToken;
    private Unbinder unbinder;

    private GameRecordModel gameRecordModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_record);
        unbinder = ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without it onEventMainThread would never
        // receive appeal updates.
        EventBus.getDefault().register(this);
        SharedPreferences wwj_login = getSharedPreferences("wwj_login", MODE_PRIVATE);
        // Falls back to an empty string when no token is stored, and that value is sent unchanged
        // in every request.
        userToken = wwj_login.getString("userToken_wwj", "");
        gameRecordModel=new GameRecordModelImpl(this);
        initView();
        initData();
    }

    private void initView() {
        // Pull-down refresh is off, so only load-more at the bottom of the list is active.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMoreLists();
            }
        });
        // The list is created before initData runs, so the clear there and any event lookups find
        // a list.
        gameRecordItemList = new ArrayList<>();
        // The loading indicator stays visible until a page callback hides it.
        ll_loading.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(this);
        tv_appeal.setOnClickListener(this);
    }

    @Subscribe
    public void onEventMainThread(EventItem item) {
        // Only events tagged "gamerecord" are handled; any other tag is ignored.
        if (item.getMsg().equals("gamerecord")) {
            int pos = item.getPos();
            String hint = item.getHint();
            // Positions outside the loaded list are dropped. For example, pos 12 with 10 loaded
            // records changes nothing.
            if (pos < gameRecordItemList.size()) {
                GameRecordItem gameRecordItem = gameRecordItemList.get(pos);
                gameRecordItem.setAppeal_status("1");
                gameRecordItem.setAppeal_content(hint);
                // Inserts the updated object again at pos, which pushes its old slot to pos+1;
                // removing pos+1 keeps the size unchanged. For example, 5 records with pos 2
                // become 6, then 5, with the updated record still at index 2.
                gameRecordItemList.add(pos, gameRecordItem);
                if (gameRecordItemList.size() > pos + 1) {
                    gameRecordItemList.remove(pos + 1);
                }
                // The whole list is redrawn so the changed appeal status shows in that row.
                gameRecordAdapter.notifyDataSetChanged();
            }
        }
    }

    private void initData() {
        // When offline, only a toast appears; no request is sent and the loading indicator stays.
        if (UIUtils.isNetworkAvailable()) {
            if (gameRecordItemList != null) {
                gameRecordItemList.clear();
            } else {
                gameRecordItemList = new ArrayList<>();
            }
            Map<String, Object> map=new HashMap<>();
            map.put("userToken",userToken);
            // The result comes back to this activity through onSuccess.
            gameRecordModel.getGameRecordList(map,this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void loadMoreLists() {
        if (UIUtils.isNetworkAvailable()) {
            // A cursor needs at least one record, so a pull-up on an empty list sends nothing.
            if (gameRecordItemList != null && gameRecordItemList.size() > 0) {
                Map<String,Object> map=new HashMap<>();
                map.put("userToken",userToken);
                // The cursor is the id of the last loaded record. With 10 records it is the id at
                // index 9, so the next page starts after it.
                String logid = gameRecordItemList.get(gameRecordItemList.size() - 1).getId();
                map.put("logId", logid);
                gameRecordModel.getLoadMoreList(map,this);
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to the destroyed activity, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gamerecord_iv_back:
                onBackPressed();
                break;
            case R.id.gamerecord_tv_appeal:
                if (UIUtils.isNetworkAvailable()){
                    //去申诉页面
                    Intent intent_appeal = new Intent(GameRecordActivity.this, GameAppealActivity.class);
                    startActivity(intent_appeal);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }


    @Override
    public void onSuccess(List<GameRecordItem> gameRecordItems) {
        ll_loading.setVisibility(View.GONE);
        // Replaces any earlier contents rather than appending to them.
        gameRecordItemList.clear();
        for(GameRecordItem item:gameRecordItems){
            gameRecordItemList.add(item);
        }
        if (gameRecordItemList.size() > 0) {
            tv_none.setVisibility(View.GONE);
            // A page of fewer than 10 records is treated as the last page. For example, 7 records
            // turn load-more off and shrink the footer to 0.1 so no empty footer space remains.
            if(gameRecordItemList.size()<10){
                refreshLayout.setLoadmoreFinished(true);
                refreshLayout.setEnableLoadmore(false);
                refreshLayout.setEnableAutoLoadmore(false);
                refreshLayout.setFooterHeight(0.1f);
            }
            // The adapter and layout manager are set only here, so an empty first page leaves the
            // RecyclerView without an adapter and shows tv_none instead.
            gameRecordAdapter = new GameRecordAdapter(this);
            gameRecordAdapter.addItems((ArrayList<GameRecordItem>) gameRecordItemList);
            rv_lists.setLayoutManager(new LinearLayoutManager(this));
            rv_lists.setItemAnimator(new DefaultItemAnimator());
            rv_lists.setAdapter(gameRecordAdapter);
        } else {
            tv_none.setVisibility(View.VISIBLE);
            refreshLayout.setEnableLoadmore(false);
            refreshLayout.setLoadmoreFinished(true);
            refreshLayout.setEnableAutoLoadmore(false);
            refreshLayout.setFooterHeight(0.1f);
        }
    }

    @Override
    public void onLoadMoreSuccess(List<GameRecordItem> gameRecordItems) {
        // Ends the footer's loading animation that the pull-up started.
        refreshLayout.finishLoadmore();
        ll_loading.setVisibility(View.GONE);
        // New records are appended to the shared list, so the next cursor becomes the last record
        // of this page.
        for(GameRecordItem item:gameRecordItems){
            gameRecordItemList.add(item);
        }
        // Checks the size of this page, not the running total. For example, pages of 10 and then 4
        // end load-more after the second page.
        if(gameRecordItems.size()<10){
            refreshLayout.setLoadmoreFinished(true);
            refreshLayout.setEnableLoadmore(false);
        }
        // Only the new page is passed, because the adapter already received the earlier records in
        // onSuccess.
        gameRecordAdapter.addItems((ArrayList<GameRecordItem>) gameRecordItems);
        gameRecordAdapter.notifyDataSetChanged();
    }


}
