/*
 * Builds the home recommendation screen. It copies the global equipment list into a master list
 * and derives discount, new-arrival and filtered "like" lists from it. It fetches banners,
 * activity tags and themes over HTTP and stacks them as sections of one vlayout DelegateAdapter.
 * EventBus messages then change the like list's type filter and sort order, patch item states and
 * route tag taps to other screens. A daily sign-in dialog (signInfo, dialog, sign, refresh) and a
 * share-gift dialog with a Timer-fed danmu run alongside, and each request wraps an OkHttp
 * callback in an RxJava Observable observed on the main thread.
 */
package com.normelia.WaWaAndroid.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.ActiveRankActivity;
import com.normelia.WaWaAndroid.activity.DailyTaskListActivity;
import com.normelia.WaWaAndroid.activity.InviteAwardActivity;
import com.normelia.WaWaAndroid.activity.InviteMoneyActivity;
import com.normelia.WaWaAndroid.activity.NewListActivity;
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.activity.RecallOldPlayerActivity;
import com.normelia.WaWaAndroid.activity.SubjectListActivity;
import com.normelia.WaWaAndroid.activity.VirtualTopTagH5Activity;
import com.normelia.WaWaAndroid.adapter.HomeOtherEmptyLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoBannerLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoDiscoLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoLikeListLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoLikeSortTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoLikeTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoNewListLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoNewTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoSubjectListLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoSubjectTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoTagViewPagerLayoutAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeRecoTagItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.domain.ShareUserItem;
import com.normelia.WaWaAndroid.domain.SignPrizeItem;
import com.normelia.WaWaAndroid.domain.TopBarItem;
import com.normelia.WaWaAndroid.myview.XCDanmuView;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Serves as the load-more listener, whose handler is empty and whose load-more is switched off
 * once the sections are built. It is also the click listener for the go-top button and the two
 * sign buttons of the sign-in dialog, and onClick tells them apart by view id.
 */
public class HomeRecoFragment extends BaseFragment implements OnLoadmoreListener,View.OnClickListener {
    private ImageView iv_gotop;
    private LinearLayout ll_loading;
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    /**
     * Section adapters kept as fields so event handlers can notify them later. They stay null
     * until initVlayoutAdapter runs after a successful home request, which is why each handler
     * checks for null before touching the like list.
     */
    private HomeRecoTagViewPagerLayoutAdapter homeRecoTagViewPagerLayoutAdapter;
    private HomeRecoDiscoLayoutAdapter homeRecoDiscoLayoutAdapter;
    private HomeRecoNewListLayoutAdapter homeRecoNewListLayoutAdapter;
    private HomeRecoSubjectListLayoutAdapter homeRecoSubjectListLayoutAdapter;
    private HomeRecoLikeListLayoutAdapter homeRecoLikeListLayoutAdapter;
    private HomeRecoBannerLayoutAdapter homeRecoBannerLayoutAdapter;
    private HomeOtherEmptyLayoutAdapter homeOtherEmptyLayoutAdapter;

    /**
     * Price direction used when equipSortType is 2: 0 sorts by realPrice high to low, 1 low to
     * high. The price-sort event flips it on every delivery, so from 0 the first tap gives
     * ascending order and stores 1.
     */
    private int sortPrcState = 0;
    /**
     * Type filter for the like list: 0 keeps every item, 1 keeps getType() "2", 2 keeps "1", 3
     * keeps "3". The homereco_refresh_main* events set it, and initSortList reapplies it.
     */
    private int equipType = 0;
    /**
     * Current like-list order: 0 is the sortId composite, 1 newest shelftime, 2 price (direction
     * from sortPrcState), 3 diamondSort descending, 4 diamondSort ascending.
     */
    private int equipSortType = 0;

    /**
     * Banner, tag and theme lists are recreated empty in onCreateView and filled only by the home
     * response in initData.
     */
    private List<TopBarItem> list_topbars;
    private List<HomeRecoTagItem> list_tagitems;
    private List<HomeThemeItem> list_theme;
    private List<HomeEquipItem> list_dislist;
    private List<HomeEquipItem> list_newlists;
    /**
     * list_likes and list_currentlikes are filled with the same filtered items from list_alllikes
     * and are usually resorted together. Only list_currentlikes is handed to the like-list
     * adapter, so its changes are the ones that reach the screen.
     */
    private List<HomeEquipItem> list_likes;
    private List<HomeEquipItem> list_currentlikes;
    /**
     * Master list of every equipment item for this view. The other item lists are built from the
     * same item objects, so they see each other's shuffId and flagNum changes, while sorting one
     * list leaves the others' order alone.
     */
    private List<HomeEquipItem> list_alllikes;

    /**
     * Each holds at most 20 items: list_currentDisList is ranked by discountPrice descending and
     * list_currentNewList by shelftime descending. Both are reshuffled by shuffId before being
     * shown.
     */
    private List<HomeEquipItem> list_currentDisList;
    private List<HomeEquipItem> list_currentNewList;

    /**
     * The sign-in dialog and the views it holds are created in initLogininAward. They are kept in
     * fields so getLoginAward and refreshLoginPrize can repaint day cells and the coin total after
     * a request.
     */
    private Dialog loginaward_dialog;
    private ImageView iv_loginaward_close;
    /**
     * The seven day cells of the sign-in dialog. The six line views are connectors drawn before
     * days 2 to 7, so line1 belongs to day 2 and day 1 has none.
     */
    private RelativeLayout rl_loginaward_one, rl_loginaward_two, rl_loginaward_three, rl_loginaward_four, rl_loginaward_five, rl_loginaward_six, rl_loginaward_seven;
    private TextView tv_loginaward_title1, tv_loginaward_title2, tv_loginaward_title3, tv_loginaward_title4, tv_loginaward_title5, tv_loginaward_title6, tv_loginaward_title7;
    private TextView tv_loginaward_coin1, tv_loginaward_coin2, tv_loginaward_coin3, tv_loginaward_coin4, tv_loginaward_coin5, tv_loginaward_coin6, tv_loginaward_coin7;
    private TextView tv_loginaward_line1, tv_loginaward_line2, tv_loginaward_line3, tv_loginaward_line4, tv_loginaward_line5, tv_loginaward_line6;

    /**
     * rl_logindef triggers the ordinary sign and rl_login1 opens the paid sign order; both are
     * routed to this fragment's onClick.
     */
    private RelativeLayout rl_logindef, rl_login1;
    private TextView tv_loginaward_defmsg, tv_loginaward_1msg,tv_loginaward_minecoin;
    private TextView tv_loginaward_day7perc,tv_loginaward_day7perc2,tv_loginaward_day7msg,tv_loginaward_actiontime;
    private ImageView iv_loginaward_day7img;

    /**
     * Read from the wwj_login preferences in onCreateView and sent as userToken with every request
     * in this class.
     */
    private String userToken;

    /**
     * Day entries from the last signInfo response. initLogininAward reads indices 0 through 6, so
     * it is only reached after initLoginPrize has seen at least seven entries.
     */
    private List<SignPrizeItem> list_signPrizes;

    /**
     * When true, both sign buttons only show an already-signed toast. initLogininAward sets it
     * false when a day has status 1, and a successful sign sets it true again.
     */
    private boolean isLogin = true;
    /**
     * signRate from the server. It is added to baseRate for the day-seven percentage and shown as
     * +N% when non-zero.
     */
    private int singRate = 0;
    /**
     * Weekly prize taken from signWeekPrize. A did of -1 means weekPrizeDidNum coins; any other
     * did is looked up as a doll id. Both are reset to 0 before each signInfo request.
     */
    private int weekPrizeDid = 0;
    private int weekPrizeDidNum = 0;
    private int signCoin = 0;
    /**
     * Defaults shown until a signInfo response replaces them. baseRate must stay a whole-number
     * string because initLogininAward parses it with Integer.parseInt; preRate already carries its
     * percent sign.
     */
    private String actiontime="";
    private String preRate = "10%";
    private String baseRate = "30";
    private String payIncCoin = "20";

    /**
     * Rebuilt on every showShareGiftDialog call. The sign flows check isShowing on it so they do
     * not fetch share records while one is open.
     */
    private Dialog sharegift_dialog;

    /**
     * Only assigns shuffId values in onCreateView; the danmu handler draws from mRandom instead.
     */
    private Random random;

    /**
     * isCreated turns true in onCreate. isShow starts true and turns false the first time the
     * fragment becomes visible after creation, which makes a later onCreateView reuse
     * list_alllikes instead of recopying the global list.
     */
    protected boolean isCreated = false;
    private boolean isShow = true;

    /**
     * Only records that onCreate ran, so setUserVisibleHint can tell a visibility change after
     * creation from one delivered earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only after creation and on becoming visible: it clears isShow and rebuilds the
        // filtered lists with the current filter and sort. initSortList dereferences the item
        // lists, which exist only once onCreateView has built them.
        if(isCreated&&isVisibleToUser){
            isShow = false;
            initSortList();
            if(homeRecoLikeListLayoutAdapter!=null){
                homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds list_likes and list_currentlikes from list_alllikes under equipType, then sorts
     * only list_currentlikes by equipSortType, leaving list_likes in master order. Example: with
     * equipType 2 and equipSortType 1, items of type "1" are kept and list_currentlikes is ordered
     * newest first. An equipType outside 0..3 leaves both lists as they were, and price sort with
     * a sortPrcState outside 0..1 skips sorting.
     */
    private void initSortList(){
        if(equipType==0){
            list_likes.clear();
            list_currentlikes.clear();
            for(HomeEquipItem homeEquipItem:list_alllikes){
                list_likes.add(homeEquipItem);
                list_currentlikes.add(homeEquipItem);
            }
        }else if(equipType==1){
            list_likes.clear();
            list_currentlikes.clear();
            for(HomeEquipItem homeEquipItem:list_alllikes){
                if(homeEquipItem.getType().equals("2")){
                    list_likes.add(homeEquipItem);
                    list_currentlikes.add(homeEquipItem);
                }
            }
        }else if(equipType==2){
            list_likes.clear();
            list_currentlikes.clear();
            for(HomeEquipItem homeEquipItem:list_alllikes){
                if(homeEquipItem.getType().equals("1")){
                    list_likes.add(homeEquipItem);
                    list_currentlikes.add(homeEquipItem);
                }
            }
        }else if(equipType==3){
            list_likes.clear();
            list_currentlikes.clear();
            for(HomeEquipItem homeEquipItem:list_alllikes){
                if(homeEquipItem.getType().equals("3")){
                    list_likes.add(homeEquipItem);
                    list_currentlikes.add(homeEquipItem);
                }
            }
        }
        // Same sort mapping as setEquipSortType, but applied here only to the list the adapter
        // shows.
        if(equipSortType==0){
            initSortBySortId(list_currentlikes);
        }else if(equipSortType==1){
            initSortByNew(list_currentlikes);
        }else if(equipSortType==2){
            if(sortPrcState==0){
                initSortByPriceDesc(list_currentlikes);
            }else if(sortPrcState==1){
                initSortByPriceAsc(list_currentlikes);
            }
        }else if(equipSortType==3){
            initSortByDiamond(list_currentlikes);
        }else if(equipSortType==4){
            initSortByCoin(list_currentlikes);
        }
    }

