/*
 * Shows a daily leaderboard screen: a list of today's ranking under a header with the player's own
 * rank and score, and a dialog with yesterday's ranking. onCreateView reads the login token,
 * builds the header, then starts two independent requests, today's rank and yesterday's rank. Each
 * request wraps an OkHttp callback in an RxJava Observable and parses the JSON on the main thread.
 * Today's response fills list_dailys, mineRank, gradeNum and dailyRankType, and then builds the
 * adapter. Yesterday's response only fills list_yesdailys, which showYesDialog reads when the user
 * taps. dailyRankType is shared state: it picks both the header caption and the text of the rule
 * dialog.
 */
package com.normelia.WaWaAndroid.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.normelia.WaWaAndroid.adapter.RankCommonAdapter;
import com.normelia.WaWaAndroid.adapter.YesRankCommonAdapter;
import com.normelia.WaWaAndroid.domain.DailyRankGiftItem;
import com.normelia.WaWaAndroid.domain.DailyRankItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.recyutil.HeaderSpanSizeLookup;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;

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

public class DayRankFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Read once in onCreateView from the "wwj_login" preferences, with an empty string when the
     * key is absent; it is the only parameter sent by both rank requests.
     */
    private String userToken;

    private RecyclerView rv_lists;
    private LinearLayout ll_loading;
    /**
     * A new adapter is assigned each time initAdapter runs, which happens once per successful
     * today response.
     */
    private RankCommonAdapter rankCommonAdapter;
    /**
     * Cleared and refilled on each successful today response, and never holds more than 30 items.
     */
    private List<DailyRankItem> list_dailys; //日常排行列表数据
    /**
     * Filled only by initYesData and read only by showYesDialog; if the dialog opens before the
     * response arrives, it gets whatever the list holds at that moment, possibly nothing.
     */
    private List<DailyRankItem> list_yesdailys; //昨天日常排行列表数据

    /**
     * Inflated once and added as the header of the wrapper adapter that initAdapter creates.
     */
    private View headerView;
    private ImageView iv_mineimg;
    private TextView tv_name;
    private TextView tv_go;
    private TextView tv_rule;
    private TextView tv_yesday;
    private TextView tv_jifen;
    private TextView tv_rank;
    private TextView tv_info;
    /**
     * Kept as text because it is only ever concatenated into the header label; it stays "0" until
     * today's response sets it.
     */
    private String gradeNum = "0";
    private int mineRank = -1; //玩家排行 -1表示未上榜
    /**
     * Stays 2 until today's response overwrites it, so the rule dialog opened early shows the
     * rules for type 2.
     */
    private int dailyRankType = 2; //榜单类型 2（抓中），3（充值），4（抓取次数）
    /**
     * Copied onto every yesterday item through setType; it comes from the "yesType" field, not
     * from "type".
     */
    private int yesDailyRankType = 2; //昨天的榜单类型

    /**
     * Both dialogs are fields so onPause can dismiss them; each open creates a new Dialog and
     * overwrites the reference.
     */
    private Dialog ruleDialog; //规则弹框
    private Dialog yesDialog; //每日排行弹框

    /**
     * recycleview添加头部和尾部的adpter
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // The order matters: the lists must exist before the requests can clear and fill them, and
        // the header views must exist before initAdapter writes the rank texts into them.
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_dayrank);
        SharedPreferences preferences = getActivity().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = preferences.getString("userToken_wwj", "");
        list_dailys = new ArrayList<>();
        list_yesdailys = new ArrayList<>();
        initView();
        initHeaderView();
        initData();//获取信息
        initYesData();//获取信息
    }


    private void initView() {
        // The list has no adapter until today's data has been parsed; ll_loading covers that wait.
        rv_lists = (RecyclerView) findViewById(R.id.dayrankfragment_rv_lists);//清单容器
        ll_loading = (LinearLayout) findViewById(R.id.dayrankfragment_ll_loading);//加载中容器
        // Stays visible until today's response contains an "act" object or the request fails;
        // offline or on a parse error it is never hidden.
        ll_loading.setVisibility(View.VISIBLE);

    }

    /**
     * 设置页面头部
     * */
    private void initHeaderView() {
        // Inflated with no parent, so it is attached only when initAdapter passes it to
        // addHeaderView.
        headerView = View.inflate(getActivityContext(), R.layout.dayrank_headervview, null);
        iv_mineimg = (ImageView) headerView.findViewById(R.id.dayrank_header_iv_img);
        tv_name = (TextView) headerView.findViewById(R.id.dayrank_header_tv_name);
        tv_rank = (TextView) headerView.findViewById(R.id.dayrank_header_tv_minenum);
        tv_jifen = (TextView) headerView.findViewById(R.id.dayrank_header_tv_minejifen);
        tv_rule = (TextView) headerView.findViewById(R.id.dayrank_header_tv_rule);
        tv_go = (TextView) headerView.findViewById(R.id.dayrank_header_tv_go);
        tv_yesday = (TextView) headerView.findViewById(R.id.dayrank_header_tv_yesday);
        tv_info = (TextView) headerView.findViewById(R.id.dayrank_header_tv_info);
        // Nickname and avatar come from the locally cached "userinfo" preferences, not from the
        // rank response; a missing nickname falls back to "未知用户".
        SharedPreferences sps_userinfo = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String nickName = sps_userinfo.getString("nickName", "未知用户");
        String headFile = sps_userinfo.getString("headFile", "");
        // The default circle icon is passed both as the placeholder and as the error image.
        UIUtils.setNetImgDontAnimCicrle(getActivityContext(), headFile, iv_mineimg, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
        tv_name.setText(nickName);

        // All three header buttons go to the single onClick switch below.
        tv_rule.setOnClickListener(this);
        tv_go.setOnClickListener(this);
        tv_yesday.setOnClickListener(this);
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    private Context getActivityContext() {
        // getActivity() is null while the fragment is detached, so the application context is used
        // instead; this keeps inflation and adapters working when a response arrives late.
        Context context = getActivity();
        if (null == context) {
            context = UILApplication.getApplication();
        }
        return context;
    }

    /**
     * 获取日常排行列表数据
     */
    private void initData() {
        // When offline, only a toast is shown; no request is made, so the loading view stays up.
        if (UIUtils.isNetworkAvailable()) {
            // Turns the callback-style post into an Observable that emits at most one string and
            // then completes.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", userToken);
                    OkhttpUtil.post("https://api.rank.example/?c=act&a=dailyRank", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "onFailure");
                            // Forwarding the error lets the observer's onError hide the loading
                            // view.
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a successful response with a non-blank body is emitted.
                            // Failures and error statuses signal an error; blank bodies send
                            // nothing, so onNext never runs.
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

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                }


                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            // Any exception while parsing or reading a missing field falls to the
                            // catch below, which only prints it; the loading view then stays
                            // visible.
                            JSONObject jsonObject = JSON.parseObject(value);
                            // fastjson's getIntValue returns 0 for a missing key, so a response
                            // without "error" is treated as success.
                            int errorcode = jsonObject.getIntValue("error");
                            if (errorcode == 0) {
                                JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                if (jsonObject_ret != null) {
                                    JSONObject jsonObject_act = jsonObject_ret.getJSONObject("act");
                                    if (jsonObject_act != null) {
                                        // The loading view is hidden only on this path; an empty
                                        // "ret" or "act" leaves it showing.
                                        ll_loading.setVisibility(View.GONE);
                                        // The integer score is turned into text, e.g. selfScore
                                        // 120 gives "120", shown later as "今日成绩：120".
                                        gradeNum = jsonObject_act.getIntValue("selfScore") + "";
                                        mineRank = jsonObject_act.getIntValue("selfRank");
                                        dailyRankType = jsonObject_act.getIntValue("type");
                                        // Clearing first keeps a repeated response from appending
                                        // to the old entries.
                                        list_dailys.clear();
                                        // A missing "dailyRank" array gives null, and the size()
                                        // call then throws into the outer catch, leaving the list
                                        // empty and no adapter built.
                                        JSONArray jsonArray_dailyrank = jsonObject_act.getJSONArray("dailyRank");
                                        for (int i = 0; i < jsonArray_dailyrank.size(); i++) {
                                            JSONObject jsonObject_item = jsonArray_dailyrank.getJSONObject(i);
                                            DailyRankItem dailyRankItem = new DailyRankItem();
                                            dailyRankItem.setUid(jsonObject_item.getString("uid"));
                                            dailyRankItem.setNickName(jsonObject_item.getString("nickName"));
                                            dailyRankItem.setHeadFile(jsonObject_item.getString("headFile"));
                                            dailyRankItem.setNum(jsonObject_item.getString("num"));
                                            // Every entry gets the board type from "act", not a
                                            // type of its own.
                                            dailyRankItem.setType(dailyRankType);
                                            JSONArray jsonArray_gift = jsonObject_item.getJSONArray("gift");
                                            List<DailyRankGiftItem> list_gifts = new ArrayList<DailyRankGiftItem>();
                                            for (int j = 0; j < jsonArray_gift.size(); j++) {
                                                JSONObject jsonObject_gift = jsonArray_gift.getJSONObject(j);
                                                DailyRankGiftItem giftItem = new DailyRankGiftItem();
                                                // If one setter throws, the setters after it are
                                                // skipped, but the partly filled gift is still added
                                                // to the list.
                                                try{
                                                    giftItem.setDid(jsonObject_gift.getString("did"));
                                                    giftItem.setNum(jsonObject_gift.getString("num"));
                                                    giftItem.setSize(jsonObject_gift.getString("size"));
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                    UIUtils.setLogInfo("dailyrank","gift解析异常");
                                                }
                                                list_gifts.add(giftItem);
                                            }
                                            dailyRankItem.setList_gifts(list_gifts);
                                            // Every entry is parsed, but only the first 30 are
                                            // kept; e.g. 45 entries give 30 rows and the last 15
                                            // are dropped.
                                            if (list_dailys.size() < 30) {  //最多放三十个
                                                list_dailys.add(dailyRankItem);
                                            }
                                        }
                                        // Built only after the list is filled, so the header and
                                        // the rows appear together.
                                        initAdapter();
                                    }
                                }

                            } else {
                                // A nonzero error code shows the server's "msg" as a toast and
                                // leaves the loading view visible.
                                UIUtils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The loading view is hidden, but the list gets no adapter, so only an empty
                    // view remains.
                    ll_loading.setVisibility(View.GONE);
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
     * 获取昨天日常排行列表数据
     */
    private void initYesData() {
        // There is no offline branch here: the request is simply skipped, and today's request
        // already shows the offline toast.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", userToken);
                    OkhttpUtil.post("https://api.rank.example/?c=act&a=yesDailyRank", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure is only logged and not passed to the emitter, so none of
                            // the observer callbacks run.
                            UIUtils.setLogInfo("okhttp", "onFailure");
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
                                // A non-success status closes the response without emitting
                                // anything.
                                response.close();
                            }
                        }
                    });

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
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
                                        // Yesterday's board type is read from "yesType" and is
                                        // kept apart from today's dailyRankType.
                                        yesDailyRankType = jsonObject_act.getIntValue("yesType");
                                        list_yesdailys.clear();
                                        JSONArray jsonArray_dailyrank = jsonObject_act.getJSONArray("yesDailyRank");
                                        for (int i = 0; i < jsonArray_dailyrank.size(); i++) {
                                            JSONObject jsonObject_item = jsonArray_dailyrank.getJSONObject(i);
                                            DailyRankItem dailyRankItem = new DailyRankItem();
                                            dailyRankItem.setUid(jsonObject_item.getString("uid"));
                                            dailyRankItem.setNickName(jsonObject_item.getString("nickName"));
                                            dailyRankItem.setHeadFile(jsonObject_item.getString("headFile"));
                                            dailyRankItem.setNum(jsonObject_item.getString("num"));
                                            dailyRankItem.setType(yesDailyRankType);
                                            JSONArray jsonArray_gift = jsonObject_item.getJSONArray("gift");
                                            List<DailyRankGiftItem> list_gifts = new ArrayList<DailyRankGiftItem>();
                                            for (int j = 0; j < jsonArray_gift.size(); j++) {
                                                JSONObject jsonObject_gift = jsonArray_gift.getJSONObject(j);
                                                DailyRankGiftItem giftItem = new DailyRankGiftItem();
                                                try{
                                                    giftItem.setDid(jsonObject_gift.getString("did"));
                                                    giftItem.setNum(jsonObject_gift.getString("num"));
                                                    giftItem.setSize(jsonObject_gift.getString("size"));
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                    UIUtils.setLogInfo("dailyrank","gift解析异常");
                                                }
                                                list_gifts.add(giftItem);
                                            }
                                            dailyRankItem.setList_gifts(list_gifts);
                                            // Same 30-entry cap as today's list.
                                            if (list_yesdailys.size() < 30) {  //最多放三十个
                                                list_yesdailys.add(dailyRankItem);
                                            }
                                        }
                                    }
                                }

                            } else {
                                UIUtils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // No visible effect on error; the yesterday list keeps its previous contents.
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
     * 设置adapter
     */
    private void initAdapter() {
        // A new pair of adapters is created on every call, replacing any earlier ones on the
        // RecyclerView.
        rankCommonAdapter = new RankCommonAdapter(getActivityContext());

        // The cast holds because onCreateView creates list_dailys as an ArrayList.
        rankCommonAdapter.addItems((ArrayList<DailyRankItem>) list_dailys);

        // The wrapper adds header support around the rank rows, so header positions come before
        // the data rows.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(rankCommonAdapter);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // A grid with one span gives a single column; the span lookup still keeps the header at
        // full width.
        GridLayoutManager manager = new GridLayoutManager(getActivityContext(), 1);
        // 头部占满整行
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) rv_lists.getAdapter(), manager.getSpanCount()));
        rv_lists.setLayoutManager(manager);
        // 动画效果
        rv_lists.setItemAnimator(new DefaultItemAnimator());

        // initHeaderView runs before initData, so headerView is already set on this path.
        if (headerView != null) {
            /** 排行名次：mineRank*/
            if (mineRank == -1) {
                tv_rank.setText("我的排名：未上榜");
            } else {
                tv_rank.setText("我的排名：" + mineRank);
            }
            tv_jifen.setText("今日成绩：" + gradeNum);
            // Board type 2 ranks dolls caught, 3 ranks top-ups and 4 ranks grab counts; any other
            // value leaves the layout's own text in tv_info.
            if (dailyRankType == 2) {
                tv_info.setText("（今日抓中娃娃最多排名）");
            } else if (dailyRankType == 3) {
                tv_info.setText("（今日充值最多排名）");
            } else if (dailyRankType == 4) {
                tv_info.setText("（今日抓娃娃次数排名）");
            }
            // The header is added after its texts are set, so it shows the values from this
            // response.
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        }


    }


    /**
     * 显示昨天的榜单
     */
    private void showYesDialog() {
        // Each tap builds a new dialog with its own RecyclerView; the local rv_lists hides the
        // field of the same name.
        yesDialog = new Dialog(getActivityContext(), R.style.dialog);
        // A touch outside the dialog closes it, just like the close icon.
        yesDialog.setCanceledOnTouchOutside(true); // 点击脱出
        View view = View.inflate(getActivityContext(), R.layout.yesdaily_dialog_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.yesdialog_iv_close);
        RecyclerView rv_lists = (RecyclerView) view.findViewById(R.id.yesdialog_rv_lists);
        YesRankCommonAdapter rankCommonAdapter = new YesRankCommonAdapter(getActivityContext());
        // The dialog shows list_yesdailys as it is when opened; a later response does not rebuild
        // an open dialog.
        rankCommonAdapter.addItems((ArrayList<DailyRankItem>) list_yesdailys);
        rv_lists.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setAdapter(rankCommonAdapter);
        /** 设置弹框监听*/
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesDialog.dismiss();
            }
        });
        yesDialog.setContentView(view);
        yesDialog.show();
    }

    /**
     * 显示规则弹框
     */
    private void showRuleDialog() {
        // The title and rules come from dailyRankType; for any value other than 2, 3 or 4 the
        // layout's own text stays.
        ruleDialog = new Dialog(getActivityContext(), R.style.dialog);
        ruleDialog.setCanceledOnTouchOutside(true); // 点击脱出
        View view = View.inflate(getActivityContext(), R.layout.rule_dialog_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.ruledialog_iv_close);
        TextView tv_message = (TextView) view.findViewById(R.id.ruledialog_tv_message);
        TextView tv_title = (TextView) view.findViewById(R.id.ruledialog_tv_title);
        // Each rule text is set here in code, so changing the rules means editing these strings.
        if (dailyRankType == 2) {
            tv_title.setText("今日抓中榜活动规则");
            tv_message.setText("1、根据抓中的娃娃所在的娃娃机单次抓取售价计算积分，最终按积分进行排序\n" +
                    "2、如果娃娃机打折，则按折扣后价格计算积分\n" +
                    "3、每天晚上23点59分59秒截止活动统计，进入发奖环节\n" +
                    "4、活动结束后，获奖奖品将于次日凌晨以邮件形式发送，注意查收哦~;\n");
        } else if (dailyRankType == 3) {
            tv_title.setText("今日充值榜活动规则");
            tv_message.setText("1、按照充值实际获取的金币数（包括赠送的金币）进行积分计算，选择赠币越多的充值档越划算哦！\n" +
                    "2、每天晚上23点59分59秒截止活动统计，进入发奖环节\n" +
                    "3、活动结束后，获奖奖品将于次日凌晨以邮件形式发送，注意查收哦~;");
        } else if (dailyRankType == 4) {
            tv_title.setText("今日抓取榜活动规则");
            tv_message.setText("1、根据抓取所消耗的金币计算积分，最终按积分进行排序\n"+
                                "2、如果娃娃机打折，则按折扣后价格计算积分\n"+
                                "3、每天晚上23点59分59秒截止活动统计，进入发奖环节\n"+
                                "4、活动结束后，获奖奖品将于次日凌晨以邮件形式发送，注意查收哦\n"
            );
        }
        /** 设置弹框监听*/
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });
        ruleDialog.setContentView(view);
        ruleDialog.show();
    }

    @Override
    public void onPause() {
        // Both dialogs are closed when the fragment pauses, so none stays on screen over another
        // page; each field is null until its dialog is first opened.
        super.onPause();
        if (ruleDialog != null) {
            ruleDialog.dismiss();
        }
        if (yesDialog != null) {
            yesDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dayrank_header_tv_yesday: // 查看昨日排行
                // The yesterday dialog needs the network at the time of the tap, even though its
                // data was fetched at creation.
                if (UIUtils.isNetworkAvailable()) {
                    showYesDialog();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.dayrank_header_tv_rule: //查看排行规则
                // The rules need no network check because their text is built locally.
                showRuleDialog();
                break;
            case R.id.dayrank_header_tv_go: // 立即抓娃娃
                if (UIUtils.isNetworkAvailable()) {
                    // Posts a "rankfragment_finish" event on the default EventBus; what happens
                    // next is decided by its subscribers.
                    EventItem eventItem = new EventItem("rankfragment_finish");
                    EventBus.getDefault().post(eventItem);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }
}
