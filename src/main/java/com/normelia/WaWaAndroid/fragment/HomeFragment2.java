/*
 * Builds the home screen: a tab bar over a ViewPager, a search button and a message button, a
 * pull-to-refresh layout, and an image-danmu strip that shows other players' catches. On creation
 * it reads the login token and calls initData, which posts it and parses the reply into the global
 * equipment and theme lists and into list_tags. It then calls initViewPager, which creates one
 * page fragment per tag. A pull-to-refresh repeats initData and also runs initConfig, which
 * refreshes the global doll-info and exchange-title lists and the stored config strings. EventBus
 * events received between onStart and onStop are passed through mHander to the danmu view on the
 * handler's thread.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.MineEmailActivity;
import com.normelia.WaWaAndroid.activity.SearchActivity;
import com.normelia.WaWaAndroid.adapter.HomeFragmentAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.ExchangeDollTitleItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeH5TagItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *
 * 首页Fragment
 *
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener {
    /**
     * Read once in onCreateView, with "" as the default when no token is stored, and sent as the
     * userToken parameter of every initData request.
     */
    private String userToken;
    private LinearLayout ll_loading;
    private RelativeLayout rl_search,rl_message;
    private TabLayout tl_tab;
    private ViewPager vp_viewPager;
    /**
     * Tag list from the last successful initData: position 0 is always the added 首页 entry, and the
     * entries after it are the server tags, except the one named 新手场. Page i of the ViewPager
     * belongs to entry i.
     */
    private List<HomeH5TagItem> list_tags;
    /**
     * Theme images from the last initData reply. The same objects also go into
     * ConstantUtil.ALLTHEMEIMGLIST, each tag's theme_list ids are resolved against them, and the
     * whole list is handed to the first page fragment.
     */
    private List<HomeThemeItem> list_themeimgs;
    /**
     * Rebuilt on every initViewPager call, in the same order as list_tags.
     */
    private List<BaseFragment> list_fragment;
    private RefreshLayout refreshLayout;
    /**
     * Only this value is handled by mHander; messages with any other what are ignored.
     */
    private static final int PICKUP_DOLL_SUCCESS_CODE = 2001;//用户抓中娃娃时获取的消息码
    private XCImageDanmuView2 mImageDanmuView;
    /**
     * Reassigned to a newly built client on each initConfig call, so each config request uses its
     * own client and timeouts.
     */
    private OkHttpClient okHttpClient;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_home2);
        // The token is fetched before initData runs, because initData only reads the field and
        // never reloads it.
        userToken = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj","");
        // Each time the view is created, isfirst in sps_loginaward is set to false, using an
        // asynchronous apply.
        SharedPreferences sps_loginaward = getActivityContext().getSharedPreferences("sps_loginaward", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps_loginaward.edit();
        editor.putBoolean("isfirst",false);
        editor.apply();
        list_fragment = new ArrayList<>();
        list_tags = new ArrayList<>();
        list_themeimgs = new ArrayList<>();
        // initView must run first: it assigns refreshLayout and ll_loading, which initData and its
        // observer use.
        initView();
        // The first load passes isRefresh false, so finishRefresh is not called on the layout.
        // initConfig is not called here; only a pull-to-refresh requests the config.
        initData(false,refreshLayout);
    }

    /**
     * 初始化视图(1、首次进入app时，加载框2、搜索框3、tab切换条4、viewpager)
     */
    private void initView(){
        ll_loading = (LinearLayout) findViewById(R.id.home_ll_loading);
        rl_search = (RelativeLayout) findViewById(R.id.home_rl_search);
        rl_message = (RelativeLayout) findViewById(R.id.home_rl_message);
        tl_tab = (TabLayout) findViewById(R.id.home_tl_tab);
        vp_viewPager = (ViewPager) findViewById(R.id.home_vp_viewpager);
        refreshLayout = (RefreshLayout) findViewById(R.id.home_srl_smartrefresh);
        mImageDanmuView = (XCImageDanmuView2) findViewById(R.id.home_imagedanmu);
        // Stays visible until initViewPager finishes or the initData request reports an error;
        // both paths set it to GONE.
        ll_loading.setVisibility(View.VISIBLE);//首次进入app，加载框可视，其余情况不可视
        // Only pull-down refresh is used, so load-more is turned off and marked finished. The
        // footer height is shrunk to 0.1 so it takes almost no space.
        refreshLayout.setEnableLoadmore(false);//禁用加载更多功能
        refreshLayout.setLoadmoreFinished(true);//加载完成
        refreshLayout.setFooterHeight(0.1f);//设置底部刷新栏高度
        // A refresh starts two independent requests. Only initData receives the layout and closes
        // the refresh, so the spinner does not wait for initConfig.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                UIUtils.setLogInfo("refresh","refresh");
                //更新config数据，请求标签列表数据
                initConfig();
                initData(true,refreshlayout);
            }
        });
        rl_search.setOnClickListener(this);
        rl_message.setOnClickListener(this);
    }

    /**
     * Falls back to the application context when the fragment is not attached. This covers network
     * callbacks that arrive after detachment, so they can still open SharedPreferences and start
     * activities from a context.
     */
    private Context getActivityContext(){
        Context context = getActivity();
        if (context == null){
            context = UILApplication.getApplication();
        }
        return context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps EventBus from throwing on a second registration if onStart
        // runs again while still registered.
        if(!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering in onStop means danmu events posted while the fragment is stopped are not
        // received.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * No threadMode is given, so EventBus calls this on the posting thread. The UI work is
     * therefore passed on through mHander instead of being done here. Only events with msg
     * "home_danmu" are parsed; their hint is a JSON string.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if(eventItem.getMsg().equals("home_danmu")){
            try{
                JSONObject jsonObject_message = JSON.parseObject(eventItem.getHint());
                // Only messages with code 11002 and hit equal to 1 produce a danmu. Any other code
                // or hit value is dropped silently.
                if(jsonObject_message.getIntValue("code") == 11002){
                    JSONObject jsonObject_player = jsonObject_message.getJSONObject("player");//玩家信息
                    if(jsonObject_message.getIntValue("hit") == 1){//抓到
                        // Message.obtain reuses a pooled Message, and the player's nickname,
                        // avatar and doll name are copied into its Bundle for the handler.
                        Message message = Message.obtain();
                        message.what = PICKUP_DOLL_SUCCESS_CODE;
                        Bundle bundle = new Bundle();
                        bundle.putString("name",jsonObject_player.getString("name"));//用户昵称
                        bundle.putString("avatar",jsonObject_player.getString("avatar"));//用户头像
                        bundle.putString("dollname",jsonObject_message.getString("doll_name"));//被抓娃娃名称
                        bundle.putInt("dollid",jsonObject_message.getIntValue("doll_id"));
                        message.setData(bundle);
                        mHander.sendMessage(message);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs handleMessage on the looper of
     * the thread that built the fragment.
     */
    private Handler mHander = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PICKUP_DOLL_SUCCESS_CODE://用户抓到娃娃
                    Bundle bundle = msg.getData();
                    String username = bundle.getString("name");
                    String userpic = bundle.getString("avatar");
                    String dollname = bundle.getString("dollname");
                    // The view is assigned in initView. The check keeps a message that arrives
                    // before then from failing.
                    if(mImageDanmuView != null){
                        // The text is built as name + " 抓到 " + doll name + " ，太厉害了！". For example,
                        // name "A" and doll "B" give "A 抓到 B ，太厉害了！". The avatar string is passed
                        // along as the image.
                        mImageDanmuView.createDanmuNewImageView2(getActivityContext(),username+" 抓到 "+dollname+" ，太厉害了！",userpic);
                    }
                    break;
            }
        }
    };

    /**
     * 请求config数据，存到内存中
     */
    private void initConfig(){
        // Without a network no request is made and no message is shown, so the stored config and
        // global lists keep their previous contents.
        if(UIUtils.isNetworkAvailable()){
            // The Observable wraps an asynchronous enqueue. subscribe only starts the call on the
            // io scheduler, and the emitter is fed later from OkHttp's callback thread.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try{
                        // The connect and write timeouts are 10 seconds and the read timeout is 20
                        // seconds.
                        okHttpClient = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10,TimeUnit.SECONDS).readTimeout(20,TimeUnit.SECONDS)
                                .build();
                        Request request = new Request.Builder()
                                .url("https://www.dollgame.example/config/allconfig_1.json?time="+System.currentTimeMillis())
                                .build();
                        // onFailure emits nothing, so a failed call produces no event for the
                        // observer and leaves all config data unchanged.
                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if(response.isSuccessful()){
                                    // The body is read once as a string. A blank body is not
                                    // emitted, so the observer gets neither onNext nor onComplete.
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }else {
                                    UIUtils.setLogInfo("WwjPayActivity3","Unexpected code " + response);
                                    response.close();
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // Only an error value of 0 is treated as success. For success, ret.pay
                            // and ret.diamondPay are stored as raw strings under allconfig and
                            // diamondpay in sps_config.
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    if(errorcode == 0){
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        String str_pay = jsonObject_ret.getString("pay");//存储pay信息到sps
                                        String str_diamond = jsonObject_ret.getString("diamondPay");//存储diamond充值页信息到sps
                                        SharedPreferences sps_config = getActivityContext().getSharedPreferences("sps_config", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sps_config.edit();
                                        editor.putString("allconfig",str_pay);
                                        editor.putString("diamondpay",str_diamond);
                                        editor.apply();

                                        // When the doll array is present, the global doll list is
                                        // cleared and refilled in server order. When it is absent,
                                        // the previous list is kept and a toast is shown.
                                        JSONArray jsonArray_dolls = jsonObject_ret.getJSONArray("doll");
                                        if(jsonArray_dolls != null){
                                            ConstantUtil.ALLCONFIG_DOLLINFOLIST.clear();
                                            for(int i=0; i<jsonArray_dolls.size(); i++){
                                                JSONObject jsonObject_doll = jsonArray_dolls.getJSONObject(i);
                                                AllconfigDollInfoItem dollInfoItem = new AllconfigDollInfoItem();
                                                dollInfoItem.setDid(jsonObject_doll.getString("did"));//娃娃ID
                                                dollInfoItem.setName(jsonObject_doll.getString("name"));//娃娃名称
                                                // The image URL is the fixed host, then the returned
                                                // path, then ".webp".
                                                dollInfoItem.setPic("http://www.dollgame.example"+jsonObject_doll.getString("pic")+".webp");//娃娃图片
                                                dollInfoItem.setSize(jsonObject_doll.getString("size"));//娃娃大小
                                                dollInfoItem.setCoins(jsonObject_doll.getString("coins"));//币价格
                                                dollInfoItem.setExchange_point(jsonObject_doll.getString("exchange_point"));//兑换积分
                                                dollInfoItem.setExchange_need_point(jsonObject_doll.getString("exchange_need_point"));//兑换所需积分
                                                dollInfoItem.setDiscount_exchange_need_point(jsonObject_doll.getString("discount_exchange_need_point"));//折扣兑换积分
                                                dollInfoItem.setPostScore(jsonObject_doll.getString("post_score"));//寄送积分
                                                dollInfoItem.setDiamond(jsonObject_doll.getString("diamond"));//钻石价格,"0"表示金币娃娃
                                                // A diamond price above zero marks the doll as a
                                                // diamond doll with isDiamond "0"; any other value
                                                // gives "1". For example, "5" gives "0" and "0"
                                                // gives "1". A non-numeric value throws, and the
                                                // outer catch stops parsing with the list only
                                                // partly filled.
                                                if(Integer.parseInt(dollInfoItem.getDiamond()) > 0){
                                                    //钻石娃娃
                                                    dollInfoItem.setIsDiamond("0");
                                                }else{
                                                    //币娃娃
                                                    dollInfoItem.setIsDiamond("1");
                                                }

                                                ConstantUtil.ALLCONFIG_DOLLINFOLIST.add(dollInfoItem);
                                            }
                                        }else {
                                            UIUtils.showToast("获取信息失败");
                                        }

                                        // dollExchangeCat is an object whose keys are category ids
                                        // and whose values are names. The order of its keys is not
                                        // relied on, because the list is sorted afterwards. A
                                        // missing or empty object leaves the previous title list
                                        // as it is.
                                        JSONObject jsonObject_exchangeTitles = jsonObject_ret.getJSONObject("dollExchangeCat");//获取分类标题
                                        if(jsonObject_exchangeTitles != null && jsonObject_exchangeTitles.size() > 0){
                                            ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.clear();
                                            for(Iterator iterator = jsonObject_exchangeTitles.keySet().iterator(); iterator.hasNext();){
                                                String key_num = iterator.next().toString();
                                                String value_name = jsonObject_exchangeTitles.getString(key_num);
                                                ExchangeDollTitleItem titleItem = new ExchangeDollTitleItem();
                                                titleItem.setId(key_num);
                                                titleItem.setName(value_name);
                                                ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.add(titleItem);
                                            }
                                            //对适配器数据进行排序
                                            Collections.sort(ConstantUtil.DOLLEXCHANGE_PAGETITLELIST, new Comparator<ExchangeDollTitleItem>() {
                                                @Override
                                                public int compare(ExchangeDollTitleItem titleItem, ExchangeDollTitleItem t1) {
                                                    // Ids are compared as integers, so "2" comes before
                                                    // "10", unlike in a string sort. A non-numeric id
                                                    // throws inside the sort, and the exception is
                                                    // caught by the outer try.
                                                    return  Integer.valueOf(titleItem.getId()).compareTo(Integer.valueOf(t1.getId()));
                                                }
                                            });
                                        }
                                    }else {
                                        // For a non-zero error code, the server's msg is shown as
                                        // a toast and none of the stored data changes.
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                }catch (Exception e){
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
     * 请求后台接口(1、全屏幕娃娃2、标签列表)
     */
    private void initData(final boolean isRefresh, final RefreshLayout refreshlayout){
        // Without a network the request is skipped entirely. Neither onError nor initViewPager
        // runs, so the loading box and any active refresh are not closed here.
        if(UIUtils.isNetworkAvailable()){
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try{
                        // The request body holds the stored token and a fixed client identifier.
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken",userToken);
                        jsonObject_params.put("client","android_v1");
                        OkhttpUtil.post("https://arproxy.api.dollgame.example/?c=api&a=allVirtualListTag", jsonObject_params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","failed");
                                // A transport failure is sent to onError, which closes the refresh
                                // and hides the loading box.
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if(response.isSuccessful()){
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }else {
                                    response.close();
                                    // A non-2xx response is closed and turned into an IOException,
                                    // so it follows the same onError path as a network failure.
                                    emitter.onError(new IOException("Unexpected code " + response));
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    // The refresh is closed as soon as a non-blank reply arrives,
                                    // before parsing, so a parse error still ends the spinner.
                                    if(isRefresh){
                                        refreshlayout.finishRefresh();//关闭刷新
                                    }
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    if(errorcode == 0){
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        JSONArray jsonArray_list = jsonObject_ret.getJSONArray("list");
                                        // The global equipment list is cleared first and then
                                        // filled in server order. If parsing fails partway, the
                                        // list is left partly filled.
                                        ConstantUtil.ALLEQUIPLIST.clear();//先清空list数据，然后保存
                                        for(int i=0; i<jsonArray_list.size(); i++){
                                            HomeEquipItem homeEquipItem = new HomeEquipItem();
                                            JSONObject jsonObject_item = jsonArray_list.getJSONObject(i);
                                            homeEquipItem.setEid(jsonObject_item.getString("eid"));
                                            homeEquipItem.setMid(jsonObject_item.getString("mid"));
                                            homeEquipItem.setName(jsonObject_item.getString("name"));//娃娃名称
                                            // The host is prefixed to the returned path. Unlike
                                            // the config doll images, no ".webp" suffix is added.
                                            homeEquipItem.setPic("http://www.dollgame.example"+jsonObject_item.getString("pic"));//娃娃地址
                                            homeEquipItem.setFlag(jsonObject_item.getString("flag"));//标签1
                                            homeEquipItem.setFlag2(jsonObject_item.getString("flag2"));//标签2
                                            homeEquipItem.setFlag_rand(jsonObject_item.getString("flag_rand"));//标签随机
                                            homeEquipItem.setPrice(jsonObject_item.getString("price"));//原价格
                                            homeEquipItem.setDiscountPrice(jsonObject_item.getString("discountPrice"));//当前价格
                                            homeEquipItem.setLuckyFlag(jsonObject_item.getString("luckyFlag"));//是否支持幸运值模式(0仅支持普通模式，1支持幸运值模式)
                                            homeEquipItem.setDollSize(jsonObject_item.getString("dollSize"));//娃娃尺寸
                                            homeEquipItem.setSortId(jsonObject_item.getString("sortId"));
                                            homeEquipItem.setMaster_head(jsonObject_item.getString("master_head"));//谁抓中了娃娃的头像。类型是头像路径
                                            homeEquipItem.setMaster_uid(jsonObject_item.getString("master_uid"));//谁抓中了娃娃的Uid
                                            homeEquipItem.setMaster_catched(jsonObject_item.getString("master_catched"));//谁抓中了娃娃。有可能是"", 如果谁抓中了就是相应的文案
                                            homeEquipItem.setType(jsonObject_item.getString("type"));
                                            homeEquipItem.setShelftime(jsonObject_item.getString("shelftime"));
                                            String str_dollId = jsonObject_item.getString("dollId");
                                            // Only the part before the first colon is kept as the
                                            // doll id. For example, "12:34" gives "12", and "56"
                                            // is stored unchanged.
                                            if(str_dollId.contains(":")){
                                                //带有冒号的格式XX:YY，取冒号前的娃娃ID
                                                String dollid = str_dollId.substring(0,str_dollId.indexOf(":"));//单个娃娃ID
                                                homeEquipItem.setDollId(dollid);
                                            }else{
                                                //没有冒号，直接填充娃娃ID
                                                homeEquipItem.setDollId(str_dollId);
                                            }
                                            //判断是否支持直拍
                                            if(homeEquipItem.getType().equals("2")){
                                                homeEquipItem.setFront_stream(jsonObject_item.getString("front_stream"));//前摄
                                                homeEquipItem.setSide_stream(jsonObject_item.getString("side_stream"));//侧摄
                                            }else {
                                                //如果是普通截图
                                                homeEquipItem.setFront_stream("");//前摄
                                                homeEquipItem.setSide_stream("");//侧摄
                                            }

                                            homeEquipItem.setDiamondPrice(jsonObject_item.getString("diamond"));//钻石价格
                                            homeEquipItem.setDiamondDiscountPrice(jsonObject_item.getString("discountDiamond"));//钻石折扣价格
                                            //先判断当前是展示钻石价格还是币价格，然后取折扣价格(有效时)或原价格作为实际价格
                                            if(Integer.parseInt(homeEquipItem.getDiamondPrice()) > 0){
                                                //钻石娃娃
                                                homeEquipItem.setIsDiamond("0");
                                                homeEquipItem.setDiamondSort(1);
                                                homeEquipItem.setRealPrice(!homeEquipItem.getDiamondPrice().equals(homeEquipItem.getDiamondDiscountPrice()) && !homeEquipItem.getDiamondDiscountPrice().equals("0") ? homeEquipItem.getDiamondDiscountPrice() : homeEquipItem.getDiamondPrice());
                                            }else{
                                                //币娃娃
                                                homeEquipItem.setIsDiamond("1");
                                                homeEquipItem.setDiamondSort(0);
                                                homeEquipItem.setRealPrice(!homeEquipItem.getPrice().equals(homeEquipItem.getDiscountPrice()) && !homeEquipItem.getDiscountPrice().equals("0") ? homeEquipItem.getDiscountPrice() : homeEquipItem.getPrice());
                                            }
                                            ConstantUtil.ALLEQUIPLIST.add(homeEquipItem);
                                        }


                                        // The theme images are parsed before the tags, because
                                        // each tag's theme_list is resolved against
                                        // list_themeimgs. The same objects are added both to the
                                        // fragment's list and to the global list.
                                        list_themeimgs.clear();
                                        ConstantUtil.ALLTHEMEIMGLIST.clear();
                                        JSONArray jsonArray_themeimgs = jsonObject_ret.getJSONArray("themeList");//解析主题图数据
                                        for(int i=0; i<jsonArray_themeimgs.size(); i++){
                                            JSONObject jsonObject_themeimg = jsonArray_themeimgs.getJSONObject(i);
                                            HomeThemeItem homeThemeItem = new HomeThemeItem();
                                            homeThemeItem.setId(jsonObject_themeimg.getString("id"));//主题ID
                                            homeThemeItem.setName(jsonObject_themeimg.getString("name"));//主题名称
                                            homeThemeItem.setPic("http://www.dollgame.example"+jsonObject_themeimg.getString("pic"));//主题轮播图
                                            list_themeimgs.add(homeThemeItem);
                                            ConstantUtil.ALLTHEMEIMGLIST.add(homeThemeItem);
                                        }

                                        list_tags.clear();
                                        JSONArray jsonArray_tags = jsonObject_ret.getJSONArray("tagList");
                                        for(int i=0; i<jsonArray_tags.size(); i++){
                                            HomeH5TagItem homeH5TagItem = new HomeH5TagItem();
                                            JSONObject jsonObject_item = jsonArray_tags.getJSONObject(i);
                                            homeH5TagItem.setId(jsonObject_item.getString("id"));//标签ID
                                            homeH5TagItem.setName(jsonObject_item.getString("name"));//标签名称
                                            homeH5TagItem.setSortId(jsonObject_item.getString("sortId"));

                                            //equip_list和theme_list处理
                                            JSONArray jsonArray_tagequiplist = jsonObject_item.getJSONArray("equip_list");
                                            // Equipment ids are read as ints and stored as decimal
                                            // strings. For example, 7 is stored as "7".
                                            List<String> list_tagequiplist = new ArrayList<>();
                                            for(int j=0; j<jsonArray_tagequiplist.size(); j++){
                                                list_tagequiplist.add(jsonArray_tagequiplist.getIntValue(j)+"");
                                            }
                                            homeH5TagItem.setEquip_list(list_tagequiplist);

                                            JSONArray jsonArray_themelist = jsonObject_item.getJSONArray("theme_list");
                                            List<HomeThemeItem> list_themelist = new ArrayList<>();
                                            // Each theme id is kept only if it matches the id of a
                                            // parsed theme image, in theme_list order. Unknown ids
                                            // are dropped, and if two images share an id, both are
                                            // added.
                                            for(int j=0; j<jsonArray_themelist.size(); j++){
                                                for(int k=0; k<list_themeimgs.size(); k++){
                                                    if((jsonArray_themelist.getIntValue(j)+"").equals(list_themeimgs.get(k).getId())){
                                                        list_themelist.add(list_themeimgs.get(k));
                                                    }
                                                }
                                            }
                                            homeH5TagItem.setTheme_list(list_themelist);
                                            // The tag named 新手场 is parsed but not added, so it
                                            // gets no page.
                                            if(!homeH5TagItem.getName().equals("新手场")){
                                                //新手场砍掉
                                                list_tags.add(homeH5TagItem);
                                            }
                                        }

                                        // The raw typeList string is stored under type in the
                                        // equiptype preferences for use elsewhere.
                                        String typelist = jsonObject_ret.getString("typeList");//存储娃娃类别信息到sps
                                        SharedPreferences sps_typelist = getActivityContext().getSharedPreferences("equiptype", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sps_typelist.edit();
                                        editor.putString("type",typelist);
                                        editor.apply();

                                        // The added 首页 tag has a name and sortId "1" but no id.
                                        // Putting it at index 0 is what lets initViewPager pair
                                        // the first page with the recommendation fragment.
                                        HomeH5TagItem homeH5TagItem = new HomeH5TagItem();
                                        homeH5TagItem.setName("首页");
                                        homeH5TagItem.setSortId("1");
                                        list_tags.add(0,homeH5TagItem);//一定放在第一个位置，首页
                                        initViewPager(list_tags);
                                    }else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On error the refresh is closed only if one was started. The loading
                            // box is always hidden, even though no pages are built.
                            if(isRefresh){
                                refreshlayout.finishRefresh();//关闭刷新
                            }
                            ll_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * viewpager数据填充
     * @param tagItems
     */
    private void initViewPager(final List<HomeH5TagItem> tagItems){
        // Each call replaces every page. Old fragments are dropped from the list and a new adapter
        // is set below.
        if(list_fragment != null){
            list_fragment.clear();
        }
        // The loop starts at 1 because position 0 is the 首页 entry. Tag i gets index i and its own
        // parcelled tag item, so the indexes run from 1 to size minus 1.
        for(int i=1; i<tagItems.size(); i++){
            HomeOtherFragment homeOtherFragment = new HomeOtherFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);//传递到子Fragment的序号
            bundle.putParcelable("tagItem",tagItems.get(i));
            homeOtherFragment.setArguments(bundle);
            list_fragment.add(homeOtherFragment);
        }

        //加上首页数据
        HomeRecoFragment homeRecoFragment = new HomeRecoFragment();
        Bundle bundle = new Bundle();
        // The list is declared as List, so it is cast to ArrayList for putParcelableArrayList.
        // This works because onCreateView creates it as an ArrayList.
        bundle.putParcelableArrayList("themelist", (ArrayList<? extends Parcelable>) list_themeimgs);
        homeRecoFragment.setArguments(bundle);
        // Inserted at position 0 so that fragment positions match tagItems positions, which the
        // adapter receives together with the fragments.
        list_fragment.add(0,homeRecoFragment);


        // The loading box is hidden here, once the page list is ready.
        ll_loading.setVisibility(View.GONE);

        //viewpager填充
        HomeFragmentAdapter viewPagerAdapter = new HomeFragmentAdapter(getActivity().getSupportFragmentManager(),list_fragment,tagItems);
        vp_viewPager.setAdapter(viewPagerAdapter);
        // Keeps one page on each side of the current page alive.
        vp_viewPager.setOffscreenPageLimit(1);//加载前后多1个界面
        // setupWithViewPager creates the tabs from the adapter's pages, so it must come after
        // setAdapter.
        tl_tab.setupWithViewPager(vp_viewPager);//将tab与viewpager绑定,数据填充

        //设置Tablayout模式
        if(list_fragment.size() > 5){
            //如果大于5个，可以滑动
            tl_tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else {
            //不超过5个，均匀等分填充
            tl_tab.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons open their screen only when the network is available. Otherwise they show
        // the shared not-connected toast.
        switch (v.getId()){
            case R.id.home_rl_search://搜索界面
                if(UIUtils.isNetworkAvailable()){
                    Intent intent = new Intent(getActivityContext(), SearchActivity.class);
                    startActivity(intent);
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.home_rl_message:
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_email = new Intent(getActivityContext(), MineEmailActivity.class);
                    startActivity(intent_email);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
}
