/*
 * Shows the equipment items of one theme as a two-column grid that can be filtered by play type
 * and reordered by several sort keys. onCreate reads the theme and tag from the intent and builds
 * the views. initData then posts both ids to the theme-list endpoint, resolves each id in the
 * reply's "ret" array to a HomeEquipItem, and stores the items in list_alldolls and list_dolls.
 * Tab clicks rebuild list_dolls from list_alldolls through initSortList, while sort headers
 * reorder list_dolls in place; both end in initAdapter, which builds a fresh adapter and layout
 * manager. An EventBus subscriber patches the state of matching items, and a pull refresh reloads
 * the data and resets every filter and sort to its default.
 */
package com.normelia.WaWaAndroid.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.HomeDollListLayoutAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the single click listener for the back button, the five sort headers and the four type
 * tabs. equipType, equipSortType and sortPrcState hold the current choices, and initSortList
 * replays them after a tab change.
 */
public class SubjectInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loading view made visible in initView. It is hidden only when a reply with error 0 arrives
     * or the request fails, so an offline first load or a non-zero error code leaves it showing.
     */
    private LinearLayout ll_loading;

    private ImageView iv_back,iv_topimg;
    private TextView tv_title;
    private  AppBarLayout mAppBarLayout;

    private TextView tv_none;
    private RefreshLayout refreshLayout;

    private RecyclerView rv_lists;
    /**
     * Replaced by initAdapter whenever a non-empty list is shown. Its being non-null gates the
     * sort headers, and the event handler redraws changed items through it.
     */
    private HomeDollListLayoutAdapter gv_adapter;

    /**
     * Theme passed in the intent extra "themeItem". Its id is sent with each request and decides
     * whether the fourth and fifth sort headers are shown; its name and picture fill the header.
     * initView dereferences it without a check, so the extra must be present.
     */
    private HomeThemeItem homeThemeItem;
    /**
     * Sent as "tagId" in the request body alongside the theme id.
     */
    private String tagId;

    /**
     * Sort headers one to five with their icons and labels. Header three is the price toggle, and
     * headers four and five are hidden for theme id "15".
     */
    private RelativeLayout rl_sort1, rl_sort2, rl_sort3,rl_sort4,rl_sort5;
    private ImageView iv_sort1, iv_sort2, iv_sort3,iv_sort4,iv_sort5;
    private TextView tv_sort1, tv_sort2, tv_sort3,tv_sort4,tv_sort5;
    /**
     * Holds 1 while the last applied price order is ascending and 0 otherwise. initSortList reads
     * it to repeat that order after a tab change, and a refresh resets it to 0.
     */
    private int sortPrcState = 0;

    /**
     * Type filter tabs. Their visibility comes from the stored type string, and the chosen one
     * gets the select background.
     */
    private LinearLayout ll_all, ll_video, ll_h5,ll_niudan;

    /**
     * Filtered and sorted view handed to the adapter. It is rebuilt from list_alldolls on each tab
     * change and sorted in place on each sort click.
     */
    private List<HomeEquipItem> list_dolls;
    /**
     * Full result of the last successful load, never filtered or sorted. Switching tabs rebuilds
     * list_dolls from it without a new request.
     */
    private List<HomeEquipItem> list_alldolls;

    private int equipType = 0; //0:all	1:video   2:h5  3:niudan
    private int equipSortType = 0;//0:sortid 1:shelftime 2:price 3:diamond   4:coin

    /**
     * Wraps gv_adapter and is replaced together with it on each initAdapter call that has items.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter=null;


    /**
     * Both lists must exist before initData runs, because its reply handler clears and refills
     * them. initView must also run first, since that handler touches the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_info);
        homeThemeItem = getIntent().getParcelableExtra("themeItem");
        tagId = getIntent().getStringExtra("tagId");
        list_dolls = new ArrayList<>();
        list_alldolls = new ArrayList<>();
        initView();
        initData(false, null);
    }


    /**
     * Registration happens here but unregistration only in onDestroy. The isRegistered check keeps
     * a later onStart, after the activity was stopped and restarted, from registering twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * For a "homevideo_refresh" event, the pos field carries the item's mid and dollNum carries
     * its new state. Every item in list_dolls whose mid equals that number as text gets its
     * midState set and is redrawn at its index; items with a blank mid are skipped. Example: pos
     * 12 and dollNum 1 set midState "1" on each item whose mid is "12". Items that the current tab
     * has filtered out of list_dolls are not visited.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if (eventItem.getMsg().equals("homevideo_refresh")) {
            int mid = eventItem.getPos();
            int status = eventItem.getDollNum();
            for(int i=0;i<list_dolls.size();i++){
                if (StringUtils.isNotBlank(list_dolls.get(i).getMid())) {
                    if (list_dolls.get(i).getMid().equals(mid + "")) {
                        list_dolls.get(i).setMidState(status+"");
                        gv_adapter.setRefreshItem(i,status);
                        gv_adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Pairs with the registration in onStart.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks up every view, applies the per-theme and per-setting visibility, sets up pull refresh,
     * loads the header image and attaches this activity as the click listener. It reads
     * homeThemeItem, so onCreate must set that field before calling it.
     */
    private void initView() {
        ll_loading = (LinearLayout) findViewById(R.id.subjectinfo_ll_loading);
        tv_title=(TextView)findViewById(R.id.subjectinfo_tv_titlename);
        iv_back=(ImageView)findViewById(R.id.subjectinfo_iv_back);
        iv_topimg=(ImageView)findViewById(R.id.subjectinfo_iv_topimg);
        mAppBarLayout=findViewById(R.id.subjectinfo_appbar);
        refreshLayout=(RefreshLayout)findViewById(R.id.subjectinfo_smartrefresh);
        rl_sort1=(RelativeLayout)findViewById(R.id.subjectinfo_rl_sort1);
        rl_sort2=(RelativeLayout)findViewById(R.id.subjectinfo_rl_sort2);
        rl_sort3=(RelativeLayout)findViewById(R.id.subjectinfo_rl_sort3);
        rl_sort4=(RelativeLayout)findViewById(R.id.subjectinfo_rl_sort4);
        rl_sort5=(RelativeLayout)findViewById(R.id.subjectinfo_rl_sort5);
        rv_lists=(RecyclerView)findViewById(R.id.subjectinfo_rv_lists);

        tv_sort1 = (TextView) findViewById(R.id.subjectinfo_tv_sort1);
        tv_sort2 = (TextView) findViewById(R.id.subjectinfo_tv_sort2);
        tv_sort3 = (TextView) findViewById(R.id.subjectinfo_tv_sort3);
        tv_sort4 = (TextView) findViewById(R.id.subjectinfo_tv_sort4);
        tv_sort5 = (TextView) findViewById(R.id.subjectinfo_tv_sort5);
        iv_sort1 = (ImageView) findViewById(R.id.subjectinfo_iv_sortimg1);
        iv_sort2 = (ImageView) findViewById(R.id.subjectinfo_iv_sortimg2);
        iv_sort3 = (ImageView) findViewById(R.id.subjectinfo_iv_sortimg3);
        iv_sort4 = (ImageView) findViewById(R.id.subjectinfo_iv_sortimg4);
        iv_sort5 = (ImageView) findViewById(R.id.subjectinfo_iv_sortimg5);

        ll_all = (LinearLayout) findViewById(R.id.subjectinfo_ll_all);
        ll_video = (LinearLayout) findViewById(R.id.subjectinfo_ll_video);
        ll_h5 = (LinearLayout) findViewById(R.id.subjectinfo_ll_h5);
        ll_niudan = (LinearLayout) findViewById(R.id.subjectinfo_ll_niudan);
        tv_none=(TextView)findViewById(R.id.subjectinfo_tv_none);

        ll_loading.setVisibility(View.VISIBLE);
        tv_none.setVisibility(View.GONE);

        // Theme id "15" hides the fourth and fifth sort headers; any other id shows them.
        if(homeThemeItem.getId().equals("15")){
            rl_sort4.setVisibility(View.GONE);
            rl_sort5.setVisibility(View.GONE);
        }else{
            rl_sort4.setVisibility(View.VISIBLE);
            rl_sort5.setVisibility(View.VISIBLE);
        }

        // The "type" string stored in the "equiptype" preferences decides which tabs appear. Each
        // tab is shown only if the string contains its label as a substring. When nothing is
        // stored, the default JSON array holds all four labels, so every tab is shown.
        String alltype = getSharedPreferences("equiptype", Context.MODE_PRIVATE).getString("type", "[\"全部玩法\",\"欢乐场\",\"直播场\",\"扭蛋机\"]");
        if (alltype.contains("全部玩法")) {
            ll_all.setVisibility(View.VISIBLE);
        } else ll_all.setVisibility(View.GONE);
        if (alltype.contains("欢乐场")) {
            ll_h5.setVisibility(View.VISIBLE);
        } else ll_h5.setVisibility(View.GONE);
        if (alltype.contains("直播场")) {
            ll_video.setVisibility(View.VISIBLE);
        } else ll_video.setVisibility(View.GONE);
        if (alltype.contains("扭蛋机")) {
            ll_niudan.setVisibility(View.VISIBLE);
        } else ll_niudan.setVisibility(View.GONE);


        // Only pull-down refresh is used: load-more is disabled and marked finished, and the
        // footer height is set to 0.1. Pulling calls initData with the layout so the reply handler
        // can end the refresh animation.
        refreshLayout.setEnableLoadmore(false);//禁用上拉加载功能
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.setFooterHeight(0.1f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData(true, refreshlayout);
            }
        });

        initAppBarLayout();

        tv_title.setText(homeThemeItem.getName());
        String [] strs=homeThemeItem.getPic().split("\\.");
        String big_pic="";
        for(int i=0;i<strs.length-1;i++){
            big_pic+=strs[i]+".";
        }
        big_pic=big_pic.substring(0,big_pic.length()-1);
        big_pic+="_big."+strs[strs.length-1];
        UIUtils.setNetImg(this,big_pic,iv_topimg,-1,-1,false,true);

        iv_back.setOnClickListener(this);
        rl_sort1.setOnClickListener(this);
        rl_sort2.setOnClickListener(this);
        rl_sort3.setOnClickListener(this);
        rl_sort4.setOnClickListener(this);
        rl_sort5.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_video.setOnClickListener(this);
        ll_h5.setOnClickListener(this);
        ll_niudan.setOnClickListener(this);;

    }


    /**
     * Resets all four type tabs to the unselected background; callers then mark the chosen tab as
     * selected.
     */
    private void setDefalutView() {
        ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
        ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_unselect);
    }


    /**
     * Gives the app bar a layout transition whose appearing animation moves children on
     * translationY from 0 to 1, over the transition's default appearing duration. The animator has
     * a null target because LayoutTransition applies it to each child that appears.
     */
    private void initAppBarLayout(){
        LayoutTransition mTransition=new LayoutTransition();

        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING,addAnimator);

        mAppBarLayout = findViewById(R.id.subjectinfo_appbar);
        mAppBarLayout.setLayoutTransition(mTransition);
    }


    /**
     * Loads the theme's items. isRefresh is true only for a pull refresh, and refreshlayout is
     * non-null only then. The first load passes false and null, so every use of refreshlayout is
     * guarded by isRefresh. When offline, it ends a pull refresh, shows a toast and returns
     * without a request.
     */
    private void initData(final boolean isRefresh, final RefreshLayout refreshlayout) {
        if (!UIUtils.isNetworkAvailable()) {
            if (isRefresh) {
                refreshlayout.finishRefresh();
            }
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            return;
        }
        // The request is made inside subscribe, which subscribeOn moves to an io thread. The reply
        // is emitted from the OkHttp callback, and observeOn delivers it on the main thread, where
        // the views are touched. An exception while building or posting the request is printed and
        // nothing is emitted.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("tagId",tagId);
                    jsonObject_params.put("themeId",homeThemeItem.getId());
                    OkhttpUtil.post("http://api.example/?c=index&a=appThemeList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "fail");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a successful response with a non-blank body is emitted. On
                            // network failure an error is emitted instead. On an error status or
                            // an empty body, onNext never runs. ll_loading then stays visible and
                            // a pending pull refresh is not finished.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                response.body().close();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Runs on the main thread. A reply with error 0 hides the loading view and
                    // replaces both lists. Any other code shows the reply's "msg" as a toast and
                    // leaves the current lists and grid untouched. A body that is not valid JSON
                    // throws inside the try and is only printed.
                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(value);
                                int errorcode = jsonObject.getIntValue("error");
                                if (errorcode == 0) {
                                    ll_loading.setVisibility(View.GONE);
                                    // After a pull refresh, the tab and sort choices return to
                                    // their defaults: all types, sort key 0 and price direction 0.
                                    // The first sort header and the all tab are redrawn as
                                    // selected, because the rebuilt list is unfiltered. The
                                    // reloaded list keeps the reply's order; it is not passed
                                    // through initSortBySortId.
                                    if (isRefresh) {
                                        refreshlayout.finishRefresh();
                                        sortPrcState = 0;
                                        equipType = 0;
                                        equipSortType = 0;
                                        setDefalutView();
                                        setDefView();
                                        iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                                        tv_sort1.setTextColor(Color.rgb(242, 57, 119));
                                        ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                                    }
                                    // Both lists are cleared before refilling, so a reload
                                    // replaces the items instead of appending to them.
                                    list_alldolls.clear();
                                    list_dolls.clear();
                                    // Each entry of "ret" is read as an int and turned back into a
                                    // string id for the lookup. Ids for which the lookup returns
                                    // null are dropped, so the grid can be shorter than "ret". The
                                    // same object is added to both lists, so a change made through
                                    // one list, such as setMidState, shows in the other.
                                    JSONArray jsonArray_ret = jsonObject.getJSONArray("ret");
                                    for (int i = 0; i < jsonArray_ret.size(); i++) {
                                        HomeEquipItem homeEquipItem=UIUtils.getHomeEquipItemByEid(SubjectInfoActivity.this,jsonArray_ret.getIntValue(i)+"");
                                        if(homeEquipItem!=null){
                                            list_dolls.add(homeEquipItem);
                                            list_alldolls.add(homeEquipItem);
                                        }
                                    }
                                    initAdapter(list_dolls);

                                } else {
                                    UIUtils.showToast(jsonObject.getString("msg"));
                                    if (isRefresh) {
                                        refreshlayout.finishRefresh();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs when the OkHttp call fails. It hides the loading view and ends a pull
                    // refresh, leaving the previous lists and grid as they were.
                    @Override
                    public void onError(Throwable e) {
                        ll_loading.setVisibility(View.GONE);
                        if (isRefresh) {
                            refreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Shows the grid when the list has items; otherwise it hides the grid and shows the empty
     * text. For a non-empty list, it builds a new adapter, header and footer wrapper, two-column
     * GridLayoutManager and item animator on every call, so each tab or sort change rebinds the
     * whole grid. An empty list leaves gv_adapter as it was. Once one non-empty list has been
     * shown, the sort headers therefore stay active even when the current tab matches nothing.
     */
    private void initAdapter(List<HomeEquipItem> equipItems){
        if(equipItems.size()>0){
            tv_none.setVisibility(View.GONE);
            rv_lists.setVisibility(View.VISIBLE);
            gv_adapter=new HomeDollListLayoutAdapter(SubjectInfoActivity.this);
            gv_adapter.addItems((ArrayList)equipItems);
            mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(gv_adapter);
            rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
            GridLayoutManager manager = new GridLayoutManager(SubjectInfoActivity.this, 2);
            // The span lookup is built from the adapter read back from rv_lists, so setAdapter
            // must run before this line.
            manager.setSpanSizeLookup(new HeaderSpanSizeLookup(
                    (HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager
                    .getSpanCount()));
            rv_lists.setLayoutManager(manager);
            rv_lists.setItemAnimator(new DefaultItemAnimator());
        }else{
            // INVISIBLE rather than GONE keeps the grid's space in the layout.
            rv_lists.setVisibility(View.INVISIBLE);
            tv_none.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Default order: sortId ascending, parsed from its string with Integer.parseInt. Ties go to
     * flagNum descending, then shuffId ascending, then diamondSort descending. Example: sortIds
     * "1" and "3" give 1 - 3 = -2, so the "1" item comes first. Two items with sortId "2" and
     * flagNum 5 and 2 put the flagNum 5 item first. A non-numeric sortId throws
     * NumberFormatException during the sort.
     */
    private void initSortBySortId(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem o1, HomeEquipItem o2) {
                int i = Integer.parseInt(o1.getSortId()) - Integer.parseInt(o2.getSortId());
                if (i == 0) {
                    i = o2.getFlagNum() - o1.getFlagNum();
                    if (i == 0) {
                        i = o1.getShuffId() - o2.getShuffId();
                        if(i == 0){
                            i= o2.getDiamondSort()-o1.getDiamondSort();
                        }
                    }
                }
                return i;
            }
        });
    }

    /**
     * Newest first: shelftime is parsed with Integer.valueOf and compared in reverse, so larger
     * values come first. Equal shelftimes fall back to diamondSort descending. Example: shelftimes
     * "200" and "150" put the "200" item first.
     */
    private void initSortByNew(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = (Integer.valueOf(t1.getShelftime())).compareTo(Integer.valueOf(homeRoomItem.getShelftime()));
                if (i == 0) {
                    i= t1.getDiamondSort()-homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }

    /**
     * Orders by diamondSort descending alone. Collections.sort is stable, so items with equal
     * diamondSort keep the order list_dolls had before, which comes from earlier sorts and the
     * reply order.
     */
    private void initSortByDiamond(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                return t1.getDiamondSort()-homeRoomItem.getDiamondSort();
            }
        });
    }


    /**
     * Orders by the same diamondSort field as initSortByDiamond, but ascending. Ties keep their
     * previous relative order because the sort is stable.
     */
    private void initSortByCoin(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                return homeRoomItem.getDiamondSort()- t1.getDiamondSort();
            }
        });
    }


    /**
     * Orders by realPrice descending (dearest first). Equal prices fall back to diamondSort,
     * descending.
     */
    private void initSortByPriceDesc(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = (Integer.valueOf(t1.getRealPrice())).compareTo(Integer.valueOf(homeRoomItem.getRealPrice()));
                if (i == 0) {
                     i= t1.getDiamondSort()-homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }

    /**
     * Orders by realPrice ascending (cheapest first). Equal prices fall back to diamondSort,
     * descending. Both values are parsed with Integer.valueOf, so a
     * non-numeric price throws during the sort.
     */
    private void initSortByPriceAsc(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = (Integer.valueOf(homeRoomItem.getRealPrice())).compareTo(Integer.valueOf(t1.getRealPrice()));
                if (i == 0) {
                    i= t1.getDiamondSort()-homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }

    /**
     * Resets all five sort headers to the unselected icon and grey text (102, 102, 102); the third
     * header uses its own price icon. Callers then mark one header with the selected icon and the
     * (242, 57, 119) text color.
     */
    private void setDefView() {
        iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        iv_sort2.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_unselect);
        iv_sort4.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        iv_sort5.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_unselect);
        tv_sort1.setTextColor(Color.rgb(102, 102, 102));
        tv_sort2.setTextColor(Color.rgb(102, 102, 102));
        tv_sort3.setTextColor(Color.rgb(102, 102, 102));
        tv_sort4.setTextColor(Color.rgb(102, 102, 102));
        tv_sort5.setTextColor(Color.rgb(102, 102, 102));
    }

    /**
     * Rebuilds list_dolls from list_alldolls for the current equipType, reapplies the current sort
     * key and redraws. The tab values map to item type strings: equipType 1 keeps type "2", 2
     * keeps type "1", 3 keeps type "3", and 0 keeps everything. For the price key, sortPrcState
     * picks the direction last applied, so a tab change keeps the chosen order. Example: equipType
     * 2, equipSortType 2 and sortPrcState 1 keep only type "1" items, cheapest first.
     */
    private void initSortList(){
        if (equipType == 0) {
            list_dolls.clear();
            for (HomeEquipItem homeEquipItem : list_alldolls) {
                list_dolls.add(homeEquipItem);
            }
        } else if (equipType == 1) {
            list_dolls.clear();
            for (HomeEquipItem homeEquipItem : list_alldolls) {
                if (homeEquipItem.getType().equals("2")) {
                    list_dolls.add(homeEquipItem);
                }
            }
        }  else  if (equipType == 2) {
            list_dolls.clear();
            for (HomeEquipItem homeEquipItem : list_alldolls) {
                if (homeEquipItem.getType().equals("1")) {
                    list_dolls.add(homeEquipItem);
                }
            }
        } else if (equipType == 3) {
            list_dolls.clear();
            for (HomeEquipItem homeEquipItem : list_alldolls) {
                if (homeEquipItem.getType().equals("3")) {
                    list_dolls.add(homeEquipItem);
                }
            }
        }
        if (equipSortType == 0) {
            initSortBySortId(list_dolls);
        } else if (equipSortType == 1) {
            initSortByNew(list_dolls);
        } else if (equipSortType == 2) {
            if (sortPrcState == 0) {
                initSortByPriceDesc(list_dolls);
            } else if (sortPrcState == 1) {
                initSortByPriceAsc(list_dolls);
            }
        } else if(equipSortType==3){
            initSortByDiamond(list_dolls);
        } else if(equipSortType==4){
            initSortByCoin(list_dolls);
        }
        initAdapter(list_dolls);
    }


    /**
     * Each tab and sort click first checks the network. When offline, it shows a toast and returns
     * before changing any state. Tab clicks act only when the tab differs from the current one,
     * and they go through initSortList. Sort clicks act only once gv_adapter exists; they sort
     * list_dolls in place and keep the current tab's filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subjectinfo_iv_back:
                onBackPressed();
                break;
            case R.id.subjectinfo_ll_all:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if (equipType != 0) {
                    equipType = 0;
                    setDefalutView();
                    ll_all.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    initSortList();
                }
                break;
            case R.id.subjectinfo_ll_video:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if (equipType != 1) {
                    equipType = 1;
                    setDefalutView();
                    ll_video.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    initSortList();
                }
                break;
            case R.id.subjectinfo_ll_h5:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if (equipType != 2) {
                    equipType = 2;
                    setDefalutView();
                    ll_h5.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    initSortList();
                }
                break;
            case R.id.subjectinfo_ll_niudan:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if (equipType != 3) {
                    equipType = 3;
                    setDefalutView();
                    ll_niudan.setBackgroundResource(R.drawable.homerecoliketitle_item_shape_select);
                    initSortList();
                }
                break;
            case R.id.subjectinfo_rl_sort1:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                // gv_adapter stays null until a load has produced at least one item, so sort
                // clicks before that change nothing.
                if(gv_adapter!=null){
                    equipSortType = 0;
                    setDefView();
                    iv_sort1.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                    tv_sort1.setTextColor(Color.rgb(242, 57, 119));
                    initSortBySortId(list_dolls);
                    initAdapter(list_dolls);
                }
                break;
            case R.id.subjectinfo_rl_sort2:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if(gv_adapter!=null) {
                    equipSortType = 1;
                    setDefView();
                    iv_sort2.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                    tv_sort2.setTextColor(Color.rgb(242, 57, 119));
                    initSortByNew(list_dolls);
                    initAdapter(list_dolls);
                }
                break;
            case R.id.subjectinfo_rl_sort3:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                // The price header toggles. With sortPrcState 0, it switches to 1 and sorts
                // cheapest first; otherwise it switches back to 0 and sorts dearest first.
                // Example: from the initial state, the first click gives ascending, the second
                // descending and the third ascending again.
                if(gv_adapter!=null) {
                    equipSortType = 2;
                    if (sortPrcState == 0) {
                        sortPrcState = 1;
                        setDefView();
                        iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);
                        tv_sort3.setTextColor(Color.rgb(242, 57, 119));
                        initSortByPriceAsc(list_dolls);
                        initAdapter(list_dolls);
                    } else {
                        setDefView();
                        iv_sort3.setImageResource(R.drawable.img_homerecoliketitle_sortpri_select);
                        tv_sort3.setTextColor(Color.rgb(242, 57, 119));
                        sortPrcState = 0;
                        initSortByPriceDesc(list_dolls);
                        initAdapter(list_dolls);
                    }
                }
                break;
            case R.id.subjectinfo_rl_sort4:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if(gv_adapter!=null) {
                    equipSortType = 3;
                    setDefView();
                    iv_sort4.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                    tv_sort4.setTextColor(Color.rgb(242, 57, 119));
                    initSortByDiamond(list_dolls);
                    initAdapter(list_dolls);
                }
                break;
            // Follows the same flow as the diamond header, using the ascending diamondSort order
            // from initSortByCoin.
            case R.id.subjectinfo_rl_sort5:
                if (!UIUtils.isNetworkAvailable()) {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    return;
                }
                if(gv_adapter!=null) {
                    equipSortType = 4;
                    setDefView();
                    iv_sort5.setImageResource(R.drawable.img_homerecolikesorttitle_sortdown_select);
                    tv_sort5.setTextColor(Color.rgb(242, 57, 119));
                    initSortByCoin(list_dolls);
                    initAdapter(list_dolls);
                }
                break;
        }
    }
}
