/*
 * Filters a local copy of ConstantUtil.ALLEQUIPLIST by name while the user types and shows the
 * matches in a three-column grid. Every text change rebuilds list_equips by substring match and
 * calls initAdapter, which either builds a new adapter and grid or shows the empty text. The
 * activity registers with EventBus in onStart and unregisters in onDestroy. In between,
 * "homevideo_refresh" events update the state of each shown item whose mid matches.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.NewDollListLayoutAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener {

    private ImageView iv_searchclear;
    private EditText et_search;
    private TextView tv_cancel;
    private RecyclerView rv_lists;

    private TextView tv_none;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private NewDollListLayoutAdapter newDollListLayoutAdapter;

    /**
     * The loop in onCreate fills this list once, so later changes to ConstantUtil.ALLEQUIPLIST are
     * not seen here. list_equips holds the same item objects, so setMidState changes them in both
     * lists.
     */
    private List<HomeEquipItem> list_allequips;//全部本地搜索对象
    private List<HomeEquipItem> list_equips;//本地搜索到的对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        list_allequips = new ArrayList<>();
        list_equips = new ArrayList<>();

        for (HomeEquipItem homeEquipItem : ConstantUtil.ALLEQUIPLIST) {
            list_allequips.add(homeEquipItem);
        }

        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a later onStart, after a stop, from registering twice. Since
        // unregistering happens only in onDestroy, events still arrive while the activity is
        // stopped.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    //刷新列表
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // pos carries the mid and dollNum the new state. For example, pos 12 with dollNum 1 sets
        // midState "1" on every listed item whose mid is "12".
        if (eventItem.getMsg().equals("homevideo_refresh")) {
            int mid = eventItem.getPos();
            int status = eventItem.getDollNum();

            for (int i = 0; i < list_equips.size(); i++) {
                //得到mid匹配
                if (StringUtils.isNotBlank(list_equips.get(i).getMid()) && list_equips.get(i).getMid().equals("" + mid)) {
                    list_equips.get(i).setMidState("" + status);
                    // list_equips has entries only after initAdapter has run on a non-empty
                    // result, so the adapter already exists whenever a match reaches this line.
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

    private void initView() {
        iv_searchclear = (ImageView) findViewById(R.id.search_iv_searchclear);
        et_search = (EditText) findViewById(R.id.search_et_search);
        tv_cancel = (TextView) findViewById(R.id.search_tv_cancel);
        rv_lists = (RecyclerView) findViewById(R.id.search_rv_lists);
        tv_none= (TextView) findViewById(R.id.search_tv_none);

        // Stays hidden until a search finds no match.
        tv_none.setVisibility(View.GONE);

        et_search.setOnEditorActionListener(this);
        et_search.addTextChangedListener(this);

        tv_cancel.setOnClickListener(this);
    }

    private void initAdapter() {
        // Every non-empty result builds a fresh adapter, wrapper and GridLayoutManager. An empty
        // result only swaps the list for tv_none.
        if(list_equips.size()>0) {
            tv_none.setVisibility(View.GONE);
            rv_lists.setVisibility(View.VISIBLE);

            newDollListLayoutAdapter = new NewDollListLayoutAdapter(this);
            newDollListLayoutAdapter.addItems((ArrayList<HomeEquipItem>) list_equips);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(newDollListLayoutAdapter);

            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            // HeaderSpanSizeLookup receives the wrapper that was just set and the span count of 3.
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager.getSpanCount()));
            rv_lists.setLayoutManager(manager);
            rv_lists.setItemAnimator(new DefaultItemAnimator());
        }else{
            tv_none.setVisibility(View.VISIBLE);
            rv_lists.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Editor actions are not handled. Returning false leaves the keyboard's default behaviour
        // in place.
        switch (v.getId()) {

        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The filter runs only on local data, yet it is still skipped with a toast when offline.
        if (UIUtils.isNetworkAvailable()) {
            String searchText = s.toString().trim();

            // An empty or all-space box clears the results and shows tv_none rather than every
            // item.
            if (searchText.equals("")) {
                list_equips.clear();
                initAdapter();
            } else {
                // The trimmed text is reported on every change, before matching.
                TalkingDataUtil.getSearchMsg(this,searchText);

                list_equips.clear();

                for (HomeEquipItem homeEquipItem : list_allequips) {
                    // The match is a case-sensitive substring test on the trimmed text. For
                    // example, typing "兔 " searches for "兔".
                    if (homeEquipItem.getName().contains(searchText)) {
                        list_equips.add(homeEquipItem);
                    }
                }

                initAdapter();
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Uses the untrimmed text, so a box that holds only spaces shows the clear icon while the
        // results show tv_none.
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            iv_searchclear.setVisibility(View.GONE);
        } else {
            iv_searchclear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel text is registered for clicks, and it closes the page.
        switch (v.getId()) {
            //关闭
            case R.id.search_tv_cancel:
                //结束本界面
                onBackPressed();
                break;
        }
    }
}
