/*
 * Shows one home-page tag tab as a vlayout RecyclerView: an optional two-column grid of the tag's
 * themes, then a two-column grid of equipment items looked up from the tag's equip ids, then an
 * empty-state row. Items live in three lists. list_allothers holds every item, while list_others
 * and list_currentothers hold the items passing the current type filter, and list_currentothers is
 * the list handed to the grid adapter. EventBus messages whose pos equals currentIndex change the
 * filter (equipType) or the sort (equipSortType, sortPrcState), re-sort the lists and notify the
 * grid adapter. onCreateView must build the lists and adapters before those handlers or
 * setUserVisibleHint do any work, which is why they test the grid adapter for null.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.HomeOtherEmptyLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeOtherLikeSortTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeOtherLikeTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeOtherSubjectTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoLikeListLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoSubjectListLayoutAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeH5TagItem;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页H5标签
 */
public class HomeOtherFragment extends BaseFragment implements OnLoadmoreListener, View.OnClickListener {

    /**
     * Tab position read from the "index" argument; the filter and sort events act only when their
     * pos equals this value.
     */
    private int currentIndex;
    /**
     * Tag data from the "tagItem" argument, supplying the equip id list, the theme list and the
     * tag id passed to the theme adapter.
     */
    private HomeH5TagItem homeH5TagItem;
    /**
     * Items passing the current type filter, sorted alongside list_currentothers whenever a sort
     * event arrives.
     */
    private List<HomeEquipItem> list_others;

    private ImageView iv_gotop;
    private RecyclerView rv_lists;
    private RefreshLayout refreshLayout;
    private HomeOtherEmptyLayoutAdapter homeOtherEmptyLayoutAdapter;
    /**
     * Single-element flag list shared with the empty-state adapter: it holds true when
     * list_currentothers is empty and false otherwise, and it is cleared and refilled before each
     * notify of that adapter.
     */
    private List<Boolean> list_empty;

    /**
     * Each homeother_refresh3 event flips this value before sorting, so the first price sort from
     * the initial 0 is ascending.
     */
    private int sortPrcState = 0;//0 降序    1 升序
    private int equipType = 0;//0 全部 1 视频 2 H5 3 扭蛋

    /**
     * list_allothers is the unfiltered master list that every filter pass copies from;
     * list_currentothers is the list object the grid adapter was built with, refilled in place.
     */
    private List<HomeEquipItem> list_allothers, list_currentothers;
    private HomeRecoLikeListLayoutAdapter homeRecoLikeListLayoutAdapter;
    /**
     * Used only to give each item a shuffId in onCreateView.
     */
    private Random random;
    /**
     * Diamond (3) and coin (4) both order by getDiamondSort, descending and ascending
     * respectively.
     */
    private int equipSortType = 0;//0 Id 1 new 2 price 3 钻石币 4 游戏币