    /**
     * Sets up the whole view: reads the token, resets filter and sort, builds the item lists,
     * assigns shuffle ids and flag counts, takes the top-20 discount and new lists, then creates
     * views and starts the home request. initView must run before initData, because initData's
     * callback uses ll_loading and rv_lists.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_homereco);
        SharedPreferences sps_login = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");

        // mRandom feeds the danmu handler, which only receives messages after a share-gift dialog
        // starts its timer.
        mRandom = new Random();
        // Filter and sort restart at all types and sortId order for each new view, matching the
        // master order that list_currentlikes gets in initVlayoutAdapter.
        sortPrcState = 0;
        equipType = 0;
        equipSortType = 0;

        // First-creation path: copy ConstantUtil.ALLEQUIPLIST into list_likes, then copy
        // list_likes into list_alllikes, list_dislist and list_newlists. Each is a separate list
        // over the same item objects, so sorting one does not reorder another.
        if(isShow){
            Bundle bundle = getArguments();
            list_likes = new ArrayList<>();
            list_likes.clear();
            for (HomeEquipItem homeEquipItem : ConstantUtil.ALLEQUIPLIST) {
                list_likes.add(homeEquipItem);
            }
            // Theme list passed in the arguments under themelist. It is only forwarded to
            // SubjectListActivity by the homereco_subjectall event; the home response fills
            // list_theme separately.
            list_themeimgs = bundle.getParcelableArrayList("themelist");
            if (list_likes == null) {
                list_likes = new ArrayList<>();
            }
            if(list_alllikes==null){
                list_alllikes = new ArrayList<>();
                for (HomeEquipItem homeEquipItem : list_likes) {
                    list_alllikes.add(homeEquipItem);
                }
            }else {
                list_alllikes.clear();
                for (HomeEquipItem homeEquipItem : list_likes) {
                    list_alllikes.add(homeEquipItem);
                }
            }
            if(list_dislist==null){
                list_dislist = new ArrayList<>();
                for (HomeEquipItem homeEquipItem : list_likes) {
                    list_dislist.add(homeEquipItem);
                }
            }else {
                list_dislist.clear();
                for (HomeEquipItem homeEquipItem : list_likes) {
                    list_dislist.add(homeEquipItem);
                }
            }
            if(list_newlists==null){
                list_newlists = new ArrayList<>();
                for (HomeEquipItem homeEquipItem : list_likes) {
                    list_newlists.add(homeEquipItem);
                }
            }else {
                list_newlists.clear();
                for (HomeEquipItem homeEquipItem : list_likes) {
                    list_newlists.add(homeEquipItem);
                }
            }
            // Sorts the master list into the sortId composite order, which initVlayoutAdapter
            // copies into list_currentlikes.
            initSortBySortId(list_alllikes);
        }else {
            if(list_dislist==null){
                list_dislist = new ArrayList<>();
            }
            if(list_newlists==null){
                list_newlists = new ArrayList<>();
            }
            list_dislist.clear();
            list_newlists.clear();
            list_likes.clear();
            for(HomeEquipItem homeEquipItem:list_alllikes){
                list_dislist.add(homeEquipItem);
                list_newlists.add(homeEquipItem);
                list_likes.add(homeEquipItem);
            }
        }

       // Gives each item a random shuffId in [0, size) and a flagNum counting how many of flag and
       // flag2 differ from "0". Example: flag "1" and flag2 "0" give flagNum 1, and two non-zero
       // flags give 2. Shuffle ids can repeat, and the comparators then fall back to diamondSort.
       // An empty list skips the loop, so nextInt is never called with 0.
       random = new Random();
        for (HomeEquipItem item:list_alllikes){
            item.setShuffId(random.nextInt(list_alllikes.size()));

            int flagNum = 0;
            if(item.getFlag().equals("0")){
                flagNum=flagNum+0;
            }else {
                flagNum=flagNum+1;
            }
            if(item.getFlag2().equals("0")){
                flagNum=flagNum+0;
            }else {
                flagNum=flagNum+1;
            }
            item.setFlagNum(flagNum);
        }

        // initSortByDisPriceList sorts list_dislist in place and returns either a new list of its
        // first 20 items or, with 20 or fewer, list_dislist itself. The new-list call behaves the
        // same way with list_newlists.
        list_currentDisList = initSortByDisPriceList(list_dislist);
        list_currentNewList = initSortByNewList(list_newlists);

        // list_currentlikes starts empty and is filled from list_alllikes only when
        // initVlayoutAdapter runs.
        list_currentlikes = new ArrayList<>();
        list_topbars = new ArrayList<>();
        list_tagitems = new ArrayList<>();
        list_theme = new ArrayList<>();
        list_signPrizes = new ArrayList<>();
        list_danmus = new ArrayList<>();
        // list_shareitems keeps share records across view recreation. list_empty holds the single
        // boolean read by the empty-state adapter.
        if(list_shareitems==null){
            list_shareitems = new ArrayList<>();
        }
        list_empty = new ArrayList<>();

        initView();
        initData();

        // The automatic sign-in check runs only while isfirst is false. initLogininAward sets it
        // true whenever it opens the dialog, and this code never sets it back, so later view
        // creations skip this path. isBtn false means the dialog opens only if some day is still
        // signable.
        SharedPreferences sps_loginaward = getActivityContext().getSharedPreferences("sps_loginaward", Context.MODE_PRIVATE);
        boolean isFirst = sps_loginaward.getBoolean("isfirst",false);
        if(!isFirst){
            initLoginPrize(false);
        }
    }

    /**
     * Registers with EventBus on each start, guarded so repeated starts do not register twice.
     * Unregistration waits until onDestroy, so events still arrive while the fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Pairs with the guarded registration in onStart; the isRegistered check avoids unregistering
     * a subscriber that never registered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Resorts both like lists by the given sort type and notifies the like adapter. It reads
     * sortPrcState without flipping it and does not store sortType. It does not check the adapter
     * for null, so its callers do.
     */
    private void setEquipSortType(int sortType){
        if(sortType==0){
            initSortBySortId(list_likes);
            initSortBySortId(list_currentlikes);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        }else if(sortType==1){
            initSortByNew(list_likes);
            initSortByNew(list_currentlikes);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        }else if(sortType==2){
            if(sortPrcState==0){
                initSortByPriceDesc(list_likes);
                initSortByPriceDesc(list_currentlikes);
                homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
            }else {
                initSortByPriceAsc(list_likes);
                initSortByPriceAsc(list_currentlikes);
                homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
            }
        }else if(sortType==3){
            initSortByDiamond(list_likes);
            initSortByDiamond(list_currentlikes);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        }else if(sortType==4){
            initSortByCoin(list_likes);
            initSortByCoin(list_currentlikes);
            homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Single EventBus entry point that dispatches on the message string. The annotation sets no
     * threadMode, so EventBus's default POSTING mode runs it on the posting thread. Filter events
     * change equipType, sort events change equipSortType, and the rest reload sign-in data, patch
     * an item's state or open screens.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // After a payment message, sign info is reloaded with ispay true so the coin increase is
        // toasted with its amount.
        if (eventItem.getMsg().equals("1paydata")) {
            refreshLoginPrize(true);
        }else if(eventItem.getMsg().equals("homereco_refresh_mainall")){
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipType!=0){
                    equipType=0;
                    list_likes.clear();
                    list_currentlikes.clear();
                    for(HomeEquipItem homeEquipItem:list_alllikes){
                        list_likes.add(homeEquipItem);
                        list_currentlikes.add(homeEquipItem);
                    }
                    // list_empty holds one flag: true makes the placeholder section show the empty
                    // state, false hides it. Example: switching to a type with no items leaves
                    // list_currentlikes empty, so true is stored.
                    if(list_currentlikes.size()==0){
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    // setEquipSortType notifies the like adapter, so the new filtered contents
                    // appear already sorted.
                    setEquipSortType(equipSortType);
                }
            }
        }else if(eventItem.getMsg().equals("homereco_refresh_mainvideo")){
            // Same flow for equipType 1, which keeps items of type "2".
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipType!=1){
                    equipType=1;
                    list_likes.clear();
                    list_currentlikes.clear();
                    for(HomeEquipItem homeEquipItem:list_alllikes){
                        if(homeEquipItem.getType().equals("2")){
                            list_likes.add(homeEquipItem);
                            list_currentlikes.add(homeEquipItem);
                        }
                    }
                    if(list_currentlikes.size()==0){
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    setEquipSortType(equipSortType);
                }
            }
        }else if(eventItem.getMsg().equals("homereco_refresh_mainh5")){
            // Same flow for equipType 2, which keeps items of type "1".
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipType!=2){
                    equipType=2;
                    list_likes.clear();
                    list_currentlikes.clear();
                    for(HomeEquipItem homeEquipItem:list_alllikes){
                        if(homeEquipItem.getType().equals("1")){
                            list_likes.add(homeEquipItem);
                            list_currentlikes.add(homeEquipItem);
                        }
                    }
                    if(list_currentlikes.size()==0){
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    setEquipSortType(equipSortType);
                }
            }
        }else if(eventItem.getMsg().equals("homereco_refresh_mainniudan")){
            // Same flow for equipType 3, which keeps items of type "3".
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipType!=3){
                    equipType=3;
                    list_likes.clear();
                    list_currentlikes.clear();
                    for(HomeEquipItem homeEquipItem:list_alllikes){
                        if(homeEquipItem.getType().equals("3")){
                            list_likes.add(homeEquipItem);
                            list_currentlikes.add(homeEquipItem);
                        }
                    }
                    if(list_currentlikes.size()==0){
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(true);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(homeOtherEmptyLayoutAdapter!=null){
                            list_empty.clear();
                            list_empty.add(false);
                            homeOtherEmptyLayoutAdapter.notifyDataSetChanged();
                        }
                    }
                    setEquipSortType(equipSortType);
                }
            }
        }else if (eventItem.getMsg().equals("homereco_refresh1")) {
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipSortType!=0){
                    equipSortType = 0;
                    initSortBySortId(list_likes);
                    initSortBySortId(list_currentlikes);
                    homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                }
            }
        } else if (eventItem.getMsg().equals("homereco_refresh2")) {
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipSortType!=1){
                    equipSortType = 1;
                    initSortByNew(list_likes);
                    initSortByNew(list_currentlikes);
                    homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                }
            }
        } else if (eventItem.getMsg().equals("homereco_refresh3")) {
            // Price sort always sets equipSortType to 2 and flips direction. Example: with
            // sortPrcState 0 the first event sorts low to high and stores 1; the next sorts high
            // to low and stores 0.
            if(homeRecoLikeListLayoutAdapter!=null){
                equipSortType = 2;
                if(sortPrcState==0){
                    sortPrcState=1;
                    initSortByPriceAsc(list_likes);
                    initSortByPriceAsc(list_currentlikes);
                    homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                }else {
                    sortPrcState=0;
                    initSortByPriceDesc(list_likes);
                    initSortByPriceDesc(list_currentlikes);
                    homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                }
            }
        }else if (eventItem.getMsg().equals("homereco_refresh4")) {
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipSortType!=3){
                    equipSortType = 3;
                    initSortByDiamond(list_likes);
                    initSortByDiamond(list_currentlikes);
                    homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                }
            }
        } else if (eventItem.getMsg().equals("homereco_refresh5")) {
            if(homeRecoLikeListLayoutAdapter!=null){
                if(equipSortType!=4){
                    equipSortType = 4;
                    initSortByCoin(list_likes);
                    initSortByCoin(list_currentlikes);
                    homeRecoLikeListLayoutAdapter.notifyDataSetChanged();
                }
            }
        }  else if(eventItem.getMsg().equals("homevideo_refresh")){
            int mid = eventItem.getPos();
            int status = eventItem.getDollNum();
            for(int i=0;homeRecoLikeListLayoutAdapter!=null&&i<list_currentlikes.size();i++){
                if(StringUtils.isNotBlank(list_currentlikes.get(i).getMid())&&list_currentlikes.get(i).getMid().equals(mid+"")){
                    list_currentlikes.get(i).setMidState(status+"");
                    homeRecoLikeListLayoutAdapter.setRefreshItem(i,status);
                    homeRecoLikeListLayoutAdapter.notifyItemChanged(i);
                }
            }
        } else if (eventItem.getMsg().equals("homereco_tag")) {
            if(eventItem.isHome()){
                String title = eventItem.getHint();
                if(StringUtils.isNotBlank(title)){
                    if(title.equals("签到")){
                        if(UIUtils.isNetworkAvailable()){
                            initLoginPrize(true);
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else if(title.equals("首充礼包")){
                        if(UIUtils.isNetworkAvailable()){
                            SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            String ispay = sps_userinfo.getString("ispay", "0");
                            if(ispay.equals("0")){
                                if(loginaward_dialog!=null){
                                    loginaward_dialog.dismiss();
                                    showFirstPayPrizeDialog();
                                }else {
                                    showFirstPayPrizeDialog();
                                }
                            }else {
                                UIUtils.showToast("你已充过值");
                            }
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else if(title.equals("合成兑换")){
                        EventItem eventItem_exchange = new EventItem("homereco_exchange");
                        EventBus.getDefault().post(eventItem_exchange);
                    }else if(title.equals("邀请好友")){
                        if(UIUtils.isNetworkAvailable()){
                            Intent intent_yqjl = new Intent(getActivityContext(), InviteAwardActivity.class);
                            startActivity(intent_yqjl);
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else if(title.equals("每日排行")){
                        if(UIUtils.isNetworkAvailable()){
                            Intent intent_rank = new Intent(getActivityContext(), ActiveRankActivity.class);
                            intent_rank.putExtra("daytype",0);
                            startActivity(intent_rank);
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else if(title.equals("邀请赚钱")){
                        if(UIUtils.isNetworkAvailable()){
                            Intent intent_yqzq = new Intent(getActivityContext(), InviteMoneyActivity.class);
                            startActivity(intent_yqzq);
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else if(title.equals("每日任务")){
                        if(UIUtils.isNetworkAvailable()){
                            Intent intent_mrrw = new Intent(getActivityContext(), DailyTaskListActivity.class);
                            startActivity(intent_mrrw);
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else  if(title.equals("好友召回")){
                        if(UIUtils.isNetworkAvailable()){
                            Intent intent_recall = new Intent(getActivityContext(), RecallOldPlayerActivity.class);
                            startActivity(intent_recall);
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }else {
                        if(UIUtils.isNetworkAvailable()){
                            if(list_tagitems!=null){
                                for(int i=0;i<list_tagitems.size();i++){
                                    if(list_tagitems.get(i).getTitle().equals(title)){
                                        Intent intent_virtual = new Intent(getActivityContext(), VirtualTopTagH5Activity.class);
                                        intent_virtual.putExtra("title",title);
                                        intent_virtual.putExtra("url",list_tagitems.get(i).getUrl());
                                        startActivity(intent_virtual);
                                    }
                                }
                            }
                        }else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }
                }
            }
        }else if (eventItem.getMsg().equals("homereco_subjectall")) {
            if(UIUtils.isNetworkAvailable()){
                Intent intent = new Intent(getActivityContext(), SubjectListActivity.class);
                intent.putParcelableArrayListExtra("lists", (ArrayList) list_themeimgs);
                startActivity(intent);
            }else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        }else if (eventItem.getMsg().equals("homereco_newall")) {
            if(UIUtils.isNetworkAvailable()){
                Intent intent = new Intent(getActivityContext(), NewListActivity.class);
                startActivity(intent);
            }else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        }
    }

    /**
     * Theme list from the fragment arguments, set in onCreateView on the first-creation path.
     */
    private List<HomeThemeItem> list_themeimgs;

    /**
     * Dismisses both dialogs when the fragment pauses and stops the danmu timer, so no more
     * messages are queued for the handler once the share dialog is gone.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (loginaward_dialog != null) {
            loginaward_dialog.dismiss();
        }
        if (sharegift_dialog != null) {
            sharegift_dialog.dismiss();
            if (shareGiftTimer != null) {
                shareGiftTimer.cancel();
            }
        }
    }

    /**
     * Binds the four views, shows the loading bar until the home response arrives, and hides the
     * go-top button until the list has been scrolled far enough.
     */
    private void initView() {
        iv_gotop = (ImageView) findViewById(R.id.homereco_iv_gotop);
        ll_loading = (LinearLayout) findViewById(R.id.homereco_ll_loading);
        refreshLayout = (RefreshLayout) findViewById(R.id.homereco_srl_smartrefresh);
        rv_lists = (RecyclerView) findViewById(R.id.homereco_rv_view);

        ll_loading.setVisibility(View.VISIBLE);
        iv_gotop.setVisibility(View.GONE);
        rv_lists.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the list's layout manager being a LinearLayoutManager.
                // Example: a last visible adapter position of 14 keeps the button hidden, and 15
                // shows it.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (manager.findLastVisibleItemPosition() >= 15) {
                    iv_gotop.setVisibility(View.VISIBLE);
                } else {
                    iv_gotop.setVisibility(View.GONE);
                }
            }
        });
        // Pull-to-refresh is off and the header is given a near-zero height. Load-more is disabled
        // later, in initVlayoutAdapter.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setHeaderHeight(0.1f);
        refreshLayout.setOnLoadmoreListener(this);
        iv_gotop.setOnClickListener(this);
    }

    /**
     * Fetches the home configuration once per view. The Observable wraps OkHttp's callback: a
     * non-blank successful body is emitted and completed, and a failed or non-2xx call becomes
     * onError. A successful blank body emits nothing, leaving the loading bar visible. Results are
     * observed on the main thread with a buffer of 100, and with no network nothing is requested.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                // subscribeOn(io) only moves this subscribe call. The callbacks run wherever
                // OkhttpUtil.post invokes them, and observeOn brings the result to the main
                // thread.
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=index&a=appHome",jsonObject_params,  new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "failed");
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    // Closes the unsuccessful response before signalling the
                                    // error, so its body is released.
                                    response.close();
                                    emitter.onError(new IOException("Unexpected code " + response.code()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // Parses the envelope: error 0 means ret holds bannerList, homeActList
                            // and themeList, and any other code shows the server's msg. A parse
                            // exception is only printed, which also leaves the loading bar
                            // visible.
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        JSONArray jsonArray_bannerList = jsonObject_ret.getJSONArray("bannerList");

                                        for (int i = 0; i < jsonArray_bannerList.size(); i++) {
                                            JSONObject jsonObject_item = jsonArray_bannerList.getJSONObject(i);
                                            TopBarItem topBarItem = new TopBarItem();
                                            topBarItem.setImgUrl(jsonObject_item.getString("imgUrl"));
                                            topBarItem.setData(jsonObject_item.getString("data"));
                                            topBarItem.setTitle(jsonObject_item.getString("title"));
                                            list_topbars.add(topBarItem);
                                        }

                                        // ispay is read once for the whole tag loop. When it is
                                        // not "0" the first-charge tag is dropped from
                                        // list_tagitems, so it neither shows nor routes.
                                        SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                        String ispay = sps_userinfo.getString("ispay", "0");

                                        JSONArray jsonArray_homeActList = jsonObject_ret.getJSONArray("homeActList");
                                        for (int i = 0; i < jsonArray_homeActList.size(); i++) {
                                            JSONObject jsonObject_homeActList = jsonArray_homeActList.getJSONObject(i);
                                            HomeRecoTagItem homeRecoTagItem = new HomeRecoTagItem();
                                            // Icon paths arrive relative and are prefixed with the
                                            // site host before display; theme pictures get the
                                            // same prefix below.
                                            homeRecoTagItem.setIcon("http://www.clawgame.example" + jsonObject_homeActList.getString("icon"));
                                            homeRecoTagItem.setTitle(jsonObject_homeActList.getString("title"));
                                            homeRecoTagItem.setUrl(jsonObject_homeActList.getString("url"));
                                            if(ispay.equals("0")){
                                                list_tagitems.add(homeRecoTagItem);
                                            }else {
                                                if(!homeRecoTagItem.getTitle().equals("首充礼包")){
                                                    list_tagitems.add(homeRecoTagItem);
                                                }
                                            }

                                        }

                                        JSONArray jsonArray_themeList = jsonObject_ret.getJSONArray("themeList");
                                        for (int i = 0; i < jsonArray_themeList.size(); i++) {
                                            JSONObject jsonObject_theme = jsonArray_themeList.getJSONObject(i);
                                            HomeThemeItem homeThemeItem = new HomeThemeItem();
                                            homeThemeItem.setId(jsonObject_theme.getString("id"));
                                            homeThemeItem.setName(jsonObject_theme.getString("name"));
                                            homeThemeItem.setPic("http://www.clawgame.example" + jsonObject_theme.getString("pic"));
                                            homeThemeItem.setSortId(jsonObject_theme.getString("sortId"));
                                            // Each theme's equip_list of integers is stored as
                                            // strings, e.g. [12, 7] becomes ["12", "7"].
                                            JSONArray jsonArray_equiplist = jsonObject_theme.getJSONArray("equip_list");
                                            List<String> list_equip = new ArrayList<>();
                                            for (int j = 0; j < jsonArray_equiplist.size(); j++) {
                                                list_equip.add(jsonArray_equiplist.getIntValue(j) + "");
                                            }
                                            homeThemeItem.setEquip_list(list_equip);
                                            list_theme.add(homeThemeItem);
                                        }
                                        // The loading bar is hidden only here and in onError. The
                                        // sections are built once the three lists are filled.
                                        ll_loading.setVisibility(View.GONE);
                                        initVlayoutAdapter(list_topbars, list_tagitems, list_theme);
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Transport failures and non-2xx responses land here: the loading bar is
                        // hidden and a generic connection toast is shown.
                        @Override
                        public void onError(Throwable e) {
                            ll_loading.setVisibility(View.GONE);
                            UIUtils.showToast("网络连接不给力");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Share-gift state: list_shareitems holds share records from the server and list_danmus holds
     * the messages built from them for the danmu view.
     */
    private List<ShareUserItem> list_shareitems;
    private List<String> list_danmus;
    private List<Boolean> list_empty;

    private TextView tv_sharegift_weixinmsg, tv_sharegift_circlemsg;
    private RelativeLayout rl_sharegift_weixin, rl_sharegift_circle;

    private XCDanmuView dv_sharegift_xcDanmuView;

    /**
     * mRandom picks danmu messages. shareGiftTimer posts SHARE_GIFT_DANMU_CODE once per second
     * while a share dialog is open.
     */
    private Random mRandom;
    private static final int SHARE_GIFT_DANMU_CODE = 8001;
    private Timer shareGiftTimer;
    /**
     * The shareClick* flags record which share button was tapped before the share SDK returns. The
     * shareGift*Success flags record a completed share that still grants one gift draw and
     * disables that button in the next dialog.
     */
    private boolean shareClickWeixin = false;
    private boolean shareClickCircle = false;
    private boolean shareGiftWeixinSuccess = false;
    private boolean shareGiftCircleSuccess = false;

    /**
     * Created without a Looper argument, so it binds to the thread that constructs the fragment.
     * Each timer message shows one message chosen as mRandom.nextInt(100) % size; e.g. a draw of
     * 47 with 3 messages picks index 2. Nothing happens before a dialog sets the danmu view or
     * while there are no messages.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE_GIFT_DANMU_CODE:
                    if (dv_sharegift_xcDanmuView != null) {
                        if (list_danmus != null && list_danmus.size() > 0) {
                            int i = mRandom.nextInt(100) % list_danmus.size();
                            dv_sharegift_xcDanmuView.createDanmuView2(list_danmus.get(i), true);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Share SDK callbacks. Every outcome reopens the share dialog with danmu.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // The success flags copy the click flags; this method does not clear the click flags.
            if (shareClickWeixin) {
                shareGiftWeixinSuccess = true;
            } else {
                shareGiftWeixinSuccess = false;
            }
            if (shareClickCircle) {
                shareGiftCircleSuccess = true;
            } else {
                shareGiftCircleSuccess = false;
            }
            showShareGiftDialog(true, list_shareitems);
            // Reports 1 for WEIXIN and 2 for WEIXIN_CIRCLE through TalkingDataUtil; other
            // platforms report nothing.
            if (platform == SHARE_MEDIA.WEIXIN) {
                TalkingDataUtil.getShareMsg(1);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                TalkingDataUtil.getShareMsg(2);
            }
        }

        // A failed share clears both click flags but keeps the existing success flags, then
        // reopens the dialog; onCancel below does the same.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            shareClickWeixin = false;
            shareClickCircle = false;
            showShareGiftDialog(true, list_shareitems);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            shareClickWeixin = false;
            shareClickCircle = false;
            showShareGiftDialog(true, list_shareitems);
        }
    };

    /**
     * Loads the share record list and opens the share dialog with it. Transport failures are only
     * logged and unsuccessful responses are closed without emitting, so in both cases no dialog
     * appears. A non-zero error code shows the server message.
     */
    private void initShareGiftInfo() {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=prize&a=sharePrizeRecordList",jsonObject_params,  new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "fail");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            if (StringUtils.isNotBlank(result)) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            response.close();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        JSONArray jsonArray_shareRecords = jsonObject_ret.getJSONArray("shareRecords");
                                        // The record list is replaced, not appended, so repeated
                                        // loads do not duplicate danmu messages.
                                        list_shareitems.clear();
                                        for (int i = 0; i < jsonArray_shareRecords.size(); i++) {
                                            ShareUserItem shareUserItem = new ShareUserItem();
                                            JSONObject jsonObject_item = jsonArray_shareRecords.getJSONObject(i);
                                            shareUserItem.setUid(jsonObject_item.getString("uid"));
                                            shareUserItem.setNickName(jsonObject_item.getString("nickName"));
                                            shareUserItem.setPrizeId(jsonObject_item.getIntValue("prizeId"));
                                            shareUserItem.setPrizeNum(jsonObject_item.getIntValue("prizeNum"));
                                            list_shareitems.add(shareUserItem);
                                        }
                                        showShareGiftDialog(true, list_shareitems);
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Builds a fresh share-gift dialog on every call and posts a sharegift_share event. With
     * isShowDanmu true it rebuilds the messages from userItems and restarts the one-second timer.
     * The share buttons stay enabled unless their success flag is set, and the lucky button claims
     * a gift through getShareGift.
     */
    private void showShareGiftDialog(boolean isShowDanmu, List<ShareUserItem> userItems) {
        EventItem eventItem = new EventItem("sharegift_share");
        EventBus.getDefault().post(eventItem);

        sharegift_dialog = new Dialog(getActivityContext(), R.style.dialog);
        sharegift_dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(getActivityContext(), R.layout.share_gift_layout, null);
        dv_sharegift_xcDanmuView = view.findViewById(R.id.sharegift_danmu);
        ImageView iv_close = view.findViewById(R.id.sharegift_iv_close);
        ImageView iv_img = view.findViewById(R.id.sharegift_iv_img);
        ImageView iv_lucky = view.findViewById(R.id.sharegift_iv_lucky);
        tv_sharegift_weixinmsg = view.findViewById(R.id.sharegift_tv_weixinmsg);
        tv_sharegift_circlemsg = view.findViewById(R.id.sharegift_tv_circlemsg);
        rl_sharegift_weixin = view.findViewById(R.id.sharegift_rl_weixin);
        rl_sharegift_circle = view.findViewById(R.id.sharegift_rl_circle);

        UIUtils.setNetImg(getActivityContext(), R.drawable.snatch_luckydraw_img, iv_img, -1, -1, false, false);

        if (isShowDanmu) {
            list_danmus.clear();
            for (int i = 0; i < userItems.size(); i++) {
                // A prizeId of -1 means a coin prize of prizeNum. Other ids are looked up as
                // dolls, and records whose doll config is missing produce no message.
                if (userItems.get(i).getPrizeId() == -1) {
                    list_danmus.add("恭喜 " + userItems.get(i).getNickName() + " 抽中 " + userItems.get(i).getPrizeNum() + "金币！");
                } else {
                    AllconfigDollInfoItem dollInfoItem = UIUtils.getConfigDollInfo(getActivityContext(), userItems.get(i).getPrizeId() + "");
                    if (dollInfoItem != null) {
                        list_danmus.add("恭喜 " + userItems.get(i).getNickName() + " 抽中 " + dollInfoItem.getName() + "！");
                    }
                }
            }
            // Any running timer is cancelled first so only one timer feeds the handler. The
            // TimerTask runs on the Timer's thread and only posts a message; the view work happens
            // in the handler.
            if (shareGiftTimer != null) {
                shareGiftTimer.cancel();
            }
            shareGiftTimer = new Timer();
            shareGiftTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    android.os.Message message = android.os.Message.obtain();
                    message.what = SHARE_GIFT_DANMU_CODE;
                    handler.sendMessage(message);
                }
            }, 0, 1000);
        }

        // A share that already succeeded is shown as completed and cannot be tapped again in this
        // dialog.
        if (shareGiftWeixinSuccess) {
            tv_sharegift_weixinmsg.setText("已完成");
            rl_sharegift_weixin.setClickable(false);
            rl_sharegift_weixin.setEnabled(false);
        } else {
            rl_sharegift_weixin.setClickable(true);
            rl_sharegift_weixin.setEnabled(true);
            tv_sharegift_weixinmsg.setText("开1次礼盒");
        }

        if (shareGiftCircleSuccess) {
            rl_sharegift_circle.setClickable(false);
            rl_sharegift_circle.setEnabled(false);
            tv_sharegift_circlemsg.setText("已完成");
        } else {
            rl_sharegift_circle.setClickable(true);
            rl_sharegift_circle.setEnabled(true);
            tv_sharegift_circlemsg.setText("开1次礼盒");
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharegift_dialog.dismiss();
                if (shareGiftTimer != null) {
                    shareGiftTimer.cancel();
                }
            }
        });

        // Draws a gift if either share success is pending; otherwise the labels decide the toast.
        // Both labels read completed only when both flags were set as this dialog was built.
        // Example: two successes, then two draws from this dialog clear both flags, so a third tap
        // reports the day's gifts as done. Any other case asks the user to share first.
        iv_lucky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    if (shareGiftWeixinSuccess || shareGiftCircleSuccess) {
                        getShareGift();
                    } else {
                        if (tv_sharegift_weixinmsg.getText().toString().trim().equals("已完成") && tv_sharegift_circlemsg.getText().toString().trim().equals("已完成")) {
                            UIUtils.showToast("今日礼盒领取已完成");
                        } else {
                            UIUtils.showToast("请先分享哦~");
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // Sharing requires the image file at wawaji/app/share.jpg under external storage; if it is
        // missing the connection toast is shown instead. Before sharing, the click flag is set,
        // the dialog is dismissed and the timer is cancelled, and the share callback reopens the
        // dialog. The image serves as its own thumbnail.
        rl_sharegift_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                    File file_img = new File(fileName);
                    if (file_img.exists()) {
                        shareClickCircle = true;
                        sharegift_dialog.dismiss();
                        if (shareGiftTimer != null) {
                            shareGiftTimer.cancel();
                        }
                        UMImage image = new UMImage(getActivityContext(), file_img);
                        image.setThumb(image);
                        new ShareAction((Activity) getActivityContext()).withMedia(image)
                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                    } else {
                        UIUtils.showToast("网络连接不给力");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        // Same flow as the circle button, for the WEIXIN platform and the shareClickWeixin flag.
        rl_sharegift_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtils.isNetworkAvailable()) {
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                    File file_img = new File(fileName);
                    if (file_img.exists()) {
                        shareClickWeixin = true;
                        sharegift_dialog.dismiss();
                        if (shareGiftTimer != null) {
                            shareGiftTimer.cancel();
                        }
                        UMImage image = new UMImage(getActivityContext(), file_img);
                        image.setThumb(image);
                        new ShareAction((Activity) getActivityContext()).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                    } else {
                        UIUtils.showToast("网络连接不给力");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        sharegift_dialog.setContentView(view);
        sharegift_dialog.show();
    }

    /**
     * Claims one share gift. Transport failures are only logged and unsuccessful responses are
     * closed without emitting, so nothing is shown in those cases. A non-zero error code shows the
     * server's msg.
     */
    private void getShareGift() {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=prize&a=shareBoxPrize",jsonObject_params,  new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "fail");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            if (StringUtils.isNotBlank(result)) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            response.close();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        // One draw consumes one pending success, with WEIXIN
                                        // cleared before WEIXIN_CIRCLE, so two pending successes
                                        // allow two draws.
                                        if (shareGiftWeixinSuccess) {
                                            shareGiftWeixinSuccess = false;
                                        } else if (shareGiftCircleSuccess) {
                                            shareGiftCircleSuccess = false;
                                        }
                                        // A ret whose text contains "[" is treated as no prize and
                                        // shows the fail dialog. Otherwise prizeId -1 shows a coin
                                        // win of prizeNum (e.g. 50 coins), and any other id shows
                                        // the doll from the local config, or nothing if it is
                                        // missing.
                                        if (!jsonObject.getString("ret").contains("[")) {
                                            JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                            int prizeId = jsonObject_ret.getIntValue("prizeId");
                                            int prizeNum = jsonObject_ret.getIntValue("prizeNum");
                                            if (prizeId == -1) {
                                                showLuckyDrawSuccessDialog(false, "恭喜获得" + prizeNum + "金币", "");
                                            } else {
                                                AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(getActivityContext(), prizeId + "");
                                                if (infoItem != null) {
                                                    showLuckyDrawSuccessDialog(true, infoItem.getName(), infoItem.getPic());
                                                }
                                            }
                                        } else {
                                            showLuckyDrawFailDialog();
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Shows the first-charge offer, which cannot be dismissed by tapping outside. The pay button
     * builds a CommodityItem with fixed package values and opens OrderActivity with ish5 false and
     * intype "3".
     */
    private void showFirstPayPrizeDialog() {
        final Dialog dialog = new Dialog(getActivityContext(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivityContext(), R.layout.snatch_firstpayprize_layout, null);
        ImageView iv_close = view.findViewById(R.id.snatch_firstpayprize_iv_close);
        ImageView iv_img = view.findViewById(R.id.snatch_firstpayprize_iv_img);
        ImageView iv_pay = view.findViewById(R.id.snatch_firstpayprize_iv_pay);
        UIUtils.setNetImg(getActivityContext(), R.drawable.snatch_firstpayprize_img, iv_img, -1, -1,
                false, false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (UIUtils.isNetworkAvailable()) {
                    CommodityItem commodityItem = new CommodityItem();
                    commodityItem.setTaocanId(1009);
                    commodityItem.setGold(30);
                    commodityItem.setMoney(3.0);
                    commodityItem.setShowMoney(3.0);
                    commodityItem.setInc(30);
                    commodityItem.setInfo("3元60金币套餐");
                    commodityItem.setType(1);
                    Intent intent_pay = new Intent(getActivityContext(), OrderActivity.class);
                    intent_pay.putExtra("commodityItem", commodityItem);
                    intent_pay.putExtra("ish5", false);
                    intent_pay.putExtra("intype", "3");
                    startActivity(intent_pay);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Opens the sign-in dialog from the current sign state. It first stores isfirst true, which
     * ends the automatic check in onCreateView, and isalert true, so the next ordinary sign tap
     * shows a prompt before signing. list_signPrizes must hold at least seven entries, because
     * indices 0 to 6 are read.
     */
    private void initLogininAward() {
        SharedPreferences sps_loginaward = getActivityContext().getSharedPreferences("sps_loginaward", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps_loginaward.edit();
        editor.putBoolean("isfirst", true);
        editor.apply();
        SharedPreferences sps_alert = getActivityContext().getSharedPreferences("sps_loginalert", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_alert = sps_alert.edit();
        editor_alert.putBoolean("isalert", true);
        editor_alert.apply();
        loginaward_dialog = new Dialog(getActivityContext(), R.style.dialog);
        loginaward_dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(getActivityContext(), R.layout.loginin_award_layout2, null);
        rl_loginaward_one = view.findViewById(R.id.loginaward2_rl_day1);
        rl_loginaward_two = view.findViewById(R.id.loginaward2_rl_day2);
        rl_loginaward_three = view.findViewById(R.id.loginaward2_rl_day3);
        rl_loginaward_four = view.findViewById(R.id.loginaward2_rl_day4);
        rl_loginaward_five = view.findViewById(R.id.loginaward2_rl_day5);
        rl_loginaward_six = view.findViewById(R.id.loginaward2_rl_day6);
        rl_loginaward_seven = view.findViewById(R.id.loginaward2_rl_day7);

        iv_loginaward_close = view.findViewById(R.id.loginaward2_iv_close);

        tv_loginaward_title1 = view.findViewById(R.id.loginaward2_tv_daytitle1);
        tv_loginaward_title2 = view.findViewById(R.id.loginaward2_tv_daytitle2);
        tv_loginaward_title3 = view.findViewById(R.id.loginaward2_tv_daytitle3);
        tv_loginaward_title4 = view.findViewById(R.id.loginaward2_tv_daytitle4);
        tv_loginaward_title5 = view.findViewById(R.id.loginaward2_tv_daytitle5);
        tv_loginaward_title6 = view.findViewById(R.id.loginaward2_tv_daytitle6);
        tv_loginaward_title7 = view.findViewById(R.id.loginaward2_tv_daytitle7);
        tv_loginaward_coin1 = view.findViewById(R.id.loginaward2_tv_daycoin1);
        tv_loginaward_coin2 = view.findViewById(R.id.loginaward2_tv_daycoin2);
        tv_loginaward_coin3 = view.findViewById(R.id.loginaward2_tv_daycoin3);
        tv_loginaward_coin4 = view.findViewById(R.id.loginaward2_tv_daycoin4);
        tv_loginaward_coin5 = view.findViewById(R.id.loginaward2_tv_daycoin5);
        tv_loginaward_coin6 = view.findViewById(R.id.loginaward2_tv_daycoin6);
        tv_loginaward_coin7 = view.findViewById(R.id.loginaward2_tv_daycoin7);
        tv_loginaward_line1 = view.findViewById(R.id.loginaward2_tv_daylin2);
        tv_loginaward_line2 = view.findViewById(R.id.loginaward2_tv_daylin3);
        tv_loginaward_line3 = view.findViewById(R.id.loginaward2_tv_daylin4);
        tv_loginaward_line4 = view.findViewById(R.id.loginaward2_tv_daylin5);
        tv_loginaward_line5 = view.findViewById(R.id.loginaward2_tv_daylin6);
        tv_loginaward_line6 = view.findViewById(R.id.loginaward2_tv_daylin7);

        rl_logindef = view.findViewById(R.id.loginaward2_rl_logindef);
        rl_login1 = view.findViewById(R.id.loginaward2_rl_login1);
        tv_loginaward_defmsg = view.findViewById(R.id.loginaward2_tv_logindefmsg);
        tv_loginaward_1msg = view.findViewById(R.id.loginaward2_tv_login1msg);
        tv_loginaward_minecoin = view.findViewById(R.id.loginaward2_tv_coinsum);

        tv_loginaward_day7perc = view.findViewById(R.id.loginaward2_tv_day7perc);
        tv_loginaward_day7perc2 = view.findViewById(R.id.loginaward2_tv_day7perc2);
        tv_loginaward_day7msg = view.findViewById(R.id.loginaward2_tv_day7msg);
        tv_loginaward_actiontime = view.findViewById(R.id.loginaward2_tv_actiontime);

        iv_loginaward_day7img = view.findViewById(R.id.loginaward2_iv_day7img);

        // Day-seven header: the activity time, the extra rate (+N%, or blank when it is 0) and the
        // per-sign increase text built from preRate.
        tv_loginaward_actiontime.setText(actiontime);
        if(singRate != 0){
            tv_loginaward_day7perc.setText("+"+singRate+"%");
        }else {
            tv_loginaward_day7perc.setText("");
        }
        tv_loginaward_day7msg.setText("每次1元签到可增加"+preRate+"概率");

        tv_loginaward_minecoin.setText(""+signCoin);
        tv_loginaward_coin1.setText(list_signPrizes.get(0).getAppGold() + "金币");
        tv_loginaward_coin2.setText(list_signPrizes.get(1).getAppGold() + "金币");
        tv_loginaward_coin3.setText(list_signPrizes.get(2).getAppGold() + "金币");
        tv_loginaward_coin4.setText(list_signPrizes.get(3).getAppGold() + "金币");
        tv_loginaward_coin5.setText(list_signPrizes.get(4).getAppGold() + "金币");
        tv_loginaward_coin6.setText(list_signPrizes.get(5).getAppGold() + "金币");
        // Day seven shows baseRate as a percentage instead of a coin amount.
        tv_loginaward_coin7.setText(baseRate + "%");

        // Both sign buttons start inactive. The first day with status 1, the one signable today,
        // activates them and sets isLogin false; if no day has status 1, isLogin keeps its
        // previous value.
        rl_logindef.setBackgroundResource(R.drawable.loginaward2_unlogindef);
        rl_login1.setBackgroundResource(R.drawable.loginaward2_unlogin1);
        for (int i = 0; i < list_signPrizes.size(); i++) {
            if (list_signPrizes.get(i).getStatus() == 1) {
                rl_logindef.setBackgroundResource(R.drawable.loginaward2_logindef);
                rl_login1.setBackgroundResource(R.drawable.loginaward2_login1);
                isLogin = false;
                break;
            }
        }
        // Texts for a day-seven draw: the ordinary sign shows baseRate + singRate, and the paid
        // sign adds 10, capped at 100. Example: baseRate "30" and singRate 15 give 45% and 55%; a
        // sum of 95 gives 100%.
        int pre = Integer.parseInt(baseRate)+ singRate;
        tv_loginaward_defmsg.setText("抽取娃娃（"+pre+"%概率）");
            if(pre + 10>=100){
                tv_loginaward_1msg.setText("100%概率开娃娃！");
            }else {
                tv_loginaward_1msg.setText((pre + 10)+"%概率开娃娃！");
            }
        // If any day still has status 0, both texts switch to coin rewards: the ordinary button
        // shows the appGold of the day before that one, and the paid button shows payIncCoin.
        // Example: statuses 2, 1, 0 stop at index 2 and show day two's appGold.
        for (int i = 0; i < list_signPrizes.size(); i++) {
            if (list_signPrizes.get(i).getStatus() == 0) {
                tv_loginaward_defmsg.setText("+" + list_signPrizes.get(i - 1).getAppGold() + "金币");
                tv_loginaward_1msg.setText("+"+payIncCoin+"金币");
                break;
            }
        }

        // Paints each cell by its status. Day one passes no connector, and only day seven passes
        // its image view, which selects the day-seven styling.
        setLoginAwardStatus(list_signPrizes.get(0).getStatus(), rl_loginaward_one, tv_loginaward_title1, tv_loginaward_coin1, null, null);
        setLoginAwardStatus(list_signPrizes.get(1).getStatus(), rl_loginaward_two, tv_loginaward_title2, tv_loginaward_coin2, tv_loginaward_line1, null);
        setLoginAwardStatus(list_signPrizes.get(2).getStatus(), rl_loginaward_three, tv_loginaward_title3, tv_loginaward_coin3, tv_loginaward_line2, null);
        setLoginAwardStatus(list_signPrizes.get(3).getStatus(), rl_loginaward_four, tv_loginaward_title4, tv_loginaward_coin4, tv_loginaward_line3, null);
        setLoginAwardStatus(list_signPrizes.get(4).getStatus(), rl_loginaward_five, tv_loginaward_title5, tv_loginaward_coin5, tv_loginaward_line4, null);
        setLoginAwardStatus(list_signPrizes.get(5).getStatus(), rl_loginaward_six, tv_loginaward_title6, tv_loginaward_coin6, tv_loginaward_line5, null);
        setLoginAwardStatus(list_signPrizes.get(6).getStatus(), rl_loginaward_seven, tv_loginaward_title7, tv_loginaward_coin7, tv_loginaward_line6, iv_loginaward_day7img);

        iv_loginaward_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginaward_dialog.dismiss();
            }
        });
        // Both buttons are handled by this fragment's onClick, which reads isLogin and
        // list_signPrizes.
        rl_logindef.setOnClickListener(this);
        rl_login1.setOnClickListener(this);

        loginaward_dialog.setContentView(view);
        loginaward_dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        loginaward_dialog.show();
    }

    /**
     * Reveals the weekly prize loaded by refreshLoginPrize. weekPrizeDid -1 shows weekPrizeDidNum
     * coins and any other id shows that doll; a doll missing from the config shows nothing after
     * this dialog closes.
     */
    private void showLuckyDrawDialog() {
        final Dialog dialog = new Dialog(getActivityContext(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivityContext(), R.layout.snatch_luckydraw_layout, null);
        ImageView iv_close = view.findViewById(R.id.snatch_luckydraw_iv_close);
        ImageView iv_img = view.findViewById(R.id.snatch_luckydraw_iv_img);
        ImageView iv_lucky = view.findViewById(R.id.snatch_luckydraw_iv_lucky);

        UIUtils.setNetImg(getActivityContext(), R.drawable.snatch_luckydraw_img, iv_img, -1, -1, false, false);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_lucky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (weekPrizeDid == -1) {
                    showLuckyDrawSuccessDialog(false, "恭喜获得" + weekPrizeDidNum + "金币", "");
                } else {
                    AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(getActivityContext(), weekPrizeDid + "");
                    if (infoItem != null) {
                        showLuckyDrawSuccessDialog(true, infoItem.getName(), infoItem.getPic());
                    }
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shows a won prize. isDoll true loads imgurl into the doll image and hides the coin image,
     * while false shows the fixed coin icon; showinfo is the text in both cases. This method uses
     * getActivity() directly rather than getActivityContext.
     */
    private void showLuckyDrawSuccessDialog(boolean isDoll, String showinfo, String imgurl) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.snatch_luckydraw_success_layout, null);
        ImageView iv_close = view.findViewById(R.id.snatch_luckydraw_success_iv_close2);
        ImageView iv_dollimg = view.findViewById(R.id.snatch_luckydraw_success_iv_dollimg2);
        ImageView iv_coinimg = view.findViewById(R.id.snatch_luckydraw_success_iv_coinimg2);
        TextView tv_dollname = view.findViewById(R.id.snatch_luckydraw_success_tv_dollname2);
        TextView tv_dollinfo = view.findViewById(R.id.snatch_luckydraw_success_tv_dollinfo2);
        ImageView iv_starbg = view.findViewById(R.id.snatch_luckydraw_success_iv_starbg);
        ImageView iv_starbg2 = view.findViewById(R.id.snatch_luckydraw_success_iv_starbg2);
        UIUtils.setNetImg(getActivity(), R.drawable.snatch_success_starbg1, iv_starbg, -1, -1, false, false);
        UIUtils.setNetImg(getActivity(), R.drawable.snatch_success_starbg2, iv_starbg2, -1, -1, false, false);

        tv_dollname.setText(showinfo);
        if (isDoll) {
            iv_dollimg.setVisibility(View.VISIBLE);
            iv_coinimg.setVisibility(View.GONE);
            UIUtils.setNetImg(getActivity(), imgurl, iv_dollimg, -1, -1, false, false);
        } else {
            iv_dollimg.setVisibility(View.GONE);
            iv_coinimg.setVisibility(View.VISIBLE);
            iv_coinimg.setImageResource(R.drawable.snatch_luckydraw_icon_img);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Shown when a share-gift draw returns no prize object.
     */
    private void showLuckyDrawFailDialog() {
        final Dialog dialog = new Dialog(getActivityContext(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivityContext(), R.layout.snatch_luckydraw_fail_layout, null);
        ImageView iv_close = view.findViewById(R.id.snatch_luckydraw_fail_iv_close);
        ImageView iv_img = view.findViewById(R.id.snatch_luckydraw_fail_iv_img);
        UIUtils.setNetImg(getActivityContext(), R.drawable.snatch_luckydraw_fail_img, iv_img, -1, -1, false, false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Signs day 1 to 7 with a fixed clientV value. On error 0 it may load share records (when no
     * share dialog is showing), marks today signed, resets both buttons, posts coinrefresh and
     * paints that day as signed (status 2). It then reloads sign info: day seven uses
     * refreshLoginPrize, which can open the weekly draw, and other days use
     * refreshNormalLoginPrize. Non-zero errors are only logged.
     */
    private void getLoginAward(final int day) {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("day", day);
                        jsonObject_params.put("clientV","20180316");
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=prize&a=sign",jsonObject_params,  new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            if (StringUtils.isNotBlank(result)) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            response.close();
                                            UIUtils.setLogInfo("okhttp", "请求失败");
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    String ispay = sps_userinfo.getString("ispay", "0");
                                    JSONObject jsonObject_getcoin = JSON.parseObject(value);
                                    int errorcode = jsonObject_getcoin.getIntValue("error");
                                    if (errorcode == 0) {
                                        if (sharegift_dialog == null || (sharegift_dialog != null && !sharegift_dialog.isShowing())) {
                                            initShareGiftInfo();
                                        }
                                        UIUtils.showToast("领取成功！");
                                        isLogin = true;
                                        rl_logindef.setBackgroundResource(R.drawable.loginaward2_unlogindef);
                                        rl_login1.setBackgroundResource(R.drawable.loginaward2_unlogin1);
                                        EventItem eventItem = new EventItem("coinrefresh");
                                        EventBus.getDefault().post(eventItem);
                                        if (day == 1) {
                                            setLoginAwardStatus(2, rl_loginaward_one, tv_loginaward_title1, tv_loginaward_coin1, null, null);
                                        } else if (day == 2) {
                                            setLoginAwardStatus(2, rl_loginaward_two, tv_loginaward_title2, tv_loginaward_coin2, tv_loginaward_line1, null);
                                        } else if (day == 3) {
                                            setLoginAwardStatus(2, rl_loginaward_three, tv_loginaward_title3, tv_loginaward_coin3, tv_loginaward_line2, null);
                                        } else if (day == 4) {
                                            setLoginAwardStatus(2, rl_loginaward_four, tv_loginaward_title4, tv_loginaward_coin4, tv_loginaward_line3, null);
                                        } else if (day == 5) {
                                            setLoginAwardStatus(2, rl_loginaward_five, tv_loginaward_title5, tv_loginaward_coin5, tv_loginaward_line4, null);
                                        } else if (day == 6) {
                                            setLoginAwardStatus(2, rl_loginaward_six, tv_loginaward_title6, tv_loginaward_coin6, tv_loginaward_line5, null);
                                        } else if (day == 7) {
                                            setLoginAwardStatus(2, rl_loginaward_seven, tv_loginaward_title7, tv_loginaward_coin7, tv_loginaward_line6, iv_loginaward_day7img);
                                        }
                                        if(day==7){
                                            refreshLoginPrize(false);
                                        }else {
                                            refreshNormalLoginPrize();
                                        }
                                    } else {
                                        UIUtils.setLogInfo("TabMainActivity", jsonObject_getcoin.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Styles one day cell: status 0 is upcoming, 1 is today and 2 is signed, each with its own
     * background and text colours, plus a connector colour when tv_line is given. A non-null
     * imageView selects the day-seven backgrounds and sets the same icon for all three statuses.
     * Any other status value changes nothing.
     */
    private void setLoginAwardStatus(int status, RelativeLayout relativeLayout, TextView tv_title, TextView tv_coin, TextView tv_line, ImageView imageView) {
        if (imageView == null) {
            if (status == 0) {
                relativeLayout.setBackgroundResource(R.drawable.loginaward2_undaybg);
                tv_title.setTextColor(Color.rgb(0x8e, 0x8e, 0x8e));
                tv_coin.setTextColor(Color.rgb(0x68, 0x61, 0x5a));
                if (tv_line != null) {
                    tv_line.setBackgroundColor(Color.rgb(0xe3, 0xdf, 0xdf));
                }
            } else if (status == 1) {
                relativeLayout.setBackgroundResource(R.drawable.loginaward2_todaybg);
                tv_title.setTextColor(Color.rgb(255, 255, 255));
                tv_coin.setTextColor(Color.rgb(0x43, 0xa5, 0x2b));
                if (tv_line != null) {
                    tv_line.setBackgroundColor(Color.rgb(0xfb, 0x9e, 0x18));
                }
            } else if (status == 2) {
                relativeLayout.setBackgroundResource(R.drawable.loginaward2_daybg);
                tv_title.setTextColor(Color.rgb(255, 255, 255));
                tv_coin.setTextColor(Color.rgb(0xe0, 0x69, 0x00));
                if (tv_line != null) {
                    tv_line.setBackgroundColor(Color.rgb(0xfb, 0x9e, 0x18));
                }
            }
        } else {
            if (status == 0) {
                relativeLayout.setBackgroundResource(R.drawable.loginaward2_undaybg7);
                tv_title.setTextColor(Color.rgb(0x8e, 0x8e, 0x8e));
                tv_coin.setTextColor(Color.rgb(0x68, 0x61, 0x5a));
                if (tv_line != null) {
                    tv_line.setBackgroundColor(Color.rgb(0xe3, 0xdf, 0xdf));
                }
                imageView.setImageResource(R.drawable.loginaward2_unday7icon);
            } else if (status == 1) {
                relativeLayout.setBackgroundResource(R.drawable.loginaward2_todaybg7);
                tv_title.setTextColor(Color.rgb(0x8e, 0x8e, 0x8e));
                tv_coin.setTextColor(Color.rgb(0x43, 0xa5, 0x2b));
                if (tv_line != null) {
                    tv_line.setBackgroundColor(Color.rgb(0xfb, 0x9e, 0x18));
                }
                imageView.setImageResource(R.drawable.loginaward2_unday7icon);
            } else if (status == 2) {
                relativeLayout.setBackgroundResource(R.drawable.loginaward2_daybg7);
                tv_title.setTextColor(Color.rgb(0x8e, 0x8e, 0x8e));
                tv_coin.setTextColor(Color.rgb(0xe0, 0x69, 0x00));
                if (tv_line != null) {
                    tv_line.setBackgroundColor(Color.rgb(0xfb, 0x9e, 0x18));
                }
                imageView.setImageResource(R.drawable.loginaward2_unday7icon);
            }
        }
    }

    /**
     * Reloads sign info after a payment or a day-seven sign. It resets the weekly prize and
     * empties list_signPrizes before requesting, so until the reply arrives any reader sees no
     * entries. The reply updates the act fields and refills the list, then opens the weekly draw
     * if signWeekPrize is an object, or otherwise loads share records when no share dialog is
     * showing.
     */
    private void refreshLoginPrize(final boolean ispay) {
        if (UIUtils.isNetworkAvailable()) {
            weekPrizeDid = 0;
            weekPrizeDidNum = 0;
            if (list_signPrizes != null) {
                list_signPrizes.clear();
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("clientV","20180316");
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=prize&a=signInfo&time="+ System.currentTimeMillis(),jsonObject_params,  new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            if (StringUtils.isNotBlank(result)) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            response.close();
                                            UIUtils.setLogInfo("okhttp", "请求失败");
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_usercofig = JSON.parseObject(value);
                                    int errorcode = jsonObject_usercofig.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject_usercofig.getJSONObject("ret");
                                        if(jsonObject_ret!=null){
                                            JSONObject jsonObject_act = jsonObject_ret.getJSONObject("act");
                                            if(jsonObject_act!=null){
                                                JSONObject jsonObject_signTime = jsonObject_act.getJSONObject("signTime");
                                                actiontime = "活动时间:"+jsonObject_signTime.getString("start")+"-"+jsonObject_signTime.getString("end");
                                                preRate = jsonObject_act.getString("perRate")+"%";
                                                baseRate = jsonObject_act.getString("baseRate");
                                                payIncCoin = jsonObject_act.getString("payIncCoin");
                                                signCoin = jsonObject_act.getIntValue("signCoin");
                                                // The coin gain is the new signCoin minus the number
                                                // shown in the dialog, and only a positive
                                                // difference is toasted, with the amount when ispay
                                                // is true. Example: shown 100 and new 120 gives +20.
                                                // Without a dialog there is no toast.
                                                if(tv_loginaward_minecoin!=null){
                                                    int precoin = Integer.parseInt(tv_loginaward_minecoin.getText().toString().trim());
                                                    if((signCoin - precoin)>0){
                                                        if(ispay){
                                                            UIUtils.showToast("领取成功 + "+(signCoin - precoin)+"金币");
                                                        }else {
                                                            UIUtils.showToast("领取成功！");
                                                        }
                                                    }
                                                    tv_loginaward_minecoin.setText(""+signCoin);
                                                }
                                                singRate = jsonObject_act.getIntValue("signRate");
                                                // signWeekPrize arrives either as an object or, with
                                                // no prize, as text containing "[". Only the object
                                                // form sets weekPrizeDid and weekPrizeDidNum, which
                                                // otherwise stay 0.
                                                String signWeekPrizeMsg = jsonObject_act.getString("signWeekPrize");
                                                if(!signWeekPrizeMsg.contains("[")){
                                                    JSONObject jsonObject_weekprize = jsonObject_act.getJSONObject("signWeekPrize");
                                                    weekPrizeDid = jsonObject_weekprize.getIntValue("did");
                                                    weekPrizeDidNum = jsonObject_weekprize.getIntValue("num");
                                                }
                                                JSONArray jsonArray_sign = jsonObject_act.getJSONArray("sign");
                                                if(jsonArray_sign!=null){
                                                    for (int i = 0; i < jsonArray_sign.size(); i++) {
                                                        JSONObject jsonObject_item = jsonArray_sign.getJSONObject(i);
                                                        SignPrizeItem signPrizeItem = new SignPrizeItem();
                                                        signPrizeItem.setId(jsonObject_item.getString("id"));
                                                        signPrizeItem.setGold(jsonObject_item.getString("gold"));
                                                        signPrizeItem.setAppGold(jsonObject_item.getString("appGold"));
                                                        signPrizeItem.setShowIcon(jsonObject_item.getString("showIcon"));
                                                        signPrizeItem.setStatus(jsonObject_item.getIntValue("status"));
                                                        signPrizeItem.setAppPayGold(jsonObject_item.getString("appPayGold"));
                                                        list_signPrizes.add(signPrizeItem);
                                                    }
                                                        if(!signWeekPrizeMsg.contains("[")){
                                                            showLuckyDrawDialog();
                                                        }else {
                                                            if(sharegift_dialog==null||(sharegift_dialog!=null&&!sharegift_dialog.isShowing())){
                                                                initShareGiftInfo();
                                                            }
                                                        }
                                                }
                                            }
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject_usercofig.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same request and parsing as refreshLoginPrize, but silent: it refreshes the shown coin total
     * and the stored state without toasts or follow-up dialogs. getLoginAward uses it after
     * signing days one to six.
     */
    private void refreshNormalLoginPrize() {
        if (UIUtils.isNetworkAvailable()) {
            weekPrizeDid = 0;
            weekPrizeDidNum = 0;
            if (list_signPrizes != null) {
                list_signPrizes.clear();
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("clientV","20180316");
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=prize&a=signInfo&time="+ System.currentTimeMillis(),jsonObject_params,  new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            if (StringUtils.isNotBlank(result)) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            response.close();
                                            UIUtils.setLogInfo("okhttp", "请求失败");
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_usercofig = JSON.parseObject(value);
                                    int errorcode = jsonObject_usercofig.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject_usercofig.getJSONObject("ret");
                                        if(jsonObject_ret!=null){
                                            JSONObject jsonObject_act = jsonObject_ret.getJSONObject("act");
                                            if(jsonObject_act!=null){
                                                JSONObject jsonObject_signTime = jsonObject_act.getJSONObject("signTime");
                                                actiontime = "活动时间:"+jsonObject_signTime.getString("start")+"-"+jsonObject_signTime.getString("end");
                                                preRate = jsonObject_act.getString("perRate")+"%";
                                                baseRate = jsonObject_act.getString("baseRate");
                                                payIncCoin = jsonObject_act.getString("payIncCoin");
                                                signCoin = jsonObject_act.getIntValue("signCoin");
                                                if(tv_loginaward_minecoin!=null){
                                                    tv_loginaward_minecoin.setText(""+signCoin);
                                                }
                                                singRate = jsonObject_act.getIntValue("signRate");
                                                if(!jsonObject_act.getString("signWeekPrize").contains("[")){
                                                    JSONObject jsonObject_weekprize = jsonObject_act.getJSONObject("signWeekPrize");
                                                    weekPrizeDid = jsonObject_weekprize.getIntValue("did");
                                                    weekPrizeDidNum = jsonObject_weekprize.getIntValue("num");
                                                }
                                                JSONArray jsonArray_sign = jsonObject_act.getJSONArray("sign");
                                                if(jsonArray_sign!=null){
                                                    for (int i = 0; i < jsonArray_sign.size(); i++) {
                                                        JSONObject jsonObject_item = jsonArray_sign.getJSONObject(i);
                                                        SignPrizeItem signPrizeItem = new SignPrizeItem();
                                                        signPrizeItem.setId(jsonObject_item.getString("id"));
                                                        signPrizeItem.setGold(jsonObject_item.getString("gold"));
                                                        signPrizeItem.setAppGold(jsonObject_item.getString("appGold"));
                                                        signPrizeItem.setShowIcon(jsonObject_item.getString("showIcon"));
                                                        signPrizeItem.setStatus(jsonObject_item.getIntValue("status"));
                                                        signPrizeItem.setAppPayGold(jsonObject_item.getString("appPayGold"));
                                                        list_signPrizes.add(signPrizeItem);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject_usercofig.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Loads sign info and decides whether to open the sign-in dialog. isBtn true (a tag tap) opens
     * it unless it is already showing or the activity is finishing. isBtn false (the automatic
     * check) opens it only if one of the first seven days has status 1, meaning a sign is still
     * available today.
     */
    private void initLoginPrize(final boolean isBtn) {
        if (UIUtils.isNetworkAvailable()) {
            weekPrizeDid = 0;
            weekPrizeDidNum = 0;
            if (list_signPrizes != null) {
                list_signPrizes.clear();
            }
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("clientV","20180316");
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=prize&a=signInfo&time="+ System.currentTimeMillis(),jsonObject_params,  new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            if (StringUtils.isNotBlank(result)) {
                                                emitter.onNext(result);
                                                emitter.onComplete();
                                            }
                                        } else {
                                            response.close();
                                            UIUtils.setLogInfo("okhttp", "请求失败");
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_usercofig = JSON.parseObject(value);
                                    int errorcode = jsonObject_usercofig.getIntValue("error");
                                    if (errorcode == 0) {
                                        final JSONObject jsonObject_ret = jsonObject_usercofig.getJSONObject("ret");
                                        if(jsonObject_ret!=null){
                                            JSONObject jsonObject_act = jsonObject_ret.getJSONObject("act");
                                            if(jsonObject_act!=null){
                                                JSONObject jsonObject_signTime = jsonObject_act.getJSONObject("signTime");
                                                actiontime = "活动时间:"+jsonObject_signTime.getString("start")+"-"+jsonObject_signTime.getString("end");
                                                preRate = jsonObject_act.getString("perRate")+"%";
                                                baseRate = jsonObject_act.getString("baseRate");
                                                payIncCoin = jsonObject_act.getString("payIncCoin");
                                                signCoin = jsonObject_act.getIntValue("signCoin");
                                                singRate = jsonObject_act.getIntValue("signRate");
                                                if(!jsonObject_act.getString("signWeekPrize").contains("[")){
                                                    JSONObject jsonObject_weekprize = jsonObject_act.getJSONObject("signWeekPrize");
                                                    weekPrizeDid = jsonObject_weekprize.getIntValue("did");
                                                    weekPrizeDidNum = jsonObject_weekprize.getIntValue("num");
                                                }
                                                JSONArray jsonArray_sign = jsonObject_act.getJSONArray("sign");
                                                if(jsonArray_sign!=null){
                                                    for (int i = 0; i < jsonArray_sign.size(); i++) {
                                                        JSONObject jsonObject_item = jsonArray_sign.getJSONObject(i);
                                                        SignPrizeItem signPrizeItem = new SignPrizeItem();
                                                        signPrizeItem.setId(jsonObject_item.getString("id"));
                                                        signPrizeItem.setGold(jsonObject_item.getString("gold"));
                                                        signPrizeItem.setAppGold(jsonObject_item.getString("appGold"));
                                                        signPrizeItem.setShowIcon(jsonObject_item.getString("showIcon"));
                                                        signPrizeItem.setStatus(jsonObject_item.getIntValue("status"));
                                                        signPrizeItem.setAppPayGold(jsonObject_item.getString("appPayGold"));

                                                        list_signPrizes.add(signPrizeItem);
                                                    }
                                                    // initLogininAward reads days at indices 0 to 6, so
                                                    // a reply with fewer than seven entries opens
                                                    // nothing.
                                                    if(list_signPrizes.size()>=7){
                                                        if(isBtn){
                                                            if (!getActivity().isFinishing()) {
                                                                if(loginaward_dialog!=null&&loginaward_dialog.isShowing()){
                                                                    Log.e("loginawarddialog","show");
                                                                }else {
                                                                    initLogininAward();
                                                                }
                                                            }
                                                        }else {
                                                            if(list_signPrizes.get(0).getStatus() == 1||
                                                                    list_signPrizes.get(1).getStatus() == 1||
                                                                    list_signPrizes.get(2).getStatus() == 1||
                                                                    list_signPrizes.get(3).getStatus() == 1||
                                                                    list_signPrizes.get(4).getStatus() == 1||
                                                                    list_signPrizes.get(5).getStatus() == 1||
                                                                    list_signPrizes.get(6).getStatus() == 1){
                                                                if (!getActivity().isFinishing()) {
                                                                    if(loginaward_dialog!=null&&loginaward_dialog.isShowing()){
                                                                        Log.e("loginawarddialog","show");
                                                                    }else {
                                                                        initLogininAward();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject_usercofig.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 综合排序
     */
    private void initSortBySortId(List<HomeEquipItem> items) {
        // Composite order: sortId ascending (parsed as int), then flagNum descending, then shuffId
        // ascending, then diamondSort descending. Example: for two items with sortId 5 and flagNum
        // 2 and 1, the flagNum 2 item comes first; with equal flags the lower random shuffId wins.
        // A non-numeric sortId makes the sort throw NumberFormatException.
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem o1, HomeEquipItem o2) {
                int i = Integer.parseInt(o1.getSortId()) - Integer.parseInt(o2.getSortId());
                int k;
                if (i == 0) {
                    k = o2.getFlagNum() - o1.getFlagNum();
                    if(k==0){
                        k=o1.getShuffId()-o2.getShuffId();
                        if (k == 0) {
                            k = o2.getDiamondSort() - o1.getDiamondSort();
                        }
                    }
                } else {
                    k = i;
                }
                return k;
            }

        });
    }

    /**
     * 新品排序
     */
    private void initSortByNew(List<HomeEquipItem> items) {
        // Newest first: shelftime is parsed as an Integer and compared in descending order, and
        // ties fall back to diamondSort descending.
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = Integer.valueOf(t1.getShelftime())
                        .compareTo(Integer.valueOf(homeRoomItem.getShelftime()));
                if (i == 0) {
                    i = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }

    /**
     * 钻石娃娃
     */
    private void initSortByDiamond(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                // diamondSort descending. Equal values keep their previous relative order because
                // Collections.sort is stable.
                return t1.getDiamondSort() - homeRoomItem.getDiamondSort();
            }
        });
    }

    /**
     * 金币娃娃
     */
    private void initSortByCoin(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                // The reverse of the diamond order: diamondSort ascending, also stable for ties.
                return homeRoomItem.getDiamondSort() - t1.getDiamondSort();
            }
        });
    }

    /**
     * 金额从高到低
     */
    private void initSortByPriceDesc(List<HomeEquipItem> items) {
        // realPrice is parsed as an Integer and sorted highest first; equal prices fall back to
        // diamondSort descending.
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = Integer.valueOf(t1.getRealPrice())
                        .compareTo(Integer.valueOf(homeRoomItem.getRealPrice()));
                if (i == 0) {
                    i = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }

    /**
     * 金额从低到高
     */
    private void initSortByPriceAsc(List<HomeEquipItem> items) {
        // realPrice lowest first. Ties still use diamondSort descending, so only the price
        // direction differs from the descending sort.
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = Integer.valueOf(homeRoomItem.getRealPrice())
                        .compareTo(Integer.valueOf(t1.getRealPrice()));
                if (i == 0) {
                    i = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }

    /**
     * Sorts the given list in place by discountPrice descending (ties by diamondSort descending)
     * and returns its top 20. Example: 35 items give a new list of the first 20, but 12 items
     * return the same list object, so later sorts of the result also reorder the input.
     */
    private List<HomeEquipItem> initSortByDisPriceList(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = Integer.valueOf(t1.getDiscountPrice())
                        .compareTo(Integer.valueOf(homeRoomItem.getDiscountPrice()));
                if (i == 0) {
                    i = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
        List<HomeEquipItem> lists = new ArrayList<>();
        if(items.size()>20){
            for(int i=0;i<20;i++){
                lists.add(items.get(i));
            }
        }else {
            lists = items;
        }
        return lists;
    }

    /**
     * Same top-20 selection as the discount list, ordered by shelftime descending.
     */
    private List<HomeEquipItem> initSortByNewList(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = Integer.valueOf(t1.getShelftime())
                        .compareTo(Integer.valueOf(homeRoomItem.getShelftime()));
                if (i == 0) {
                    i = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
        List<HomeEquipItem> lists = new ArrayList<>();
        if(items.size()>20){
            for(int i=0;i<20;i++){
                lists.add(items.get(i));
            }
        }else {
            lists = items;
        }
        return lists;
    }

    /**
     * Orders by the random shuffId ascending, with ties by diamondSort descending. It scatters the
     * top-20 discount and new lists so their shown order differs from their ranking order.
     */
    private void initSortShuffId(List<HomeEquipItem> items) {
        Collections.sort(items, new Comparator<HomeEquipItem>() {
            @Override
            public int compare(HomeEquipItem homeRoomItem, HomeEquipItem t1) {
                int i = homeRoomItem.getShuffId() - t1.getShuffId();
                if (i == 0) {
                    i = t1.getDiamondSort() - homeRoomItem.getDiamondSort();
                }
                return i;
            }
        });
    }


    //初始化首页列表适配器
    private void initVlayoutAdapter(List<TopBarItem> topBarItems, List<HomeRecoTagItem> tagItems, List<HomeThemeItem> themeItems) {
        // Builds every section once the home response is parsed, in this order: banner, tag pager,
        // discount list, new title and list, subject title, up to six themes, like title, sort
        // bar, like grid and the empty placeholder. Each call creates a new layout manager, view
        // pool and DelegateAdapter, and the pool keeps 10 recycled views for each view type from 0
        // to 10.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivityContext());
        rv_lists.setLayoutManager(layoutManager);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_lists.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(2, 10);
        viewPool.setMaxRecycledViews(3, 10);
        viewPool.setMaxRecycledViews(4, 10);
        viewPool.setMaxRecycledViews(5, 10);
        viewPool.setMaxRecycledViews(6, 10);
        viewPool.setMaxRecycledViews(7, 10);
        viewPool.setMaxRecycledViews(8, 10);
        viewPool.setMaxRecycledViews(9, 10);
        viewPool.setMaxRecycledViews(10, 10);

        DelegateAdapter adapters = new DelegateAdapter(layoutManager, false);

        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        homeRecoBannerLayoutAdapter = new HomeRecoBannerLayoutAdapter(getActivityContext(), topBarItems, singleLayoutHelper);
        adapters.addAdapter(homeRecoBannerLayoutAdapter);

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        homeRecoTagViewPagerLayoutAdapter = new HomeRecoTagViewPagerLayoutAdapter(getActivityContext(), getChildFragmentManager(), tagItems, linearLayoutHelper);
        adapters.addAdapter(homeRecoTagViewPagerLayoutAdapter);

        // The top-20 discount list is reordered by shuffId just before display, and the new list
        // gets the same treatment below.
        initSortShuffId(list_currentDisList);
        homeRecoDiscoLayoutAdapter = new HomeRecoDiscoLayoutAdapter(getActivityContext(), list_currentDisList, singleLayoutHelper);
        adapters.addAdapter(homeRecoDiscoLayoutAdapter);

        HomeRecoNewTitleLayoutAdapter homeRecoNewTitleLayoutAdapter = new HomeRecoNewTitleLayoutAdapter(getActivityContext(), singleLayoutHelper);
        adapters.addAdapter(homeRecoNewTitleLayoutAdapter);
        initSortShuffId(list_currentNewList);
        homeRecoNewListLayoutAdapter = new HomeRecoNewListLayoutAdapter(getActivityContext(), list_currentNewList, singleLayoutHelper);
        adapters.addAdapter(homeRecoNewListLayoutAdapter);

        HomeRecoSubjectTitleLayoutAdapter homeRecoSubjectTitleLayoutAdapter = new HomeRecoSubjectTitleLayoutAdapter(getActivityContext(), singleLayoutHelper);
        adapters.addAdapter(homeRecoSubjectTitleLayoutAdapter);

        // Two-column grid for the theme section, limited to the first six themes: 9 themes show 6,
        // and 4 show all 4.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setAutoExpand(false);
        List<HomeThemeItem> list_currentThemes = new ArrayList<>();
        if(themeItems.size()>6){
            for(int i=0;i<6;i++){
                list_currentThemes.add(themeItems.get(i));
            }
        }else {
            for(int i=0;i<themeItems.size();i++){
                list_currentThemes.add(themeItems.get(i));
            }
        }
        homeRecoSubjectListLayoutAdapter = new HomeRecoSubjectListLayoutAdapter(getActivityContext(), "", list_currentThemes, gridLayoutHelper);
        adapters.addAdapter(homeRecoSubjectListLayoutAdapter);

        HomeRecoLikeTitleLayoutAdapter homeRecoLikeTitleLayoutAdapter = new HomeRecoLikeTitleLayoutAdapter(getActivityContext(), singleLayoutHelper);
        adapters.addAdapter(homeRecoLikeTitleLayoutAdapter);

        HomeRecoLikeSortTitleLayoutAdapter homeRecoLikeSortTitleLayoutAdapter = new HomeRecoLikeSortTitleLayoutAdapter(getActivityContext(), singleLayoutHelper);
        adapters.addAdapter(homeRecoLikeSortTitleLayoutAdapter);

        GridLayoutHelper gridLayoutHelper2 = new GridLayoutHelper(2);
        gridLayoutHelper2.setAutoExpand(false);
        // The like grid starts from list_alllikes in master order, whatever equipType was.
        // Load-more is switched off and the footer is shrunk to a near-zero height.
        list_currentlikes.clear();
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setLoadmoreFinished(true);
        refreshLayout.setFooterHeight(0.1f);
        for (int i = 0; i < list_alllikes.size(); i++) {
            list_currentlikes.add(list_alllikes.get(i));
        }
        homeRecoLikeListLayoutAdapter = new HomeRecoLikeListLayoutAdapter(getActivityContext(), list_currentlikes, gridLayoutHelper2);
        adapters.addAdapter(homeRecoLikeListLayoutAdapter);
        // Both branches create the placeholder adapter. Its single flag is true only when the like
        // list starts empty, and the filter events update that flag later.
        if (list_currentlikes.size() > 0) {
            list_empty.clear();
            list_empty.add(false);
            homeOtherEmptyLayoutAdapter = new HomeOtherEmptyLayoutAdapter(getActivityContext(),list_empty,singleLayoutHelper);
            adapters.addAdapter(homeOtherEmptyLayoutAdapter);
        }else {
            list_empty.clear();
            list_empty.add(true);
            homeOtherEmptyLayoutAdapter = new HomeOtherEmptyLayoutAdapter(getActivityContext(),list_empty,singleLayoutHelper);
            adapters.addAdapter(homeOtherEmptyLayoutAdapter);
        }

        rv_lists.setAdapter(adapters);
    }

    /**
     * Left empty; load-more is switched off when the sections are built.
     */
    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {

    }

    /**
     * Returns the host activity, or the application context while the fragment is detached. This
     * way callbacks that arrive late still get a non-null Context for preference reads.
     */
    private Context getActivityContext() {
        Context context = getActivity();
        if (context == null) {
            return UILApplication.getApplication();
        }
        return context;
    }

    /**
     * Handles the go-top button and the two sign buttons of the sign-in dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homereco_iv_gotop:
                if (rv_lists != null) {
                    rv_lists.scrollToPosition(0);
                }
                break;
            // Ordinary sign, refused with a toast if today is already signed. While isalert is
            // true, the first tap only clears it and shows a prompt; the next tap signs the first
            // day with status 1 as its index + 1. Example: statuses 2, 2, 1 sign day 3.
            // initLogininAward resets isalert to true each time the dialog opens.
            case R.id.loginaward2_rl_logindef:
                if (UIUtils.isNetworkAvailable()) {
                    if (isLogin) {
                        UIUtils.showToast("今日已签到");
                    } else {
                        SharedPreferences sps_alert = getActivityContext().getSharedPreferences("sps_loginalert", Context.MODE_PRIVATE);
                        boolean isarert = sps_alert.getBoolean("isalert", true);
                        if (isarert) {
                            SharedPreferences.Editor editor_alert = sps_alert.edit();
                            editor_alert.putBoolean("isalert", false);
                            editor_alert.apply();
                            UIUtils.showToast("确定要普通签到吗？1元签到简直划算到爆啊！");
                        } else {
                            for (int i = 0; i < list_signPrizes.size(); i++) {
                                if (list_signPrizes.get(i).getStatus() == 1) {
                                    getLoginAward(i + 1);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            // Paid sign: builds a CommodityItem with fixed package values and opens OrderActivity
            // with intype "7". The 1paydata message handled in onEventMainThread reloads sign info
            // with the coin toast.
            case R.id.loginaward2_rl_login1:
                if (UIUtils.isNetworkAvailable()) {
                    if (isLogin) {
                        UIUtils.showToast("今日已签到");
                    } else {
                        CommodityItem commodityItem = new CommodityItem();
                        commodityItem.setTaocanId(103);
                        commodityItem.setGold(20);
                        commodityItem.setMoney(1.0);
                        commodityItem.setShowMoney(1.0);
                        commodityItem.setInc(0);
                        commodityItem.setInfo("1元签到套餐");
                        commodityItem.setType(1);
                        Intent intent_pay = new Intent(getActivityContext(), OrderActivity.class);
                        intent_pay.putExtra("commodityItem", commodityItem);
                        intent_pay.putExtra("ish5", false);
                        intent_pay.putExtra("intype", "7");
                        startActivity(intent_pay);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;

        }
    }
}
