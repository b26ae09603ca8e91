/*
 * Builds a pull-to-refresh screen holding a banner, a row of activity tags, a day/week rank block
 * and a three-column grid of priced equipment items. The data comes from four server requests made
 * one after another. initTopData starts the chain, and each stage parses its JSON into the shared
 * list fields and calls the next stage only on success. initDiscoList finally hands everything to
 * initAdapter, which rebuilds the whole RecyclerView. Network errors, HTTP errors, server error
 * codes and parse exceptions end the loading state instead. EventBus events, received from onStart
 * to onDestroy, switch the rank tab, patch item states, show pickup danmu and route tag taps to
 * other screens.
 */
package com.normelia.WaWaAndroid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.activity.RecallOldPlayerActivity;
import com.normelia.WaWaAndroid.activity.VirtualTopTagH5Activity;
import com.normelia.WaWaAndroid.adapter.ActiveDiscoListLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.ActiveDiscoTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.ActiveRankBotTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.ActiveRankListLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.ActiveRankTitleLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.ActiveTagViewPagerLayoutAdapter;
import com.normelia.WaWaAndroid.adapter.HomeRecoBannerLayoutAdapter;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.DailyRankGiftItem;
import com.normelia.WaWaAndroid.domain.DailyRankItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeRecoTagItem;
import com.normelia.WaWaAndroid.domain.TopBarItem;
import com.normelia.WaWaAndroid.myview.XCImageDanmuView2;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActiveFragment extends BaseFragment {

    private LinearLayout ll_loading;
    private RecyclerView rv_lists;
    private RefreshLayout refreshLayout;
    /**
     * Every successful load replaces these section adapters in initAdapter. The event handler
     * null-checks them because events can arrive before the first load has finished.
     */
    private HomeRecoBannerLayoutAdapter homeRecoBannerLayoutAdapter;
    private ActiveTagViewPagerLayoutAdapter activeTagViewPagerLayoutAdapter;

    private ActiveRankTitleLayoutAdapter activeRankTitleLayoutAdapter;
    private ActiveRankListLayoutAdapter activeRankListLayoutAdapter;
    private ActiveRankBotTitleLayoutAdapter activeRankBotTitleLayoutAdapter;
    private ActiveDiscoTitleLayoutAdapter activeDiscoTitleLayoutAdapter;
    private ActiveDiscoListLayoutAdapter activeDiscoListLayoutAdapter;

    /**
     * list_dayrankitems and list_weekrankitems hold at most the first three entries of their
     * responses. list_rankitems is the list actually given to the rank list adapter, and it is
     * refilled in place from one of the other two when the tab changes.
     */
    private List<DailyRankItem> list_dayrankitems;
    private List<DailyRankItem> list_rankitems;
    private List<DailyRankItem> list_weekrankitems;
    /**
     * srt_daymsg becomes the rank title, srt_daymsginfo is the bottom hint restored when returning
     * to the day tab, and srt_msginfo is the hint added on load. The daily-rank response
     * overwrites all three, while srt_weekmsginfo keeps its initial text.
     */
    private String srt_daymsg = "今日充值榜";
    private String srt_msginfo = "今日充值金额最多的前30名玩家可获得奖励";
    private String srt_daymsginfo = "今日充值金额最多的前30名玩家可获得奖励";
    private String srt_weekmsginfo = "本周霸占娃娃机最多的30名大神可获得奖励";
    /**
     * Time value read from the equipment response's seconds field and forwarded to the disco title
     * adapter. It stays 0 until that response arrives, and it is also 0 when the field is missing,
     * because getLongValue returns 0 for absent keys.
     */
    private long discoListTime = 0;
    /**
     * Backing list of the rank bottom-title adapter. It holds a single hint string, which the
     * day/week events swap.
     */
    private List<String> list_tagBots;

    private List<TopBarItem> list_topbars;
    /**
     * Tags from the appAct response. The tag-tap handler searches these titles to find the URL of
     * an H5 page.
     */
    private List<HomeRecoTagItem> list_tagitems;

    /**
     * Equipment items from the discount list. The homevideo_refresh event patches their state in
     * place, matching them by mid.
     */
    private List<HomeEquipItem> list_equips;

    /**
     * Read when the bottom link opens the full rank screen, so that screen opens on the same tab
     * as this one.
     */
    private int dayType = 0;//0:日榜  1：周榜
    private XCImageDanmuView2 mImageDanmuView;
    private static final int PICKUP_DOLL_SUCCESS_CODE = 2001;//捞到娃娃
    /**
     * Login token read once in onCreateView from the wwj_login preferences. An empty string is
     * sent to every request when no token was stored.
     */
    private String userToken;

    /**
     * Position restored after each list rebuild. It is set from outside through setScrollPos, and
     * only values above 0 cause a scroll.
     */
    private int scrollPos;
    private int pos = 0;

    public int getScrollPos() {
        return scrollPos;
    }

    public void setScrollPos(int scrollPos) {
        this.scrollPos = scrollPos;
    }

    /**
     * The lists are created before initView and initTopData, so the network callbacks and the
     * event handler never see null lists. The first load passes false because no pull-to-refresh
     * is in progress.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_active);
        SharedPreferences sp_userinfo = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sp_userinfo.getString("userToken_wwj", "");

        list_topbars = new ArrayList<>();
        list_tagitems = new ArrayList<>();
        list_dayrankitems = new ArrayList<>();
        list_weekrankitems = new ArrayList<>();
        list_rankitems = new ArrayList<>();

        list_equips = new ArrayList<>();

        list_tagBots = new ArrayList<>();

        initView();
        initTopData(false);
    }

    /**
     * Shows the loading view until the request chain ends. It also configures the refresh layout
     * for pull-down only: load-more is disabled, marked finished and given an almost zero footer
     * height.
     */
    private void initView() {
        ll_loading = (LinearLayout) findViewById(R.id.activefragment_ll_loading);
        refreshLayout = (RefreshLayout) findViewById(R.id.activefragment_srl_smartrefresh);
        rv_lists = (RecyclerView) findViewById(R.id.activefragment_rv_view);
        mImageDanmuView = (XCImageDanmuView2) findViewById(R.id.activefragment_imagedanmu);

        ll_loading.setVisibility(View.VISIBLE);

        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setFooterHeight(0.1f);
        refreshLayout.setLoadmoreFinished(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reruns the whole four-request chain with isRefresh true, so the refresh
                // header is closed by finishLoading or by initDiscoList when the chain ends.
                initTopData(true);
            }
        });
    }

    /**
     * Returns the hosting activity, or the application context when the fragment is not attached.
     * This lets callbacks that arrive after detachment still get a usable Context.
     */
    private Context getActivityContext() {
        Context context = getActivity();
        if (getActivity() == null) {
            context = UILApplication.getApplication();
        }
        return context;
    }

    /**
     * The isRegistered check is needed because onStart runs on every restart, and EventBus throws
     * when the same subscriber registers twice. Registration lasts until onDestroy, so events are
     * also handled while the fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (activeDiscoTitleLayoutAdapter != null) {
            activeDiscoTitleLayoutAdapter.cancelTimer();
        }
    }

    /**
     * Common end state for every failure path. It closes the refresh header only when a pull
     * started the load, and it always hides the loading view.
     */
    private void finishLoading(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        }
        ll_loading.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // Day tab: copies the stored day ranks into the shared list and restores the day hint. The
        // check on the title adapter also covers the list adapter, since initAdapter assigns both
        // together.
        if (eventItem.getMsg().equals("active_refresh_day")) {
            dayType = 0;

            if (activeRankTitleLayoutAdapter != null) {
                list_rankitems.clear();
                for (DailyRankItem rankItem : list_dayrankitems) {
                    list_rankitems.add(rankItem);
                }
                activeRankListLayoutAdapter.notifyDataSetChanged();
            }

            if (activeRankBotTitleLayoutAdapter != null) {
                list_tagBots.clear();
                list_tagBots.add(srt_daymsginfo);
                activeRankBotTitleLayoutAdapter.notifyDataSetChanged();
            }
        } else if (eventItem.getMsg().equals("active_refresh_week")) {
            // Same steps as the day branch, but with the week ranks and the fixed week hint.
            dayType = 1;
            if (activeRankTitleLayoutAdapter != null) {
                list_rankitems.clear();
                for (DailyRankItem rankItem : list_weekrankitems) {
                    list_rankitems.add(rankItem);
                }
                activeRankListLayoutAdapter.notifyDataSetChanged();
            }

            if (activeRankBotTitleLayoutAdapter != null) {
                list_tagBots.clear();
                list_tagBots.add(srt_weekmsginfo);
                activeRankBotTitleLayoutAdapter.notifyDataSetChanged();
            }
        } else if (eventItem.getMsg().equals("activebot_refresh_all")) {
            // Opens the full rank screen on the tab last chosen here, passing dayType 0 or 1.
            if (UIUtils.isNetworkAvailable()) {
                Intent intent_rank = new Intent(getActivityContext(), ActiveRankActivity.class);
                intent_rank.putExtra("daytype", dayType);
                startActivity(intent_rank);
            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        } else if (eventItem.getMsg().equals("homevideo_refresh")) {
            // This event reuses pos for the machine mid and dollNum for its new state. Items with
            // a blank mid are skipped. Every other item whose mid string equals the number is
            // updated, both on the item and in the adapter, and redrawn at that index. For
            // example, pos 105 with dollNum 1 sets midState "1" on each item whose mid is "105".
            // Because the comparison is on text, "0105" would not match.
            if (activeDiscoListLayoutAdapter != null) {
                int mid = eventItem.getPos();
                int status = eventItem.getDollNum();

                for (int i = 0; i < list_equips.size(); i++) {
                    if (StringUtils.isNotBlank(list_equips.get(i).getMid())) {
                        if (list_equips.get(i).getMid().equals("" + mid)) {
                            list_equips.get(i).setMidState(status + "");
                            activeDiscoListLayoutAdapter.setRefreshItem(i, status);
                            activeDiscoListLayoutAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        } else if (eventItem.getMsg().equals("home_danmu")) {//弹幕
            // Only messages whose code field is 11002 and whose hit is 1 post a danmu. The
            // player's name and avatar and the doll's name and id go into a Bundle for mHander.
            // Any failure while parsing is printed and dropped.
            try {
                JSONObject jsonObject_message = JSON.parseObject(eventItem.getHint());
                int code = jsonObject_message.getIntValue("code");
                if (code == 11002) {
                    JSONObject jsonObject_player = jsonObject_message.getJSONObject("player");
                    int hit = jsonObject_message.getIntValue("hit");
                    if (hit == 1) {//抓中娃娃
                        Message message = Message.obtain();
                        message.what = PICKUP_DOLL_SUCCESS_CODE;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", jsonObject_player.getString("name"));
                        bundle.putString("avatar", jsonObject_player.getString("avatar"));
                        bundle.putString("dollname", jsonObject_message.getString("doll_name"));
                        bundle.putInt("dollid", jsonObject_message.getIntValue("doll_id"));
                        message.setData(bundle);
                        mHander.sendMessage(message);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (eventItem.getMsg().equals("activedisco_scrolltop")) {
            if (rv_lists != null) {
                // Jumps without animation to the fixed adapter position 16 of the combined list.
                rv_lists.scrollToPosition(16);
            }
        } else if (eventItem.getMsg().equals("homereco_tag")) {
            // Handles tag taps only when the event did not come from the home screen. Each named
            // title maps to its own target, and most targets first require a network connection.
            // An unlisted title opens the H5 page whose URL was loaded for a tag with that title.
            if (!eventItem.isHome()) {
                String title = eventItem.getHint();
                if (StringUtils.isNotBlank(title)) {
                    // For this title only the offline toast is shown here; nothing else happens
                    // when the device is online.
                    if (title.equals("签到")) {
                        if (!UIUtils.isNetworkAvailable()) {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else if (title.equals("首充礼包")) {
                        if (UIUtils.isNetworkAvailable()) {
                            // ispay defaults to "0", so a user with no stored flag is treated as
                            // not yet paid and sees the offer dialog.
                            SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            String ispay = sps_userinfo.getString("ispay", "0");
                            if (ispay.equals("0")) {
                                showFirstPayPrizeDialog();
                            } else {
                                UIUtils.showToast("你已充过值");
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else if (title.equals("合成兑换")) {
                        // Re-posts the tap as a separate homereco_exchange event for whichever
                        // subscriber handles it. No network check is made here.
                        EventItem eventItem_exchange = new EventItem("homereco_exchange");
                        EventBus.getDefault().post(eventItem_exchange);
                    } else if (title.equals("邀请好友")) {
                        if (UIUtils.isNetworkAvailable()) {//邀请奖励
                            Intent intent_yqjl = new Intent(getActivityContext(), InviteAwardActivity.class);
                            startActivity(intent_yqjl);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else if (title.equals("每日排行")) {
                        // This tag always opens the day tab (daytype 0), unlike the bottom link,
                        // which passes the current dayType.
                        if (UIUtils.isNetworkAvailable()) {
                            Intent intent_rank = new Intent(getActivityContext(), ActiveRankActivity.class);
                            intent_rank.putExtra("daytype", 0);
                            startActivity(intent_rank);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else if (title.equals("邀请赚钱")) {
                        if (UIUtils.isNetworkAvailable()) {
                            Intent intent_yqzq = new Intent(getActivityContext(), InviteMoneyActivity.class);
                            startActivity(intent_yqzq);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else if (title.equals("每日任务")) {
                        if (UIUtils.isNetworkAvailable()) {
                            Intent intent_mrrw = new Intent(getActivityContext(), DailyTaskListActivity.class);
                            startActivity(intent_mrrw);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else if (title.equals("好友召回")) {
                        if (UIUtils.isNetworkAvailable()) {
                            Intent intent_recall = new Intent(getActivityContext(), RecallOldPlayerActivity.class);
                            startActivity(intent_recall);
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    } else {
                        if (UIUtils.isNetworkAvailable()) {
                            // Every tag whose title matches opens a page, so duplicate titles
                            // start one activity each. When no title matches, nothing happens.
                            if (list_tagitems != null) {
                                for (int i = 0; i < list_tagitems.size(); i++) {
                                    if (list_tagitems.get(i).getTitle().equals(title)) {
                                        Intent intent_virtual = new Intent(getActivityContext(), VirtualTopTagH5Activity.class);
                                        intent_virtual.putExtra("title", title);
                                        intent_virtual.putExtra("url", list_tagitems.get(i).getUrl());
                                        startActivity(intent_virtual);
                                    }
                                }
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a dialog that stays open on outside touches. Close just dismisses it. Pay dismisses it
     * and, when online, opens OrderActivity with a package built in code rather than loaded from
     * the server.
     */
    private void showFirstPayPrizeDialog() {
        final Dialog dialog = new Dialog(getActivityContext(), R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivityContext(), R.layout.snatch_firstpayprize_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_firstpayprize_iv_close);
        ImageView iv_img = (ImageView) view.findViewById(R.id.snatch_firstpayprize_iv_img);
        ImageView iv_pay = (ImageView) view.findViewById(R.id.snatch_firstpayprize_iv_pay);
        UIUtils.setNetImg(getActivityContext(), R.drawable.snatch_firstpayprize_img, iv_img, -1, -1, false, false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        iv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the network check, so an offline tap closes it
                // and only shows the toast.
                dialog.dismiss();
                if (UIUtils.isNetworkAvailable()) {
                    // The package fields (id 1009, gold 30, inc 30, money 3.0) are constants here.
                    // intype "3" and ish5 false are passed to OrderActivity as given.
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
     * First of the four chained requests. It posts the token to the appAct endpoint, fills the
     * banner and tag lists on the main thread and then calls initTopDayRankData. When offline it
     * ends loading at once with a toast.
     */
    private void initTopData(final boolean isRefresh) {
        if (UIUtils.isNetworkAvailable()) {
            // The emitter adapts OkHttp's callback to a single-value Observable. A non-blank 2xx
            // body becomes onNext plus onComplete, and a transport failure or non-2xx status
            // becomes onError. subscribeOn(io) runs this body off the main thread. observeOn
            // delivers results on the main thread, where views may be touched, without delaying
            // errors behind queued values and with a buffer of 100. The next three stages are
            // built the same way.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        // The request body carries only the login token. The raw response string
                        // is what flows on to onNext.
                        OkhttpUtil.post("https://wx.api.app.example/?c=index&a=appAct", jsonObject_params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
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
                                    // Closing the unsuccessful response releases its connection.
                                    // The error message carries the status code, for example "HTTP
                                    // 500".
                                    response.close();
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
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
                                    // fastjson's getIntValue reads a missing error field as 0, so
                                    // a response without one counts as success.
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {

                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        JSONArray jsonArray_bannerList = jsonObject_ret.getJSONArray("bannerList");
                                        // The banner list is rebuilt only after the response
                                        // reports success, so a server-side error keeps the
                                        // previous banners.
                                        list_topbars.clear();
                                        for (int i = 0; i < jsonArray_bannerList.size(); i++) {
                                            JSONObject jsonObject_bann = jsonArray_bannerList.getJSONObject(i);
                                            TopBarItem topBarItem = new TopBarItem();
                                            topBarItem.setImgUrl(jsonObject_bann.getString("imgUrl"));
                                            topBarItem.setData(jsonObject_bann.getString("data"));
                                            topBarItem.setTitle(jsonObject_bann.getString("title"));
                                            list_topbars.add(topBarItem);
                                        }

                                        SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                        String ispay = sps_userinfo.getString("ispay", "0");

                                        // Tags keep their server order. When ispay is anything
                                        // other than "0", the first-pay tag is dropped, so a user
                                        // marked as paid never sees it.
                                        list_tagitems.clear();
                                        JSONArray jsonArray_actActList = jsonObject_ret.getJSONArray("actActList");
                                        for (int i = 0; i < jsonArray_actActList.size(); i++) {
                                            JSONObject jsonObject_tag = jsonArray_actActList.getJSONObject(i);
                                            HomeRecoTagItem homeRecoTagItem = new HomeRecoTagItem();
                                            homeRecoTagItem.setIcon("http://www.app.example" + jsonObject_tag.getString("icon"));
                                            homeRecoTagItem.setTitle(jsonObject_tag.getString("title"));
                                            homeRecoTagItem.setUrl(jsonObject_tag.getString("url"));
                                            if (ispay.equals("0")) {
                                                list_tagitems.add(homeRecoTagItem);
                                            } else {
                                                if (!homeRecoTagItem.getTitle().equals("首充礼包")) {
                                                    list_tagitems.add(homeRecoTagItem);
                                                }
                                            }
                                        }

                                        // Next stage. The banner and tag data wait in the fields
                                        // until initDiscoList builds the list.
                                        initTopDayRankData(isRefresh);
                                    } else {
                                        // A non-zero error shows the server's msg text as a toast
                                        // and stops the chain here.
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                        finishLoading(isRefresh);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    finishLoading(isRefresh);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Network and HTTP errors end loading without a toast; only
                            // server-side error codes show the server's message.
                            finishLoading(isRefresh);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            // The offline check runs again before every stage, so losing the connection mid-chain
            // also ends loading with the same toast.
            finishLoading(isRefresh);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Second stage. It posts to dailyRank, sets the rank title and hint from the act type, keeps
     * the first three day ranks and continues with initTopWeekRankData. Its emitter and threading
     * work as in initTopData.
     */
    private void initTopDayRankData(final boolean isRefresh) {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://wx.api.app.example/?c=act&a=dailyRank", jsonObject_params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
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
                                    response.close();
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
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
                                        if (jsonObject_ret != null) {
                                            JSONObject jsonObject_act = jsonObject_ret.getJSONObject("act");
                                            if (jsonObject_act != null) {
                                                int dailyRankType = jsonObject_act.getIntValue("type");//1：邀请  2:抓中  3：充值  4:抓娃娃

                                                // The hint list is cleared first. A type outside 1
                                                // to 4 leaves it empty and keeps the previous title
                                                // strings. Types 1 and 3 share the same hint text.
                                                list_tagBots.clear();
                                                if (dailyRankType == 1) {
                                                    srt_daymsg = "今日邀请榜";
                                                    srt_daymsginfo = "今日充值金额最多的前30名玩家可获得奖励";
                                                    srt_msginfo = "今日充值金额最多的前30名玩家可获得奖励";
                                                    list_tagBots.add(srt_msginfo);
                                                } else if (dailyRankType == 2) {
                                                    srt_daymsg = "今日抓中榜";
                                                    srt_daymsginfo = "抓中娃娃根据价值获得相应积分，积分前30名可获得奖励";
                                                    srt_msginfo = "抓中娃娃根据价值获得相应积分，积分前30名可获得奖励";
                                                    list_tagBots.add(srt_msginfo);
                                                } else if (dailyRankType == 3) {
                                                    srt_daymsg = "今日充值榜";
                                                    srt_daymsginfo = "今日充值金额最多的前30名玩家可获得奖励";
                                                    srt_msginfo = "今日充值金额最多的前30名玩家可获得奖励";
                                                    list_tagBots.add(srt_msginfo);
                                                } else if (dailyRankType == 4) {
                                                    srt_daymsg = "今日抓取榜";
                                                    srt_daymsginfo = "每次抓娃娃根据价值获得相应次数，前30名可获得奖励";
                                                    srt_msginfo = "每次抓娃娃根据价值获得相应次数，前30名可获得奖励";
                                                    list_tagBots.add(srt_msginfo);
                                                }

                                                list_dayrankitems.clear();
                                                JSONArray jsonArray_dailyrank = jsonObject_act.getJSONArray("dailyRank");
                                                // Every entry is parsed, but only the first three
                                                // reach list_dayrankitems, so 30 entries yield ranks
                                                // 1 to 3. Each item is tagged with the act type from
                                                // the server.
                                                for (int i = 0; i < jsonArray_dailyrank.size(); i++) {
                                                    JSONObject jsonObject_item = jsonArray_dailyrank.getJSONObject(i);
                                                    DailyRankItem dailyRankItem = new DailyRankItem();
                                                    dailyRankItem.setUid(jsonObject_item.getString("uid"));
                                                    dailyRankItem.setNickName(jsonObject_item.getString("nickName"));
                                                    dailyRankItem.setHeadFile(jsonObject_item.getString("headFile"));
                                                    dailyRankItem.setNum(jsonObject_item.getString("num"));
                                                    dailyRankItem.setType(dailyRankType);

                                                    JSONArray jsonArray_gift = jsonObject_item.getJSONArray("gift");
                                                    List<DailyRankGiftItem> list_gifts = new ArrayList<>();
                                                    for (int j = 0; j < jsonArray_gift.size(); j++) {
                                                        JSONObject jsonObject_gift = jsonArray_gift.getJSONObject(j);
                                                        DailyRankGiftItem giftItem = new DailyRankGiftItem();
                                                        // A gift that fails to parse is still added with
                                                        // whatever fields were set before the failure, so
                                                        // one bad gift does not drop its rank entry.
                                                        try {
                                                            giftItem.setDid(jsonObject_gift.getString("did"));
                                                            giftItem.setNum(jsonObject_gift.getString("num"));
                                                            giftItem.setSize(jsonObject_gift.getString("size"));
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            UIUtils.setLogInfo("dailyrank", "gift解析异常");
                                                        }
                                                        list_gifts.add(giftItem);
                                                    }
                                                    dailyRankItem.setList_gifts(list_gifts);
                                                    if (list_dayrankitems.size() < 3) {
                                                        list_dayrankitems.add(dailyRankItem);
                                                    }
                                                }

                                                // Reached only when both ret and act are present in
                                                // the response.
                                                initTopWeekRankData(isRefresh);
                                            }
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                        finishLoading(isRefresh);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    finishLoading(isRefresh);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishLoading(isRefresh);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            finishLoading(isRefresh);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Third stage. It posts to weeklyGodRankList, keeps the first three entries of
     * act.godTotalRank.rank as week ranks and continues with initDiscoList. Request handling
     * matches initTopData.
     */
    private void initTopWeekRankData(final boolean isRefresh) {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://wx.api.app.example/?c=act&a=weeklyGodRankList", jsonObject_params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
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
                                    response.close();
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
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
                                        if (jsonObject_ret != null) {
                                            JSONObject jsonObject_act = jsonObject_ret.getJSONObject("act");
                                            if (jsonObject_act != null) {
                                                list_weekrankitems.clear();
                                                // Week entries sit one level deeper than day
                                                // entries, under godTotalRank. If that object is
                                                // missing, the next line throws and the catch ends
                                                // loading.
                                                JSONObject jsonObject_godTotalRank = jsonObject_act.getJSONObject("godTotalRank");
                                                JSONArray jsonArray_dailyrank = jsonObject_godTotalRank.getJSONArray("rank");
                                                for (int i = 0; i < jsonArray_dailyrank.size(); i++) {
                                                    JSONObject jsonObject_item = jsonArray_dailyrank.getJSONObject(i);
                                                    DailyRankItem dailyRankItem = new DailyRankItem();
                                                    dailyRankItem.setUid(jsonObject_item.getString("uid"));
                                                    dailyRankItem.setNickName(jsonObject_item.getString("nickName"));
                                                    dailyRankItem.setHeadFile(jsonObject_item.getString("headFile"));
                                                    dailyRankItem.setNum(jsonObject_item.getString("num"));
                                                    // -1 marks week items, distinct from the day types 1
                                                    // to 4 that come from the server.
                                                    dailyRankItem.setType(-1);

                                                    JSONArray jsonArray_gift = jsonObject_item.getJSONArray("gift");
                                                    List<DailyRankGiftItem> list_gifts = new ArrayList<>();
                                                    for (int j = 0; j < jsonArray_gift.size(); j++) {
                                                        JSONObject jsonObject_gift = jsonArray_gift.getJSONObject(j);
                                                        DailyRankGiftItem giftItem = new DailyRankGiftItem();
                                                        try {
                                                            giftItem.setDid(jsonObject_gift.getString("did"));
                                                            giftItem.setNum(jsonObject_gift.getString("num"));
                                                            giftItem.setSize(jsonObject_gift.getString("size"));
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                            UIUtils.setLogInfo("dailyrank", "gift解析异常");
                                                        }
                                                        list_gifts.add(giftItem);
                                                    }
                                                    dailyRankItem.setList_gifts(list_gifts);
                                                    // Same three-entry cap as the day ranks; later
                                                    // entries are parsed but discarded.
                                                    if (list_weekrankitems.size() < 3) {
                                                        list_weekrankitems.add(dailyRankItem);
                                                    }
                                                }

                                                // Reached only when both ret and act are present in
                                                // the response.
                                                initDiscoList(isRefresh);
                                            }
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                        finishLoading(isRefresh);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    finishLoading(isRefresh);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishLoading(isRefresh);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            finishLoading(isRefresh);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Last stage. It posts the token plus client "android_v1" to a different host from the other
     * three, builds the equipment list with derived prices and then rebuilds the whole screen via
     * initListData.
     */
    private void initDiscoList(final boolean isRefresh) {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("client", "android_v1");
                        OkhttpUtil.post("https://arproxy.api.app.example/?c=api&a=getLimitDiscountEquipList", jsonObject_params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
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
                                    response.close();
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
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
                                        // Loading is ended as soon as the response reports
                                        // success, before any item is parsed.
                                        if (isRefresh) {
                                            refreshLayout.finishRefresh();
                                        }
                                        ll_loading.setVisibility(View.GONE);

                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        discoListTime = jsonObject_ret.getLongValue("seconds");

                                        // Cleared before parsing. If an item fails to parse, the
                                        // catch below only ends loading and initListData is not
                                        // reached.
                                        list_equips.clear();
                                        JSONArray jsonArray_list = jsonObject_ret.getJSONArray("list");
                                        for (int i = 0; i < jsonArray_list.size(); i++) {
                                            HomeEquipItem homeEquipItem = new HomeEquipItem();
                                            JSONObject jsonObject_item = jsonArray_list.getJSONObject(i);
                                            homeEquipItem.setEid(jsonObject_item.getString("eid"));
                                            homeEquipItem.setMid(jsonObject_item.getString("mid"));
                                            homeEquipItem.setName(jsonObject_item.getString("name"));
                                            homeEquipItem.setPic("http://www.app.example" + jsonObject_item.getString("pic"));
                                            homeEquipItem.setFlag(jsonObject_item.getString("flag"));
                                            homeEquipItem.setFlag2(jsonObject_item.getString("flag2"));
                                            homeEquipItem.setFlag_rand(jsonObject_item.getString("flag_rand"));
                                            homeEquipItem.setPrice(jsonObject_item.getString("price"));
                                            homeEquipItem.setDiscountPrice(jsonObject_item.getString("discountPrice"));

                                            homeEquipItem.setLuckyFlag(jsonObject_item.getString("luckyFlag"));
                                            homeEquipItem.setDollSize(jsonObject_item.getString("dollSize"));
                                            homeEquipItem.setSortId(jsonObject_item.getString("sortId"));
                                            homeEquipItem.setMaster_head(jsonObject_item.getString("master_head"));
                                            homeEquipItem.setMaster_uid(jsonObject_item.getString("master_uid"));
                                            homeEquipItem.setMaster_catched(jsonObject_item.getString("master_catched"));
                                            homeEquipItem.setType(jsonObject_item.getString("type"));
                                            homeEquipItem.setShelftime(jsonObject_item.getString("shelftime"));

                                            // Only the part before the first '|' is kept: "12|7"
                                            // gives "12", while a plain "12" stays as it is.
                                            String str_dollId = jsonObject_item.getString("dollId");
                                            if (str_dollId.contains("|")) {
                                                String dollid = str_dollId.substring(0, str_dollId.indexOf("|"));
                                                homeEquipItem.setDollId(dollid);
                                            } else {
                                                homeEquipItem.setDollId(str_dollId);
                                            }

                                            // Only type "2" items carry front and side stream
                                            // values. All other types get empty strings rather
                                            // than null.
                                            if (homeEquipItem.getType().equals("2")) {
                                                homeEquipItem.setFront_stream(jsonObject_item.getString("front_stream"));
                                                homeEquipItem.setSide_stream(jsonObject_item.getString("side_stream"));
                                            } else {
                                                homeEquipItem.setFront_stream("");
                                                homeEquipItem.setSide_stream("");
                                            }

                                            homeEquipItem.setDiamondPrice(jsonObject_item.getString("diamond"));
                                            homeEquipItem.setDiamondDiscountPrice(jsonObject_item.getString("discountDiamond"));
                                            // A positive diamond price makes the item a diamond
                                            // item, marked isDiamond "0" with diamondSort 1.
                                            // Otherwise isDiamond is "1" and diamondSort is 0. The
                                            // diamond value must be an integer string, or parseInt
                                            // throws and the whole stage ends in the catch.
                                            if (Integer.parseInt(homeEquipItem.getDiamondPrice()) > 0) {
                                                homeEquipItem.setIsDiamond("0");
                                                homeEquipItem.setDiamondSort(1);

                                                // Real price rule: use the discount price when it
                                                // differs from the list price and is not "0",
                                                // otherwise the list price. For diamond "50", a
                                                // discountDiamond of "40" gives "40", while "0" or
                                                // "50" gives "50".
                                                String realPrice;
                                                if (!homeEquipItem.getDiamondPrice().equals(homeEquipItem.getDiamondDiscountPrice())) {
                                                    if (homeEquipItem.getDiamondDiscountPrice().equals("0")) {
                                                        realPrice = homeEquipItem.getDiamondPrice();
                                                    } else {
                                                        realPrice = homeEquipItem.getDiamondDiscountPrice();
                                                    }
                                                } else {
                                                    realPrice = homeEquipItem.getDiamondPrice();
                                                }
                                                homeEquipItem.setRealPrice(realPrice);
                                            } else {
                                                homeEquipItem.setIsDiamond("1");
                                                homeEquipItem.setDiamondSort(0);

                                                // Same rule applied to gold prices: price "20" with
                                                // discountPrice "15" gives "15", and with "0" or
                                                // "20" gives "20". Prices are compared as text, so
                                                // "20" and "20.0" count as different.
                                                String realPrice;
                                                if (!homeEquipItem.getPrice().equals(homeEquipItem.getDiscountPrice())) {
                                                    if (homeEquipItem.getDiscountPrice().equals("0")) {
                                                        realPrice = homeEquipItem.getPrice();
                                                    } else {
                                                        realPrice = homeEquipItem.getDiscountPrice();
                                                    }
                                                } else {
                                                    realPrice = homeEquipItem.getPrice();
                                                }
                                                homeEquipItem.setRealPrice(realPrice);
                                            }

                                            list_equips.add(homeEquipItem);
                                        }

                                        if (isRefresh) {
                                            refreshLayout.finishRefresh();
                                        }
                                        ll_loading.setVisibility(View.GONE);
                                        // Day ranks are shown first. Week ranks wait in
                                        // list_weekrankitems until a week event swaps them in.
                                        initListData(list_topbars, list_tagitems, srt_daymsg, list_dayrankitems, discoListTime, list_equips);
                                    } else {
                                        // A non-zero error shows the server's msg text and leaves
                                        // the existing list as it was.
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                        finishLoading(isRefresh);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    finishLoading(isRefresh);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            finishLoading(isRefresh);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            finishLoading(isRefresh);
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Refills list_rankitems from rankItems so the rank adapter starts on the day ranks. rankItems
     * must not be list_rankitems itself, because that list is cleared before the copy. list_equips
     * is passed on to initAdapter; the only caller passes that same list as equipItems.
     */
    private void initListData(List<TopBarItem> topBarItems, List<HomeRecoTagItem> tagItems, String daytitle, List<DailyRankItem> rankItems, long discoTimes, List<HomeEquipItem> equipItems) {
        list_rankitems.clear();
        for (DailyRankItem rankItem : rankItems) {
            list_rankitems.add(rankItem);
        }

        initAdapter(topBarItems, tagItems, daytitle, list_rankitems, discoTimes, list_equips);
    }

    //处理接收的消息的处理函数
    private Handler mHander = new Handler() {
        // Runs on the looper that the Handler() constructor captured when the fragment was
        // created. Only PICKUP_DOLL_SUCCESS_CODE is handled: it adds one danmu line built from the
        // player name and the doll name, shown with the player's avatar.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PICKUP_DOLL_SUCCESS_CODE://成功捕捞到娃娃
                    Bundle bundle = msg.getData();
                    String username = bundle.getString("name");
                    String userpic = bundle.getString("avatar");
                    String dollname = bundle.getString("dollname");
                    if (mImageDanmuView != null) {
                        mImageDanmuView.createDanmuNewImageView2(getActivityContext(), username + " 抓到 " + dollname + " ，太厉害了！", userpic);
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds the list from scratch on every successful load, with a new VirtualLayoutManager,
     * view pool and DelegateAdapter. Sections are added in display order: banner, tags, rank
     * title, rank list, rank hint, disco title (only when there are equipment items), then the
     * equipment grid. The section adapter fields are replaced, so the event handlers always act on
     * the latest ones.
     */
    private void initAdapter(List<TopBarItem> topBarItems, List<HomeRecoTagItem> tagItems, String daytitle, List<DailyRankItem> rankItems, long time, List<HomeEquipItem> equipItems) {
        final VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivityContext());
        rv_lists.setLayoutManager(layoutManager);

        // The pool keeps up to 10 spare views for each of view types 0 to 6.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_lists.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 10);
        viewPool.setMaxRecycledViews(1, 10);
        viewPool.setMaxRecycledViews(2, 10);
        viewPool.setMaxRecycledViews(3, 10);
        viewPool.setMaxRecycledViews(4, 10);
        viewPool.setMaxRecycledViews(5, 10);
        viewPool.setMaxRecycledViews(6, 10);

        // With hasConsistItemType false, DelegateAdapter maps each sub-adapter's view types itself
        // instead of using them as returned.
        DelegateAdapter adapters = new DelegateAdapter(layoutManager, false);

        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        homeRecoBannerLayoutAdapter = new HomeRecoBannerLayoutAdapter(getActivityContext(), topBarItems, singleLayoutHelper);
        adapters.addAdapter(homeRecoBannerLayoutAdapter);

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        activeTagViewPagerLayoutAdapter = new ActiveTagViewPagerLayoutAdapter(getActivityContext(), getChildFragmentManager(), tagItems, linearLayoutHelper);
        adapters.addAdapter(activeTagViewPagerLayoutAdapter);

        // The title is the day title from the rank response. Switching tabs later changes only the
        // rank list and hint, not this title.
        activeRankTitleLayoutAdapter = new ActiveRankTitleLayoutAdapter(getActivityContext(), daytitle, new SingleLayoutHelper());
        adapters.addAdapter(activeRankTitleLayoutAdapter);

        LinearLayoutHelper linearLayoutHelper2 = new LinearLayoutHelper();
        activeRankListLayoutAdapter = new ActiveRankListLayoutAdapter(getActivityContext(), rankItems, linearLayoutHelper2);
        adapters.addAdapter(activeRankListLayoutAdapter);

        // Gets list_tagBots itself, which the day/week events edit in place before notifying.
        activeRankBotTitleLayoutAdapter = new ActiveRankBotTitleLayoutAdapter(getActivityContext(), list_tagBots, new SingleLayoutHelper());
        adapters.addAdapter(activeRankBotTitleLayoutAdapter);

        if (activeDiscoTitleLayoutAdapter != null) {
            activeDiscoTitleLayoutAdapter.cancelTimer(); // the list is rebuilt with a new countdown
        }
        // With no equipment items the title section is left out, but the grid adapter is still
        // added with the empty list.
        if (equipItems.size() > 0) {
            activeDiscoTitleLayoutAdapter = new ActiveDiscoTitleLayoutAdapter(getActivityContext(), time, new SingleLayoutHelper());
            adapters.addAdapter(activeDiscoTitleLayoutAdapter);
        }

        // Three columns. Turning auto-expand off keeps items at one column's width when the last
        // row is short. The 11dp side margins are converted to pixels.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMarginLeft(UIUtils.dip2px(11));
        gridLayoutHelper.setMarginRight(UIUtils.dip2px(11));
        activeDiscoListLayoutAdapter = new ActiveDiscoListLayoutAdapter(getActivityContext(), equipItems, gridLayoutHelper);
        adapters.addAdapter(activeDiscoListLayoutAdapter);

        rv_lists.setAdapter(adapters);

        // Restores the saved position after the rebuild, since a new adapter starts at the top. A
        // value of 0 or less leaves the list at the top.
        pos = getScrollPos();
        if (pos > 0) {
            rv_lists.scrollToPosition(pos);
        }
    }
}