    /**
     * Set in onCreate so that setUserVisibleHint, which can arrive before the fragment is created,
     * does nothing until then.
     */
    protected boolean isCreated = false;
    /**
     * Stays true until the tab first becomes visible with its grid adapter built. While true,
     * onCreateView looks items up from the tag's equip ids; afterwards it only copies
     * list_allothers into list_others.
     */
    private boolean isShow = true;//init 全部

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions are needed: before onCreate or before initVlayoutAdapter has built
        // the adapter, the lists may not exist yet.
        if (isCreated == true && isVisibleToUser == true && homeRecoLikeListLayoutAdapter != null) {
            //初始化全部其它模块listAll
            isShow = false;
            // Rebuilds the filtered lists from equipType and equipSortType, then notifies the
            // adapter.
            initSortList();
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Falls back to the application context when the fragment is not attached to an activity, so
     * the adapters and lookups always receive a non-null context.
     */
    private Context getActivityContext() {
        Context context = getActivity();
        return context == null ? UILApplication.getApplication() : context;
    }

    /**
     * Reapplies the stored filter and sort. For equipType 0 it copies every item into both lists;
     * types 1, 2 and 3 keep only items whose getType() is "2", "1" or "3". Only list_currentothers
     * is then sorted, by equipSortType, with the price branch choosing descending or ascending
     * order from sortPrcState. Any equipType outside 0..3 leaves both lists as they were.
     */
    private void initSortList() {
        if (equipType == 0) {//全部
            list_others.clear();
            list_currentothers.clear();
            for (HomeEquipItem homeEquipItem : list_allothers) {
                list_others.add(homeEquipItem);
                list_currentothers.add(homeEquipItem);
            }
        } else if (equipType == 1) {//视频
            list_others.clear();
            list_currentothers.clear();
            for (HomeEquipItem homeEquipItem : list_allothers) {
                // getType() must be non-null here; a null type throws NullPointerException.
                if (homeEquipItem.getType().equals("2")) {
                    list_others.add(homeEquipItem);
                    list_currentothers.add(homeEquipItem);
                }
            }
        } else if (equipType == 2) {//H5
            list_others.clear();
            list_currentothers.clear();
            for (HomeEquipItem homeEquipItem : list_allothers) {
                if (homeEquipItem.getType().equals("1")) {
                    list_others.add(homeEquipItem);
                    list_currentothers.add(homeEquipItem);
                }
            }
        } else if (equipType == 3) {//扭蛋
            list_others.clear();
            list_currentothers.clear();
            for (HomeEquipItem homeEquipItem : list_allothers) {
                if (homeEquipItem.getType().equals("3")) {
                    list_others.add(homeEquipItem);
                    list_currentothers.add(homeEquipItem);
                }
            }
        }
        if (equipSortType == 0) {//sort
            initSortBySortId(list_currentothers);
        } else if (equipSortType == 1) {//new
            initSortByNew(list_currentothers);
        } else if (equipSortType == 2) {//price
            if (sortPrcState == 0) {
                initSortByPriceDesc(list_currentothers);
            } else if (sortPrcState == 1) {
                initSortByPriceAsc(list_currentothers);
            }
        } else if (equipSortType == 3) {//金币排序
            initSortByDiamond(list_currentothers);
        } else if (equipSortType == 4) {//游戏币
            initSortByCoin(list_currentothers);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_homeother);
        // Precondition: the fragment must be created with arguments holding "index" and "tagItem",
        // otherwise bundle or homeH5TagItem is null and this method throws.
        Bundle bundle = getArguments();
        currentIndex = bundle.getInt("index");
        homeH5TagItem = bundle.getParcelable("tagItem");
        // First creation path: resolve each equip id to an item, then seed or restore the master
        // list.
        if (isShow) {//主页
            if (list_others == null) {
                list_others = new ArrayList<HomeEquipItem>();
            } else {
                list_others.clear();
            }
            for (int j = 0; j < homeH5TagItem.getEquip_list().size(); j++) {
                // Ids with no matching item are dropped, so list_others can be shorter than the equip
                // list.
                HomeEquipItem homeEquipItem = UIUtils.getHomeEquipItemByEid(getActivityContext(), homeH5TagItem.getEquip_list().get(j));
                if (homeEquipItem != null) {
                    list_others.add(homeEquipItem);
                }
            }
            if (list_allothers == null) {//初始化 主页下的lists
                list_allothers = new ArrayList<>();
                for (HomeEquipItem homeEquipItem : list_others) {
                    list_allothers.add(homeEquipItem);
                }
            } else {
                // A non-empty list_allothers left over from an earlier view takes precedence, and
                // list_others is overwritten with it, so items already loaded are not replaced by
                // the fresh lookup.
                if (list_allothers.size() > 0) {
                    list_others.clear();
                    for (HomeEquipItem homeEquipItem : list_allothers) {
                        list_others.add(homeEquipItem);
                    }
                } else {
                    // An empty master list is refilled from the lookup result instead.
                    list_allothers.clear();
                    for (HomeEquipItem homeEquipItem : list_others) {
                        list_allothers.add(homeEquipItem);
                    }
                }
            }
            // The master list is put in sortId order here, so every later copy into list_others
            // and list_currentothers starts in that order.
            initSortBySortId(list_allothers);
        } else {//非主页
            // Taken only when isShow is false, which happens after a visibility callback has
            // already run on a built adapter, so list_others and list_allothers exist from that
            // earlier creation.
            list_others.clear();
            for (HomeEquipItem homeEquipItem : list_allothers) {
                list_others.add(homeEquipItem);
            }
        }
        // Recreated on each view creation so that initVlayoutAdapter can fill it and hand it to a
        // new grid adapter.
        list_currentothers = new ArrayList<>();
        list_empty = new ArrayList<>();
        //生成一个标志列表
        random = new Random();
        // Computes the two tie-breakers used by initSortBySortId. On an empty master list the loop
        // body never runs, so random.nextInt is never called with 0.
        for (HomeEquipItem item : list_allothers) {//安全标志排序准备 Id
            // shuffId falls in 0 to size minus 1 and can repeat between items; with 4 items each
            // gets a value from 0 to 3.
            item.setShuffId(random.nextInt(list_allothers.size()));//乱序
            // flagNum counts how many of flag and flag2 differ from "0", giving 0, 1 or 2. For
            // example, flag "1" and flag2 "0" give 1.
            int flagNum = 0;
            if (item.getFlag().equals("0")) {
                flagNum += 0;
            } else {
                flagNum += 1;
            }
            if (item.getFlag2().equals("0")) {
                flagNum += 0;
            } else {
                flagNum += 1;
            }
            item.setFlagNum(flagNum);
        }
        // initView must run first, because initVlayoutAdapter uses rv_lists and refreshLayout,
        // which initView looks up.
        initView();
        initVlayoutAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps repeated onStart calls from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only here and not in onStop, so a stopped fragment keeps receiving
        // events until it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Applies the sort picked by the argument to both filtered lists and notifies the grid
     * adapter. The parameter shadows the field and is not stored; the event handlers pass the
     * field itself so the current sort survives a filter change.
     */
    private void setEquipSortType(int equipSortType) {
        if (equipSortType == 0) {//sort
            initSortBySortId(list_others);
            initSortBySortId(list_currentothers);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        } else if (equipSortType == 1) {//new
            initSortByNew(list_others);
            initSortByNew(list_currentothers);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        } else if (equipSortType == 2) {//price
            if (sortPrcState == 0) {
                initSortByPriceDesc(list_others);
                initSortByPriceDesc(list_currentothers);
                homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
            } else {
                initSortByPriceAsc(list_others);
                initSortByPriceAsc(list_currentothers);
                homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
            }
        } else if (equipSortType == 3) {//金币
            initSortByDiamond(list_others);
            initSortByDiamond(list_currentothers);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        } else if (equipSortType == 4) {//游戏币
            initSortByCoin(list_others);
            initSortByCoin(list_currentothers);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 注解订阅
     *
     * @param eventItem
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // Dispatches on the message string. Plain @Subscribe makes EventBus call this on the
        // posting thread. The four main* messages set the type filter, rebuild both filtered lists
        // from list_allothers, update the empty flag and reapply the current sort. refresh1 to
        // refresh5 change the sort. homevideo_refresh updates the video state of matching items.
        if (eventItem.getMsg().equals("homeother_refresh_mainall")) {//全部
            // Several tab fragments can be registered at once, so pos selects which tab's filter
            // changes.
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    // Example: with equipSortType 2 and sortPrcState 1, choosing "all" refills
                    // both lists with every item and then sorts them by ascending price.
                    equipType = 0;
                    list_others.clear();
                    list_currentothers.clear();
                    for (HomeEquipItem homeEquipItem : list_allothers) {
                        list_others.add(homeEquipItem);
                        list_currentothers.add(homeEquipItem);
                    }
                    // The empty-state adapter is told whether the new filter left any items, so it
                    // can show or hide its row.
                    if (list_currentothers.size() == 0) {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    // Reapplies the stored sort, because the refill above leaves the lists in
                    // list_allothers order.
                    setEquipSortType(equipSortType);
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh_mainvideo")) {//视频
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    equipType = 1;
                    list_others.clear();
                    list_currentothers.clear();
                    for (HomeEquipItem homeEquipItem : list_allothers) {
                        if (homeEquipItem.getType().equals("2")) {
                            list_others.add(homeEquipItem);
                            list_currentothers.add(homeEquipItem);
                        }
                    }
                    if (list_currentothers.size() == 0) {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    setEquipSortType(equipSortType);
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh_mainh5")) {//H5
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    equipType = 2;
                    list_others.clear();
                    list_currentothers.clear();
                    for (HomeEquipItem homeEquipItem : list_allothers) {
                        if (homeEquipItem.getType().equals("1")) {
                            list_others.add(homeEquipItem);
                            list_currentothers.add(homeEquipItem);
                        }
                    }
                    if (list_currentothers.size() == 0) {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    setEquipSortType(equipSortType);
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh_mainniudan")) {//扭蛋
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    equipType = 3;
                    list_others.clear();
                    list_currentothers.clear();
                    for (HomeEquipItem homeEquipItem : list_allothers) {
                        if (homeEquipItem.getType().equals("3")) {
                            list_others.add(homeEquipItem);
                            list_currentothers.add(homeEquipItem);
                        }
                    }
                    if (list_currentothers.size() == 0) {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (homeOtherEmptyLayoutAdapter != null) {
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    setEquipSortType(equipSortType);
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh1")) {//默认Id
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    // Repeating the sort that is already active does nothing, so the list does not
                    // redraw.
                    if (equipSortType != 0) {
                        equipSortType = 0;
                        initSortBySortId(list_others);
                        initSortBySortId(list_currentothers);
                        homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh2")) {//新品
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    if (equipSortType != 1) {
                        equipSortType = 1;
                        initSortByNew(list_others);
                        initSortByNew(list_currentothers);
                        homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh3")) {//价格
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    // Unlike the other sort events, price always re-sorts and flips direction.
                    // Example: from state 0 it becomes 1 and sorts ascending; a second press sets
                    // 0 and sorts descending.
                    equipSortType = 2;
                    if (sortPrcState == 0) {
                        sortPrcState = 1;
                        initSortByPriceAsc(list_others);
                        initSortByPriceAsc(list_currentothers);
                        homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                    } else {
                        sortPrcState = 0;
                        initSortByPriceDesc(list_others);
                        initSortByPriceDesc(list_currentothers);
                        homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh4")) {//钻石币
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    if (equipSortType != 3) {//避免重复
                        equipSortType = 3;
                        initSortByDiamond(list_others);
                        initSortByDiamond(list_currentothers);
                        homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (eventItem.getMsg().equals("homeother_refresh5")) {//游戏币
            if (currentIndex == eventItem.getPos()) {
                if (homeRecoLikeListLayoutAdapter != null) {
                    if (equipSortType != 4) {
                        equipSortType = 4;
                        initSortByCoin(list_others);
                        initSortByCoin(list_currentothers);
                        homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (eventItem.getMsg().equals("homevideo_refresh")) {//更新视频状态
            // This message reuses pos as the machine id and dollNum as the new status; it ignores
            // currentIndex and acts on every registered tab.
            int mid = eventItem.getPos();
            int status = eventItem.getDollNum();
            // Every item whose mid equals the id's decimal text is updated, and items with a blank
            // mid are skipped. For example, pos 15 matches mid "15". Only list_currentothers is
            // searched.
            for (int i = 0; i < list_currentothers.size(); i++) {
                if (StringUtils.isNotBlank(list_currentothers.get(i).getMid())
                        && list_currentothers.get(i).getMid().equals(mid + "")) {
                    list_currentothers.get(i).setMidState(status + "");
                    // i is the item's index within the grid adapter's list, and the adapter
                    // receives the numeric status as well as the stored string.
                    homeRecoLikeListLayoutAdapter.setRefreshItem(i, status);
                    homeRecoLikeListLayoutAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Looks up the views, wires the go-to-top button to scroll position, and turns off
     * pull-to-refresh; initVlayoutAdapter later turns off load-more.
     */
    private void initView() {
        iv_gotop = (ImageView) findViewById(R.id.homeother_iv_gotop);
        rv_lists = (RecyclerView) findViewById(R.id.homeother_rv_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.homeother_srl_smartrefresh);
        rv_lists.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast depends on the layout manager set in initVlayoutAdapter being a
                // LinearLayoutManager subclass.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibpos = manager.findLastVisibleItemPosition();
                // The position counts rows across every sub-adapter, including title rows, so the
                // button appears once row 12 or later is on screen and hides again when scrolling
                // back above it.
                if (visibpos >= 12) {
                    iv_gotop.setVisibility(View.VISIBLE);
                } else {
                    iv_gotop.setVisibility(View.GONE);
                }
            }
        });
        iv_gotop.setVisibility(View.GONE);
        refreshLayout.setEnableRefresh(false);//禁用下拉刷新
        // A near-zero header height keeps the disabled refresh header from taking visible space.
        refreshLayout.setHeaderHeight(0.1f);
        refreshLayout.setOnLoadmoreListener(this);
        iv_gotop.setOnClickListener(this);
    }

    private void initVlayoutAdapter() {
        // Builds the adapter chain in display order. Themes come first, only when there are any,
        // followed by the like title and sort title rows, then the item grid over
        // list_currentothers, and last the empty-state row.
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(getActivityContext());
        rv_lists.setLayoutManager(virtualLayoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_lists.setRecycledViewPool(viewPool);
        // Allows up to 10 recycled views for each of view types 0 to 4.
        viewPool.setMaxRecycledViews(0, 10);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(2, 10);
        viewPool.setMaxRecycledViews(3, 10);
        viewPool.setMaxRecycledViews(4, 10);
        // With false, DelegateAdapter does not treat item types from different sub-adapters as
        // shared.
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, false);

        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        //subject
        if (homeH5TagItem.getTheme_list().size() > 0) {//有专题
            delegateAdapter.addAdapter(new HomeOtherSubjectTitleLayoutAdapter(getActivityContext(), singleLayoutHelper));
            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
            // setAutoExpand(false) keeps a lone last item at a single column width instead of
            // stretching it across both columns.
            gridLayoutHelper.setAutoExpand(false);
            delegateAdapter.addAdapter(new HomeRecoSubjectListLayoutAdapter(getActivityContext(), homeH5TagItem.getId(), homeH5TagItem.getTheme_list(), gridLayoutHelper));
        }
        //like
        delegateAdapter.addAdapter(new HomeOtherLikeTitleLayoutAdapter(getActivityContext(), currentIndex, singleLayoutHelper));
        delegateAdapter.addAdapter(new HomeOtherLikeSortTitleLayoutAdapter(getActivityContext(), currentIndex, singleLayoutHelper));
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        // The grid starts with every item, whatever equipType holds; setUserVisibleHint applies
        // the stored filter and sort later.
        list_currentothers.clear();
        refreshLayout.setEnableLoadmore(false);
        // Load-more is switched off and marked finished, and the footer is shrunk, so the empty
        // onLoadmore is never needed.
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.setFooterHeight(0.1f);//禁用加载更多
        for (int i = 0; i < list_allothers.size(); i++) {
            list_currentothers.add(list_allothers.get(i));
        }
        // The adapter is given list_currentothers itself, which the handlers later clear and
        // refill in place before notifying it.
        homeRecoLikeListLayoutAdapter = new HomeRecoLikeListLayoutAdapter(getActivityContext(), list_currentothers, gridLayoutHelper);
        delegateAdapter.addAdapter(homeRecoLikeListLayoutAdapter);
        //show empty
        if (list_currentothers.size() > 0) {//有数据
            list_empty.clear();
            list_empty.add(false);
            homeOtherEmptyLayoutAdapter = new HomeOtherEmptyLayoutAdapter(getActivityContext(), list_empty, singleLayoutHelper);
            delegateAdapter.addAdapter(homeOtherEmptyLayoutAdapter);
        } else {
            list_empty.clear();
            list_empty.add(true);
            homeOtherEmptyLayoutAdapter = new HomeOtherEmptyLayoutAdapter(getActivityContext(), list_empty, singleLayoutHelper);
            delegateAdapter.addAdapter(homeOtherEmptyLayoutAdapter);
        }
        rv_lists.setAdapter(delegateAdapter);
    }

    /**
     * Orders items by ascending numeric sortId. Ties go to the item with more flags, then to the
     * lower shuffId, then to the higher diamondSort. Example: two items with sortId "3" and
     * flagNum 2 and 1 put the flagNum 2 item first.
     */
    private void initSortBySortId(List<HomeEquipItem> lists) {
        Collections.sort(lists, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem o1, HomeEquipItem o2) {
                // A sortId that is not an integer makes parseInt throw NumberFormatException out
                // of the sort.
                int compareVal = Integer.parseInt(o1.getSortId()) - Integer.parseInt(o2.getSortId());
                if (compareVal == 0) {
                    //标志数量多的排前面
                    compareVal = o2.getFlagNum() - o1.getFlagNum();
                    if (compareVal == 0) {
                        compareVal = o1.getShuffId() - o2.getShuffId();
                        if (compareVal == 0) {
                            compareVal = o2.getDiamondSort() - o1.getDiamondSort();
                        }
                    }
                }
                return compareVal;
            }
        });
    }

    /**
     * Newest first, by descending numeric shelftime, with ties going to the higher diamondSort.
     */
    private void initSortByNew(List<HomeEquipItem> lists) {
        Collections.sort(lists, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int compareVal = Integer.valueOf(t1.getShelftime()).compareTo(Integer.valueOf(homeRoomItem.getShelftime()));//降序
                if (compareVal == 0) {
                    compareVal = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return compareVal;
            }
        });
    }

    /**
     * Descending by getDiamondSort, with no tie-breaker, so equal items keep their previous
     * relative order because Collections.sort is stable.
     */
    private void initSortByDiamond(List<HomeEquipItem> lists) {
        Collections.sort(lists, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                return t1.getDiamondSort() - homeRoomItem.getDiamondSort();
            }
        });
    }

    /**
     * Ascending by getDiamondSort, the reverse of initSortByDiamond.
     */
    private void initSortByCoin(List<HomeEquipItem> lists) {
        Collections.sort(lists, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                return homeRoomItem.getDiamondSort() - t1.getDiamondSort();
            }
        });
    }

    /**
     * Descending by numeric real price, with ties going to the higher diamondSort. Example: prices
     * 30, 10 and 20 end up as 30, 20, 10.
     */
    private void initSortByPriceDesc(List<HomeEquipItem> lists) {
        Collections.sort(lists, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int compareVal = Integer.valueOf(t1.getRealPrice()).compareTo(Integer.valueOf(homeRoomItem.getRealPrice()));//降序
                if (compareVal == 0) {
                    compareVal = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return compareVal;
            }
        });
    }

    /**
     * Ascending by numeric real price, but ties still go to the higher diamondSort, the same as in
     * the descending sort.
     */
    private void initSortByPriceAsc(List<HomeEquipItem> lists) {
        Collections.sort(lists, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int compareVal = Integer.valueOf(homeRoomItem.getRealPrice()).compareTo(Integer.valueOf(t1.getRealPrice()));//升序
                if (compareVal == 0) {
                    compareVal = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return compareVal;
            }
        });
    }

    /**
     * Left empty because load-more is disabled in initVlayoutAdapter.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.homeother_iv_gotop:
                if (rv_lists != null) {
                    // Jumps to the very top of the combined list, including the theme rows,
                    // without animation.
                    rv_lists.scrollToPosition(0);
                }
                break;
            default:
                break;
        }
    }
}
