/*
 * A fragment that shows a ranked list of player-show posts in one of two modes, weekly or total,
 * chosen by selectRank. A full load clears the shared playerShowItemList, raises loadGeneration,
 * fetches the first page and rebuilds the adapter on it. Load-more sends the last row's score and
 * audit_time as a cursor and appends the reply to both the list and the adapter. Like events
 * arriving over EventBus post a score request and patch one row in place. Every request is an
 * RxJava Observable driven by an OkHttp-style Callback, whose result is parsed on the main thread.
 */
package com.normelia.WaWaAndroid.fragment;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.PlayerShowSearchActivity;
import com.normelia.WaWaAndroid.activity.PublishShowActivity;
import com.normelia.WaWaAndroid.adapter.PlayerShowFragmentAdapter2;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.PlayerShowItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Pull-to-refresh, load-more, the two tab buttons and the like events all land on the same list
 * and adapter, so the selectRank and loadGeneration fields decide which reply may still touch
 * them.
 */
public class ShowFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * ll_loading is shown in initView and hidden when a full load gets a success reply; a weekly
     * load that ends with an error also hides it.
     */
    private LinearLayout ll_loading, ll_search;
    /**
     * Replaced by a new instance on every successful full load; load-more and like replies only
     * call into whatever instance is current, so they depend on a full load having set it first.
     */
    private PlayerShowFragmentAdapter2 fragmentAdapter;
    /**
     * The load-more paths call finishLoadmore on this field, while the refresh paths close the
     * RefreshLayout passed to the listener.
     */
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    /**
     * The rows backing the adapter: cleared at the start of each full load, read for the load-more
     * cursor (its last row) and indexed by position when a like reply arrives.
     */
    private List<PlayerShowItem> playerShowItemList;
    private ImageView iv_camera;
    private TextView tv_weekrank, tv_allrank, tv_rule;
    /**
     * 0 selects the weekly ranking and 1 the total ranking; the refresh and load-more listeners
     * branch on it, and onClick changes it before reloading.
     */
    private int selectRank = 0;
    /**
     * Read once in onCreateView, with an empty string when the preference is absent, and sent as
     * "userToken" in every request body.
     */
    private String userToken;
    private AppBarLayout mAppBarLayout;
    /**
     * A new Dialog is assigned on each showRuleDialog call, so onPause can only dismiss the one
     * shown last.
     */
    private Dialog ruleDialog;
    /**
     * Raised by every full load. A reply whose request saw an older value is dropped.
     */
    private int loadGeneration = 0;

    /**
     * Order matters: the content view must be set before initView looks up views, and the list
     * must exist before the first load clears and fills it.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);

        setContentView(R.layout.fragment_playershow2);
        // Falls back to an empty token when no login value was stored; requests are still sent
        // with it.
        userToken = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        playerShowItemList = new ArrayList<>();

        initView();
        // The first load is weekly, matching selectRank's initial 0; isRefresh is false, so the
        // null layout is never used.
        initDataWeek(false, null);
    }

    /**
     * Binds the views, shows the loading panel, routes the refresh and load-more gestures by mode
     * and sends all five clickable views to onClick.
     */
    private void initView() {

        mAppBarLayout = (AppBarLayout) findViewById(R.id.playershow2_appbar);
        rv_lists = (RecyclerView) findViewById(R.id.playershow2_rv_lists);
        iv_camera = (ImageView) findViewById(R.id.playershow2_iv_camera);
        refreshLayout = (RefreshLayout) findViewById(R.id.playershow2_smartrefresh);
        tv_weekrank = (TextView) findViewById(R.id.playershow2_tv_weekrank);
        tv_allrank = (TextView) findViewById(R.id.playershow2_tv_allrank);
        tv_rule = (TextView) findViewById(R.id.playershow2_tv_rule);
        ll_loading = (LinearLayout) findViewById(R.id.playershow2_ll_loading);
        ll_search = (LinearLayout) findViewById(R.id.playershow2_ll_search);

        // Stays visible until a full load handles its reply.
        ll_loading.setVisibility(View.VISIBLE);

        // A pull reloads the first page of the current mode and hands over the layout so that the
        // reply handlers can close the refresh state.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (selectRank == 0) {
                    initDataWeek(true, refreshlayout);
                } else {
                    initDataTotal(true, refreshlayout);
                }
            }
        });

        // Load-more goes to the cursor-based method of the current mode; both finish the load-more
        // state on the refreshLayout field.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (selectRank == 0) {
                    loadMoreWeek();
                } else {
                    loadMoreTotal();
                }
            }
        });

        // 配置 AppBarLayout
        initAppBarLayout();

        // Each of these five views is handled by a case in onClick, keyed by view id.
        iv_camera.setOnClickListener(this);
        tv_weekrank.setOnClickListener(this);
        tv_allrank.setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    /**
     * Gives the app bar a LayoutTransition whose appearing animation moves translationY from 0 to
     * 1 over the transition's default appearing duration.
     */
    private void initAppBarLayout() {
        LayoutTransition mTransition = new LayoutTransition();
        // The target is null because LayoutTransition applies this animator to each child that
        // appears rather than to a fixed view.
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.playershow2_appbar);
        mAppBarLayout.setLayoutTransition(mTransition);
    }


    /**
     * Registration is guarded because EventBus rejects a second registration of the same
     * subscriber; together with onStop, like events arrive only between start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // After this, like events posted while the fragment is stopped are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reacts only to messages equal to "playershow_zan" with a non-blank hint; the hint is sent as
     * the show id and getPos is taken as the row index in playerShowItemList.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if (eventItem.getMsg().equals("playershow_zan") && StringUtils.isNotBlank(eventItem.getHint())) {
            playerShowZan(eventItem.getHint(), eventItem.getPos());
        }
    }

    /**
     * Returns the host activity, or the application context when the fragment is not attached, so
     * that late replies can still build adapters and layout managers.
     */
    private Context getActivityContext() {
        Context context = getActivity();
        if (context == null) {
            context = UILApplication.getApplication();
        }
        return context;
    }


    /**
     * Loads the first weekly page. isRefresh is true only from the pull listener, which also
     * supplies refreshlayout; every other caller passes false and null, so that the null layout is
     * never touched.
     */
    private void initDataWeek(final boolean isRefresh, final RefreshLayout refreshlayout) {
        // The list is emptied before the network check, so it is empty even when no request is
        // made.
        if (playerShowItemList != null) playerShowItemList.clear();
        else playerShowItemList = new ArrayList<>();
        // The generation is raised before sending. For example, if a weekly load takes generation
        // 1 and the user switches to total (generation 2) before it answers, the weekly onNext
        // sees 1 != 2 and returns, so the old page never lands in the new list.
        final int generation = ++loadGeneration;
        if (UIUtils.isNetworkAvailable()) {
            // Each request is wrapped in an Observable that emits at most one value: the body of a
            // successful, non-blank response. The chain starts on the io scheduler and delivers on
            // the main thread with delayError false and a buffer of 100. A blank body emits no
            // value and only ends the stream; an HTTP error status or a network failure ends it
            // with an error.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        // "0" for weekly_score and audit_time asks for the first page;
                        // loadMoreWeek sends the last row's values in their place.
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("weekly_score", "0");
                        jsonObject_params.put("audit_time", "0");

                        // Nothing is emitted from subscribe itself; the emitter is signalled only
                        // from the two Callback methods below.
                        OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getPlayerShowPageWeekly", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                                // Reaches the observer's onError, which closes the refresh, hides
                                // the loading panel and shows the no-network toast.
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // The body is read fully into a string here, before the
                                    // emitter is called.
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        // onComplete follows the single value. A blank body ends
                                        // the stream without one; a failed status is an error.
                                        emitter.onNext(result);
                                    }
                                    emitter.onComplete();
                                } else {
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                    // The body was not read on this branch, so the response is
                                    // closed explicitly before the error is sent.
                                    response.close();
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception while building or posting the request is only printed; no
                        // terminal event reaches the observer in that case.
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
                            // Drops a reply whose request was sent before a later full load.
                            if (generation != loadGeneration) return;
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    // fastjson's getIntValue returns 0 when "error" is absent, so
                                    // a reply without that key takes the success branch.
                                    int errorcode = jsonObject_result.getIntValue("error");
                                    if (errorcode == 0) {
                                        // The refresh is closed before the rows are parsed;
                                        // onComplete closes it again afterwards.
                                        if (isRefresh) {
                                            refreshlayout.finishRefresh();
                                        }
                                        ll_loading.setVisibility(View.GONE);

                                        // If "ret" is missing, size() throws, the outer catch ends
                                        // handling and the previous adapter stays on screen.
                                        JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                        for (int i = 0; i < jsonArray_ret.size(); i++) {
                                            // Each row is parsed inside its own try, so one bad
                                            // row is skipped without losing the rest of the page.
                                            try {
                                            PlayerShowItem showItem = new PlayerShowItem();
                                            JSONObject jsonObject_player = jsonArray_ret.getJSONObject(i);
                                            showItem.setId(jsonObject_player.getString("id"));
                                            showItem.setUid(jsonObject_player.getString("uid"));
                                            showItem.setNickName(jsonObject_player.getString("nickName"));
                                            showItem.setHeadFile(jsonObject_player.getString("headFile"));
                                            showItem.setExchangeId(jsonObject_player.getString("exchangeId"));
                                            // Each item needs at least one entry in "pic", and
                                            // only the first is kept. An empty array throws, and
                                            // the catch below then skips that row.
                                            showItem.setPic(jsonObject_player.getJSONArray("pic").getString(0));
                                            showItem.setBody(jsonObject_player.getString("body"));
                                            showItem.setStatus(jsonObject_player.getString("status"));
                                            showItem.setCtime(jsonObject_player.getString("ctime"));
                                            showItem.setWeekly_score(jsonObject_player.getString("weekly_score"));
                                            showItem.setTotal_score(jsonObject_player.getString("total_score"));
                                            showItem.setOpt_value(jsonObject_player.getString("opt_value"));
                                            // "0" marks rows from the weekly ranking; the total
                                            // ranking uses "1".
                                            showItem.setType("0");
                                            // Every row built in this fragment gets "1" here, in
                                            // both modes and on load-more.
                                            showItem.setIsSearch("1");
                                            showItem.setAudit_time(jsonObject_player.getString("audit_time"));

                                            // 奖品的相应信息
                                            String str_prize = jsonObject_player.getString("prize");
                                            // The prize is tested on its raw text: an array form
                                            // goes to isPrize "1", and anything else is read as an
                                            // object. A null prize makes contains throw, and that
                                            // row is skipped.
                                            if (str_prize.contains("[")) {
                                                // 数据为 []
                                                showItem.setIsPrize("1");
                                            } else {
                                                showItem.setIsPrize("0");
                                                // Example: a prize of {"coin":"50"} gives isPrize
                                                // "0", a coin count of "50" and a doll id of "-1",
                                                // because no "did" text is present.
                                                JSONObject jsonObject_prize = jsonObject_player.getJSONObject("prize");
                                                // contains tests the whole prize text, so "coin"
                                                // anywhere in it, key or value, takes this branch.
                                                if (str_prize.contains("coin")) {
                                                    showItem.setPrizeCoinNum(jsonObject_prize.getString("coin"));     // 奖品的金币数量
                                                }
                                                if (str_prize.contains("did")) {
                                                    showItem.setPrizeDollId(jsonObject_prize.getString("did"));      // 奖品的娃娃id
                                                } else {
                                                    // "-1" stands for a prize without a doll id.
                                                    showItem.setPrizeDollId("-1");
                                                }
                                            }
                                            // A row is added only after every field is set, so a
                                            // row that throws part way never reaches the list.
                                            playerShowItemList.add(showItem);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // A new adapter is built on every successful full load,
                                        // and the layout manager and item animator are set again
                                        // with it.
                                        fragmentAdapter = new PlayerShowFragmentAdapter2(getActivityContext());
                                        // The cast holds because the list is always created as an
                                        // ArrayList, in onCreateView and in the load methods.
                                        fragmentAdapter.addItems((ArrayList<PlayerShowItem>) playerShowItemList);
                                        rv_lists.setAdapter(fragmentAdapter);
                                        rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                                        rv_lists.setItemAnimator(new DefaultItemAnimator());
                                    } else {
                                        // A nonzero error code shows the server's msg; the list
                                        // stays empty and the loading panel stays visible.
                                        UIUtils.showToast(jsonObject_result.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Network failures and HTTP error statuses both end up here.
                        @Override
                        public void onError(Throwable e) {
                            if (isRefresh) {
                                refreshlayout.finishRefresh();
                            }
                            // Hides the panel even though no rows arrived, so the empty list shows
                            // after the toast.
                            ll_loading.setVisibility(View.GONE);
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }

                        // Reached after a value or after a blank body; closing an already closed
                        // refresh repeats the call made in onNext.
                        @Override
                        public void onComplete() {
                            if (isRefresh) {
                                refreshlayout.finishRefresh();
                            }
                        }
                    });
        } else {
            // Without network no request is sent. Because the generation was still raised, any
            // reply still in flight is dropped.
            if (isRefresh) {
                refreshlayout.finishRefresh();
            }
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

    }

    /**
     * Loads the first page of the total ranking and fills the list the same way as the weekly
     * load, but without reading prize data.
     */
    private void initDataTotal(final boolean isRefresh, final RefreshLayout refreshlayout) {
        // Cleared before the network check, as in the weekly load.
        if (playerShowItemList != null) playerShowItemList.clear();
        else playerShowItemList = new ArrayList<>();
        // The same generation rule as the weekly load: a later full load makes this reply be
        // ignored.
        final int generation = ++loadGeneration;
        // With no network the list has already been cleared, and only an open refresh is closed.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        // "0" for total_score and audit_time asks for the first page;
                        // loadMoreTotal sends the last row's values instead.
                        jsonObject_params.put("total_score", "0");
                        jsonObject_params.put("audit_time", "0");

                        OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getPlayerShowPageTotal", jsonObject_params, new Callback() {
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
                                    }
                                    emitter.onComplete();
                                } else {
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                    response.close();
                                    // Unlike the weekly load, an HTTP error status completes the
                                    // stream, so the observer only closes the refresh; there is no
                                    // toast and the loading panel stays.
                                    emitter.onComplete();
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
                            // Drops the reply if another full load started after this one.
                            if (generation != loadGeneration) return;
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    int errorcode = jsonObject_result.getIntValue("error");
                                    // A reply without "error" reads as 0 and is treated as
                                    // success.
                                    if (errorcode == 0) {
                                        if (isRefresh) {
                                            refreshlayout.finishRefresh();
                                        }
                                        ll_loading.setVisibility(View.GONE);

                                        JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                        for (int i = 0; i < jsonArray_ret.size(); i++) {
                                            try {
                                            PlayerShowItem showItem = new PlayerShowItem();
                                            JSONObject jsonObject_player = jsonArray_ret.getJSONObject(i);
                                            showItem.setId(jsonObject_player.getString("id"));
                                            showItem.setUid(jsonObject_player.getString("uid"));
                                            showItem.setNickName(jsonObject_player.getString("nickName"));
                                            showItem.setHeadFile(jsonObject_player.getString("headFile"));
                                            showItem.setExchangeId(jsonObject_player.getString("exchangeId"));
                                            // Needs at least one entry in "pic"; an empty array
                                            // throws, and the row is skipped.
                                            showItem.setPic(jsonObject_player.getJSONArray("pic").getString(0));
                                            showItem.setBody(jsonObject_player.getString("body"));
                                            showItem.setStatus(jsonObject_player.getString("status"));
                                            showItem.setCtime(jsonObject_player.getString("ctime"));
                                            showItem.setWeekly_score(jsonObject_player.getString("weekly_score"));
                                            showItem.setTotal_score(jsonObject_player.getString("total_score"));
                                            showItem.setOpt_value(jsonObject_player.getString("opt_value"));
                                            showItem.setType("1");      // type为1表示这不是周排名
                                            showItem.setIsSearch("1");
                                            showItem.setAudit_time(jsonObject_player.getString("audit_time"));
                                            // Every total row gets isPrize "1"; prize data is not
                                            // read in this mode.
                                            showItem.setIsPrize("1");
                                            playerShowItemList.add(showItem);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // The adapter, layout manager and animator are rebuilt
                                        // exactly as in the weekly load.
                                        fragmentAdapter = new PlayerShowFragmentAdapter2(getActivityContext());
                                        fragmentAdapter.addItems((ArrayList<PlayerShowItem>) playerShowItemList);
                                        rv_lists.setAdapter(fragmentAdapter);
                                        rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                                        rv_lists.setItemAnimator(new DefaultItemAnimator());
                                    } else {
                                        // On a nonzero error code the server's msg is shown and
                                        // the cleared list stays empty.
                                        UIUtils.showToast(jsonObject_result.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Reached only when OkHttp reports a failure; no toast is shown and
                        // ll_loading is left as it is.
                        @Override
                        public void onError(Throwable e) {
                            if (isRefresh) {
                                refreshlayout.finishRefresh();
                            }
                        }

                        // Also reached after an HTTP error status, which this method completes
                        // instead of erroring.
                        @Override
                        public void onComplete() {
                            if (isRefresh) {
                                refreshlayout.finishRefresh();
                            }
                        }
                    });
        } else if (isRefresh) {
            // Only an open refresh needs closing; a tab switch or the first load has no layout to
            // close.
            refreshlayout.finishRefresh();
        }
    }

    /**
     * Appends the next weekly page after the last row in the list.
     */
    private void loadMoreWeek() {
        // The generation is read but not raised, so a load-more never cancels a full load; a full
        // load started while this one is pending makes its reply be dropped.
        final int generation = loadGeneration;
        if (UIUtils.isNetworkAvailable()) {
            // An empty list has no last row to use as a cursor, so no request is sent and the
            // load-more state is finished at once.
            if (playerShowItemList != null && playerShowItemList.size() > 0) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        try {
                            JSONObject jsonObject_params = new JSONObject();
                            jsonObject_params.put("userToken", userToken);
                            // The cursor is the last row's weekly_score and audit_time. For
                            // example, a last row with weekly_score "12" sends 12 and that row's
                            // audit_time.
                            jsonObject_params.put("weekly_score", playerShowItemList.get(playerShowItemList.size() - 1).getWeekly_score());
                            jsonObject_params.put("audit_time", playerShowItemList.get(playerShowItemList.size() - 1).getAudit_time());
                            OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getPlayerShowPageWeekly", jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                    // Load-more is finished straight from the callback; the
                                    // emitter gets no event on a failure.
                                    refreshLayout.finishLoadmore();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        // The load-more state is finished before the body is read,
                                        // whatever the body holds.
                                        refreshLayout.finishLoadmore();
                                        String result = response.body().string();
                                        // A blank body neither emits nor completes, so the
                                        // observer sees nothing.
                                        if (StringUtils.isNotBlank(result)) {
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }
                                    } else {
                                        // An HTTP error status closes the response and finishes
                                        // load-more without signalling the observer.
                                        UIUtils.setLogInfo("okhttp", "请求失败");
                                        response.close();
                                        refreshLayout.finishLoadmore();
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
                                // Drops the page if a full load started since this request was
                                // sent.
                                if (generation != loadGeneration) return;
                                if (StringUtils.isNotBlank(value)) {
                                    try {
                                        // loadLists holds only this page's rows, for the adapter;
                                        // each row also goes into playerShowItemList so that the
                                        // next cursor and like positions see it.
                                        List<PlayerShowItem> loadLists = new ArrayList<>();
                                        JSONObject jsonObject_result = JSON.parseObject(value);
                                        int errorcode = jsonObject_result.getIntValue("error");
                                        // A reply without "error" counts as success here too.
                                        if (errorcode == 0) {
                                            JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                            for (int i = 0; i < jsonArray_ret.size(); i++) {
                                                try {
                                                PlayerShowItem showItem = new PlayerShowItem();
                                                JSONObject jsonObject_player = jsonArray_ret.getJSONObject(i);
                                                showItem.setId(jsonObject_player.getString("id"));
                                                showItem.setUid(jsonObject_player.getString("uid"));
                                                showItem.setNickName(jsonObject_player.getString("nickName"));
                                                showItem.setHeadFile(jsonObject_player.getString("headFile"));
                                                showItem.setExchangeId(jsonObject_player.getString("exchangeId"));
                                                showItem.setPic(jsonObject_player.getJSONArray("pic").getString(0));
                                                showItem.setBody(jsonObject_player.getString("body"));
                                                showItem.setStatus(jsonObject_player.getString("status"));
                                                showItem.setCtime(jsonObject_player.getString("ctime"));
                                                showItem.setWeekly_score(jsonObject_player.getString("weekly_score"));
                                                showItem.setTotal_score(jsonObject_player.getString("total_score"));
                                                showItem.setOpt_value(jsonObject_player.getString("opt_value"));
                                                showItem.setType("0");
                                                showItem.setIsSearch("1");
                                                showItem.setAudit_time(jsonObject_player.getString("audit_time"));

                                                // 奖品的相应信息
                                                String str_prize = jsonObject_player.getString("prize");
                                                if (str_prize.contains("[")) {
                                                    // 数据为 []
                                                    showItem.setIsPrize("1");      // 1 用来判断 jsonArray 类型的数据
                                                } else {
                                                    showItem.setIsPrize("0");
                                                    JSONObject jsonObject_prize = jsonObject_player.getJSONObject("prize");
                                                    if (str_prize.contains("coin")) {
                                                        showItem.setPrizeCoinNum(jsonObject_prize.getString("coin"));   // 奖品的金币数量
                                                    }
                                                    if (str_prize.contains("did")) {
                                                        showItem.setPrizeDollId(jsonObject_prize.getString("did")); // 奖品的娃娃id
                                                    } else {
                                                        showItem.setPrizeDollId("-1");
                                                    }
                                                }
                                                // Both adds follow the full parse, so a row that
                                                // throws is in neither list.
                                                loadLists.add(showItem);
                                                playerShowItemList.add(showItem);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // The adapter receives only the new rows, then every
                                            // visible row is redrawn.
                                            fragmentAdapter.addItems((ArrayList<PlayerShowItem>) loadLists);
                                            fragmentAdapter.notifyDataSetChanged();
                                        } else {
                                            // On a nonzero error code nothing is appended and the
                                            // server's msg is shown.
                                            UIUtils.showToast(jsonObject_result.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A blank value shows a server-data toast.
                                    UIUtils.showToast("服务器数据异常");
                                }
                            }

                            // This stream never gets an error event, since failures are handled in
                            // the Callback itself.
                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // With an empty list there is no cursor row, so load-more ends at once.
                refreshLayout.finishLoadmore();
            }
        } else {
            // Without network load-more is ended and the no-network toast shown; nothing is sent.
            refreshLayout.finishLoadmore();
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Appends the next page of the total ranking after the last row, in the same way as
     * loadMoreWeek.
     */
    private void loadMoreTotal() {
        // Read without raising it, so only a full load can make this reply stale.
        final int generation = loadGeneration;
        if (UIUtils.isNetworkAvailable()) {
            if (playerShowItemList != null && playerShowItemList.size() > 0) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        try {
                            JSONObject jsonObject_params = new JSONObject();
                            jsonObject_params.put("userToken", userToken);
                            // The cursor is the last row's total_score and audit_time instead of
                            // its weekly score.
                            jsonObject_params.put("total_score", playerShowItemList.get(playerShowItemList.size() - 1).getTotal_score());
                            jsonObject_params.put("audit_time", playerShowItemList.get(playerShowItemList.size() - 1).getAudit_time());
                            // The Callback finishes load-more itself, on failure and on any
                            // response, before any parsing.
                            OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getPlayerShowPageTotal", jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                    refreshLayout.finishLoadmore();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        // Finished before reading the body, so the spinner stops
                                        // even if the page later fails to parse.
                                        refreshLayout.finishLoadmore();
                                        String result = response.body().string();
                                        if (StringUtils.isNotBlank(result)) {
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }
                                    } else {
                                        UIUtils.setLogInfo("okhttp", "请求失败");
                                        response.close();
                                        refreshLayout.finishLoadmore();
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
                                // A page whose request predates the current full load is ignored.
                                if (generation != loadGeneration) return;
                                if (StringUtils.isNotBlank(value)) {
                                    try {
                                        List<PlayerShowItem> loadLists = new ArrayList<>();
                                        JSONObject jsonObject_result = JSON.parseObject(value);
                                        int errorcode = jsonObject_result.getIntValue("error");
                                        if (errorcode == 0) {
                                            JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                            for (int i = 0; i < jsonArray_ret.size(); i++) {
                                                try {
                                                PlayerShowItem showItem = new PlayerShowItem();
                                                JSONObject jsonObject_player = jsonArray_ret.getJSONObject(i);
                                                showItem.setId(jsonObject_player.getString("id"));
                                                showItem.setUid(jsonObject_player.getString("uid"));
                                                showItem.setNickName(jsonObject_player.getString("nickName"));
                                                showItem.setHeadFile(jsonObject_player.getString("headFile"));
                                                showItem.setExchangeId(jsonObject_player.getString("exchangeId"));
                                                showItem.setPic(jsonObject_player.getJSONArray("pic").getString(0));
                                                showItem.setBody(jsonObject_player.getString("body"));
                                                showItem.setStatus(jsonObject_player.getString("status"));
                                                showItem.setCtime(jsonObject_player.getString("ctime"));
                                                showItem.setWeekly_score(jsonObject_player.getString("weekly_score"));
                                                showItem.setTotal_score(jsonObject_player.getString("total_score"));
                                                showItem.setOpt_value(jsonObject_player.getString("opt_value"));
                                                showItem.setType("1");
                                                showItem.setIsSearch("1");
                                                showItem.setAudit_time(jsonObject_player.getString("audit_time"));
                                                // As in the first total page, each appended row gets
                                                // isPrize "1" without reading prize data.
                                                showItem.setIsPrize("1");
                                                loadLists.add(showItem);
                                                playerShowItemList.add(showItem);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Only this page's rows go to the adapter; the full
                                            // list already holds them for the next cursor.
                                            fragmentAdapter.addItems((ArrayList<PlayerShowItem>) loadLists);
                                            // The whole list is redrawn instead of just the
                                            // inserted range.
                                            fragmentAdapter.notifyDataSetChanged();
                                        } else {
                                            UIUtils.showToast(jsonObject_result.getString("msg"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    UIUtils.showToast("服务器数据异常");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {
                // No rows means no cursor, so no request is sent.
                refreshLayout.finishLoadmore();
            }
        } else {
            // Ends load-more and shows the no-network toast when there is no connection.
            refreshLayout.finishLoadmore();
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Sends a like for the show id and, on a success reply, writes the new scores into the row at
     * showPos and redraws only that row.
     */
    private void playerShowZan(final String showId, final int showPos) {
        // Without network only a toast is shown; no local counts change.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        // The id comes from the event's hint, not from the list row, so the
                        // request does not depend on showPos.
                        jsonObject_params.put("id", showId);

                        // A failure or an HTTP error status is only logged or closed here; the
                        // observer gets no event and the user sees no message.
                        OkhttpUtil.post("https://api.clawgame.example/?c=user&a=addPlayerShowScore", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only a non-blank body from a successful status is emitted.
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
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // There is no generation check here: showPos is applied to whatever
                            // the list holds when the reply arrives.
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    int errorcode = jsonObject_result.getIntValue("error");
                                    if (errorcode == 0) {
                                        // The updated counts are read from ret.show; a missing
                                        // object throws and the catch prints it, leaving the row
                                        // unchanged.
                                        JSONObject jsonObject_show = jsonObject_result.getJSONObject("ret").getJSONObject("show");
                                        // Only opt_value, weekly_score and total_score are
                                        // replaced; the rest of the row stays as loaded. An index
                                        // outside the current list throws and is caught below.
                                        playerShowItemList.get(showPos).setOpt_value(jsonObject_show.getString("opt_value"));
                                        playerShowItemList.get(showPos).setWeekly_score(jsonObject_show.getString("weekly_score"));
                                        playerShowItemList.get(showPos).setTotal_score(jsonObject_show.getString("total_score"));
                                        // Redraws just the one row instead of the whole list.
                                        fragmentAdapter.notifyItemChanged(showPos);
                                    } else {
                                        // A nonzero error code shows the server's msg and leaves
                                        // the row's counts unchanged.
                                        UIUtils.showToast(jsonObject_result.getString("msg"));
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
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Builds and shows a new rule dialog on each call, with fixed title and text; touching outside
     * or tapping the close icon dismisses it.
     */
    private void showRuleDialog() {
        ruleDialog = new Dialog(getActivityContext(), R.style.dialog);
        // A touch outside the dialog closes it, as the close icon does.
        ruleDialog.setCanceledOnTouchOutside(true);

        View view = View.inflate(getActivityContext(), R.layout.rule_dialog_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.ruledialog_iv_close);
        TextView tv_message = (TextView) view.findViewById(R.id.ruledialog_tv_message);
        TextView tv_title = (TextView) view.findViewById(R.id.ruledialog_tv_title);
        tv_title.setText("玩家秀排行榜规则");
        // The rules text is fixed here, one line per rule, joined with newline characters.
        tv_message.setText("1-排行榜点赞数越多排名越靠前哦~" +
                "\n" + "2-排行榜中每个玩家只能获得一份奖励~" +
                "\n" + "3-点赞数为0的不算在排名中~" +
                "\n" + "4-每周日晚12点，结算周一到周日的点赞数量，点赞数越高奖励越丰厚~" +
                "\n" + "5-奖品将于次日以邮件形式发送，注意查收哦！");

        // The listener dismisses the dialog held by the field, which is this one until the next
        // showRuleDialog call replaces it.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });

        ruleDialog.setContentView(view);
        ruleDialog.show();
    }

    /**
     * A dialog left showing is dismissed when the fragment pauses; the field is kept, so dismiss
     * runs again on later pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (ruleDialog != null) {
            ruleDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch checks the network first and shows the no-network toast when there is none.
        switch (view.getId()) {
            case R.id.playershow2_iv_camera:
                // 页面跳转到发布玩家秀
                if (UIUtils.isNetworkAvailable()) {
                    // Opens the publish screen; no result is read back from it.
                    Intent intent = new Intent(getActivityContext(), PublishShowActivity.class);
                    startActivity(intent);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.playershow2_tv_weekrank:
                if (UIUtils.isNetworkAvailable()) {
                    // Tapping the tab already selected does nothing; only a real switch reloads.
                    if (selectRank != 0) {
                        // selectRank is set before the reload so that later refresh and load-more
                        // gestures go to the weekly methods.
                        selectRank = 0;
                        tv_weekrank.setBackgroundResource(R.drawable.playershow_topselect_shape);
                        tv_allrank.setBackgroundResource(R.drawable.playershow_topdef_shape);
                        tv_weekrank.setTextColor(Color.rgb(255, 255, 255));
                        tv_allrank.setTextColor(Color.rgb(238, 105, 109));
                        // A full load raises the generation, so a pending page of the other mode
                        // is dropped when it arrives.
                        initDataWeek(false, null);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.playershow2_tv_allrank:
                if (UIUtils.isNetworkAvailable()) {
                    // Only a switch away from the weekly tab reloads; tapping the current tab is
                    // ignored.
                    if (selectRank != 1) {
                        // The selected tab gets the select shape with white text, and the other
                        // one the default shape with text in rgb(238, 105, 109).
                        selectRank = 1;
                        tv_weekrank.setBackgroundResource(R.drawable.playershow_topdef_shape);
                        tv_allrank.setBackgroundResource(R.drawable.playershow_topselect_shape);
                        tv_weekrank.setTextColor(Color.rgb(238, 105, 109));
                        tv_allrank.setTextColor(Color.rgb(255, 255, 255));
                        // Loads the first total page with no refresh layout, so the loading panel
                        // is not shown again during this load.
                        initDataTotal(false, null);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.playershow2_ll_search:
                // 跳转到玩家秀搜索页面
                if (UIUtils.isNetworkAvailable()) {
                    // Opens the search screen; this fragment's list is not changed by it.
                    Intent intent_search = new Intent(getActivityContext(), PlayerShowSearchActivity.class);
                    startActivity(intent_search);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.playershow2_tv_rule:
                if (UIUtils.isNetworkAvailable()) {
                    // The rules dialog is shown only when the network is available, even though
                    // its text is fixed.
                    showRuleDialog();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
}
