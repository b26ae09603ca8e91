/*
 * Shows the signed-in user's dolls and lets them pick dolls and quantities, then sell them for
 * coins or diamonds or hand them to the pickup screen. onCreate reads the token and registers on
 * EventBus. initDolls then builds a catalogue from the configured dolls, and initDataNew fetches
 * the user's holdings and matches them by did into mineDollInfoItemList for the list adapter.
 * Selection changes arrive as EventItem events and update selectDollInfoItemList along with the
 * running totals sellNum, sellDiamondNum and dollSelectNum. The sell and pickup buttons read those
 * totals. A sale trims the inventory and resets the selection, while pickup first checks stock and
 * the recharge-based extraction limits.
 */
package com.normelia.WaWaAndroid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.MineDollAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.ExtractRuleItem;
import com.normelia.WaWaAndroid.domain.SellDollItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

//我的娃娃
public class MineDollsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    /**
     * Catalogue built from the configured dolls in initDolls. It is never shown directly;
     * initDataNew uses its did values and prices to build the owned list.
     */
    private List<DollInfoItem> dollInfoItemList ;
    //解除绑定
    private Unbinder unbinder;
    //当前登录用户token
    private String userToken;

    @BindView(R.id.minedolls_iv_back)
    ImageView iv_back;

    @BindView(R.id.minedolls_rv_lists)
    ListView rv_lists;

    @BindView(R.id.minedolls_iv_nodoll)
    ImageView iv_nodoll;

    /**
     * Select-all icon. Both the select-all toggle in onClick and single-row taps in onItemClick
     * keep it in step with selectDidList.
     */
    @BindView(R.id.minedolls_iv_allselect)
    ImageView iv_allselect;
    /**
     * Container for the select-all control, made visible only when the user owns at least one
     * doll.
     */
    @BindView(R.id.minedolls_rl_allselect)
    RelativeLayout rl_allselect;

    /**
     * Tappable select-all area whose clicks go to the minedolls_rl_allselect_text case in onClick.
     */
    @BindView(R.id.minedolls_rl_allselect_text)
    RelativeLayout rl_select;

    /**
     * Bottom action bar holding the totals and the sell and pickup buttons, hidden whenever the
     * owned list is empty.
     */
    @BindView(R.id.minedolls_rl_bottom)
    RelativeLayout rl_bottom;

    /**
     * Null until the first load finds owned dolls. It is replaced with a new instance after every
     * successful sale so the list reflects the trimmed inventory.
     */
    private MineDollAdapter mineDollAdapter;

    //选择的娃娃did集合
    private List<String> selectDidList;

    /**
     * Sell button, handled by the minedolls_ll_selldoll case in onClick.
     */
    @BindView(R.id.minedolls_ll_selldoll)
    LinearLayout ll_selldoll;

    /**
     * Loading indicator, shown by initView and hidden when the fetch delivers a body or fails.
     */
    @BindView(R.id.minedolls_ll_loading)
    LinearLayout ll_loading;

    /**
     * The user's owned dolls, one entry per matched did. ListView positions and EventItem.getPos()
     * index into it, so its order has to match what the adapter shows.
     */
    private List<DollInfoItem> mineDollInfoItemList;
    /**
     * Summary line with the selected count and the summed postscore of the selection.
     */
    @BindView(R.id.minedolls_tv_message)
    TextView tv_selectDollMessage;
    /**
     * Coin value of the current selection, mirrored from sellNum.
     */
    @BindView(R.id.minedolls_tv_sellcoin)
    TextView tv_sellcoin;

    /**
     * Diamond value of the current selection, mirrored from sellDiamondNum.
     */
    @BindView(R.id.minedolls_tv_selldiamond)
    TextView tv_selldiamond;

    //全选按钮
    private boolean isAllSelect = false;

    //可以出售的金币
    private int sellNum = 0;

    //可以出售的钻石
    private int sellDiamondNum=0;

    //选中的娃娃总数量
    private int dollSelectNum=0;

    //选中的娃娃集合
    private List<DollInfoItem> selectDollInfoItemList;

    //选择提取的页值
    private int choiceId = 2;

    /**
     * Kept as a field so the sale success callback and onDestroy can dismiss it after the click
     * handler that built it has returned.
     */
    private Dialog dialog_selldoll;

    /**
     * Pickup button, handled by the minedolls_tv_pickup case in onClick.
     */
    @BindView(R.id.minedolls_tv_pickup)
    TextView tv_pickup;

    /**
     * Extraction limits from the server, each pairing a recharge threshold with a maximum doll
     * count. It stays null until a load succeeds and is sorted ascending by threshold just before
     * each pickup check.
     */
    private List<ExtractRuleItem> list_rules;
    //充值金额
    private double payTotal;
    //已经提取的数量
    private int extractNum;

    /**
     * The order of steps matters here: views must be bound before initView touches them, and the
     * lists must exist before registering, because event handlers read and write them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_dolls);
        unbinder = ButterKnife.bind(this);
        // Token saved at login; it falls back to an empty string when no login has been stored.
        userToken = getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        dollInfoItemList = new ArrayList<>();
        mineDollInfoItemList = new ArrayList<>();
        selectDidList = new ArrayList<>();
        selectDollInfoItemList = new ArrayList<>();
        // Registered here and unregistered in onDestroy, so events reach this activity only while
        // it exists.
        EventBus.getDefault().register(this);
        initView();
        initDolls();
    }

    /**
     * Copies each configured doll into a DollInfoItem and starts the fetch only when at least one
     * exists. If the config list is null, nothing runs and the loading view stays up; when
     * offline, only a toast is shown.
     */
    private void initDolls(){
        if (UIUtils.isNetworkAvailable()) {
            //获取配置的娃娃
            final List<AllconfigDollInfoItem> allconfigDollInfoItemList = UIUtils.getConfigDollInfoList(this);
            if(allconfigDollInfoItemList!=null){
                for(int i = 0;i<allconfigDollInfoItemList.size();i++){
                    DollInfoItem dollInfoItem = new DollInfoItem();
                    AllconfigDollInfoItem confingDollItem = allconfigDollInfoItemList.get(i);
                    dollInfoItem.setDid(confingDollItem.getDid());
                    dollInfoItem.setName(confingDollItem.getName());
                    dollInfoItem.setPic(confingDollItem.getPic());
                    dollInfoItem.setCoins(confingDollItem.getCoins());
                    dollInfoItem.setPostsocre(confingDollItem.getPostScore());
                    dollInfoItem.setIsDiamond(confingDollItem.getIsDiamond());
                    dollInfoItem.setDiamond(confingDollItem.getDiamond());
                    dollInfoItemList.add(dollInfoItem);
                }
                // Fetching is pointless without a catalogue, because owned dolls are shown only
                // when their did matches a catalogue entry.
                if(dollInfoItemList.size()>0){
                    initDataNew();
                }
                else{
                    UIUtils.showToast("获取信息失败");
                }
            }
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * Wraps OkHttp's asynchronous callback in an Observable. subscribeOn(io) only moves the
     * enqueue call, and the emitter fires from OkHttp's callback thread. observeOn switches
     * delivery to the main thread with errors not delayed and a buffer of 100, so the observer can
     * touch views.
     */
    private void initDataNew(){
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_minedolls = new JSONObject();
                        // The request body carries only the user token; the server identifies the
                        // user from it.
                        jsonObject_minedolls.put("userToken", userToken);
                        //获取我的信息
                        OkhttpUtil.post("https://wx.api.dollshop.example/?c=user&a=mineDollsNew", jsonObject_minedolls, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                // A transport failure goes to onError, which hides the loading
                                // view and shows a failure toast.
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only a successful response with a non-blank body emits. In the
                                // other cases nothing reaches the observer, so no observer
                                // callback runs and the loading view stays visible.
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                // After onDestroy, ButterKnife's unbind sets the bound views to
                                // null, so a late response must check before touching them.
                                if(ll_loading!=null){
                                    ll_loading.setVisibility(View.GONE);
                                }
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // The server reports success with error == 0; any other code
                                    // shows the server's msg field as a toast and leaves the lists
                                    // untouched.
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        JSONObject jsonObject_minedolls = jsonObject_ret.getJSONObject("mineDolls");

                                        // payTotal (total recharged) and extractNum (dolls already
                                        // extracted) are read later by the pickup limit check in
                                        // onClick.
                                        payTotal = jsonObject_minedolls.getDoubleValue("payTotal");
                                        //已经提取的数量
                                        extractNum =  jsonObject_minedolls.getIntValue("extractNum");
                                        // Each rule pairs a payTotal threshold with num, the
                                        // extraction cap that applies while the recharge total is
                                        // below that threshold.
                                        JSONArray jsonArray_rule = jsonObject_minedolls.getJSONArray("extractLimit");
                                        list_rules = new ArrayList<>();
                                        for(int i =0;i<jsonArray_rule.size();i++){
                                            JSONObject jsonObject_rule = jsonArray_rule.getJSONObject(i);
                                            ExtractRuleItem ruleItem = new ExtractRuleItem();
                                            ruleItem.setPayTotal(jsonObject_rule.getDoubleValue("payTotal"));
                                            ruleItem.setNum(jsonObject_rule.getIntValue("num"));
                                            list_rules.add(ruleItem);
                                        }

                                        //是否有收货地址信息 有则缓存起来
                                        JSONObject jsonObject_address = jsonObject_minedolls.getJSONObject("address");
                                        if(jsonObject_address!=null ){
                                            SharedPreferences sps = getSharedPreferences("sps_address", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sps.edit();
                                            editor.putBoolean("isaddress",true);
                                            editor.putString("addressjson",jsonObject_address.toString());
                                            editor.apply();
                                        }
                                        else{
                                            SharedPreferences sps = getSharedPreferences("sps_address", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor = sps.edit();
                                            editor.putBoolean("isaddress",false);
                                            editor.putString("addressjson","");
                                            editor.apply();
                                        }

                                        // The dolls object is keyed by did, and each value holds
                                        // num (owned count) and stock.
                                        JSONObject jsonObject_dolls = jsonObject_minedolls.getJSONObject("dolls");
                                        if (jsonObject_dolls != null) {
                                            // Copied into a map first so the matching loop below
                                            // can scan did keys repeatedly.
                                            HashMap<String,JSONObject> map_dolls = new HashMap<>();
                                            if (jsonObject_dolls.size() > 0) {
                                                //我的娃娃
                                                Set<String> set_dolls = jsonObject_dolls.keySet();
                                                Iterator iterator = set_dolls.iterator();
                                                while (iterator.hasNext()) {
                                                    String key_num = iterator.next().toString();
                                                    JSONObject jsonObject_doll = jsonObject_dolls.getJSONObject(key_num);
                                                    map_dolls.put(key_num,jsonObject_doll);
                                                }

                                                //与配置的娃娃匹配
                                                for (int i = 0; i < dollInfoItemList.size(); i++) {
                                                    String did = dollInfoItemList.get(i).getDid();
                                                    for (Map.Entry<String,JSONObject> entry : map_dolls.entrySet()) {
                                                        String key = entry.getKey();
                                                        JSONObject jsonObject_dollItem = entry.getValue();
                                                        if (key.equals(did)) {
                                                            DollInfoItem dollInfoItem = new DollInfoItem();
                                                            dollInfoItem.setDid(did);
                                                            dollInfoItem.setName(dollInfoItemList.get(i).getName());
                                                            dollInfoItem.setPic(dollInfoItemList.get(i).getPic());
                                                            dollInfoItem.setCoins(dollInfoItemList.get(i).getCoins());
                                                            dollInfoItem.setMineNum(jsonObject_dollItem.getIntValue("num"));
                                                            // selectNum starts equal to the owned count, so a
                                                            // row's default quantity is everything the user
                                                            // owns.
                                                            dollInfoItem.setSelectNum(jsonObject_dollItem.getIntValue("num"));
                                                            dollInfoItem.setStock(jsonObject_dollItem.getString("stock"));
                                                            dollInfoItem.setPostsocre(dollInfoItemList.get(i).getPostsocre());
                                                            dollInfoItem.setIsDiamond(dollInfoItemList.get(i).getIsDiamond());
                                                            dollInfoItem.setDiamond(dollInfoItemList.get(i).getDiamond());
                                                            mineDollInfoItemList.add(dollInfoItem);
                                                        }
                                                    }
                                                }

                                                // Lists and bottom controls appear only when at
                                                // least one owned doll matched; otherwise the empty
                                                // image shows. The same empty layout is also used
                                                // when dolls is empty or missing.
                                                if (mineDollInfoItemList.size() > 0) {
                                                    iv_nodoll.setVisibility(View.GONE);
                                                    rv_lists.setVisibility(View.VISIBLE);
                                                    rl_bottom.setVisibility(View.VISIBLE);
                                                    rl_allselect.setVisibility(View.VISIBLE);

                                                    mineDollAdapter = new MineDollAdapter(MineDollsActivity.this, mineDollInfoItemList);
                                                    rv_lists.setAdapter(mineDollAdapter);
                                                } else {
                                                    iv_nodoll.setVisibility(View.VISIBLE);
                                                    rv_lists.setVisibility(View.GONE);
                                                    rl_bottom.setVisibility(View.GONE);
                                                    rl_allselect.setVisibility(View.GONE);
                                                }
                                            } else {
                                                iv_nodoll.setVisibility(View.VISIBLE);
                                                rv_lists.setVisibility(View.GONE);
                                                rl_bottom.setVisibility(View.GONE);
                                                rl_allselect.setVisibility(View.GONE);
                                            }
                                        } else {
                                            iv_nodoll.setVisibility(View.VISIBLE);
                                            rv_lists.setVisibility(View.GONE);
                                            rl_bottom.setVisibility(View.GONE);
                                            rl_allselect.setVisibility(View.GONE);
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                } catch (Exception e) {
                                    // Any parse failure, such as a missing ret or mineDolls
                                    // object, falls back to the empty-state layout. The null
                                    // checks cover a response that arrives after unbind.
                                    if(iv_nodoll!=null){
                                        iv_nodoll.setVisibility(View.VISIBLE);
                                    }
                                    if(rv_lists!=null){
                                        rv_lists.setVisibility(View.GONE);
                                        rl_bottom.setVisibility(View.GONE);
                                        rl_allselect.setVisibility(View.GONE);
                                    }
                                    e.printStackTrace();
                                }
                            }else{
                                UIUtils.showToast("获取我的娃娃信息失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Reached only through onFailure's emitter.onError. Non-successful
                            // HTTP responses never get here.
                            if(ll_loading!=null){
                                ll_loading.setVisibility(View.GONE);
                            }
                            UIUtils.showToast("获取我的娃娃信息失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * The loading view stays visible until initDataNew's observer hides it. Row taps go to
     * onItemClick and all buttons go to onClick.
     */
    private void initView() {
        ll_loading.setVisibility(View.VISIBLE);
        rv_lists.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
        rl_select.setOnClickListener(this);
        tv_pickup.setOnClickListener(this);
        ll_selldoll.setOnClickListener(this);
    }

    //EventBus接收事件信息
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {

        // Dispatches on the message text. adddoll and mainadddoll add dollNum units of the row at
        // getPos(), subdoll removes dollNum units, and addimg and subimg change the row by one
        // unit while dollNum carries its new count.
        if (eventItem.getMsg().equals("adddoll")) {
            //我的娃娃被选择
            if(selectDollInfoItemList.contains(mineDollInfoItemList.get(eventItem.getPos()))){
                selectDollInfoItemList.remove(mineDollInfoItemList.get(eventItem.getPos()));

                DollInfoItem dollInfoItem = new DollInfoItem();
                dollInfoItem.setDid(mineDollInfoItemList.get(eventItem.getPos()).getDid());
                dollInfoItem.setName(mineDollInfoItemList.get(eventItem.getPos()).getName());
                dollInfoItem.setPic(mineDollInfoItemList.get(eventItem.getPos()).getPic());
                dollInfoItem.setCoins(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                dollInfoItem.setMineNum(mineDollInfoItemList.get(eventItem.getPos()).getMineNum());
                dollInfoItem.setSelectNum(eventItem.getDollNum());
                dollInfoItem.setStock(mineDollInfoItemList.get(eventItem.getPos()).getStock());
                dollInfoItem.setPostsocre(mineDollInfoItemList.get(eventItem.getPos()).getPostsocre());
                dollInfoItem.setIsDiamond(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond());
                dollInfoItem.setDiamond(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                selectDollInfoItemList.add(dollInfoItem);
            }
            else{
                DollInfoItem dollInfoItem = new DollInfoItem();
                dollInfoItem.setDid(mineDollInfoItemList.get(eventItem.getPos()).getDid());
                dollInfoItem.setName(mineDollInfoItemList.get(eventItem.getPos()).getName());
                dollInfoItem.setPic(mineDollInfoItemList.get(eventItem.getPos()).getPic());
                dollInfoItem.setCoins(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                dollInfoItem.setMineNum(mineDollInfoItemList.get(eventItem.getPos()).getMineNum());
                dollInfoItem.setSelectNum(eventItem.getDollNum());
                dollInfoItem.setStock(mineDollInfoItemList.get(eventItem.getPos()).getStock());
                dollInfoItem.setPostsocre(mineDollInfoItemList.get(eventItem.getPos()).getPostsocre());
                dollInfoItem.setIsDiamond(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond());
                dollInfoItem.setDiamond(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                selectDollInfoItemList.add(dollInfoItem);
            }

            // By this code's convention, isDiamond "1" marks a coin doll priced in coins, and any
            // other value is priced in diamonds. The price strings go through Integer.parseInt, so
            // a non-numeric price throws NumberFormatException.
            if(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond().equals("1"))
            { //是金币娃娃
                // Adds price × chosen units; a coin price of "10" with dollNum 3 raises sellNum by
                // 30.
                sellNum += Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getCoins()) * eventItem.getDollNum();
                tv_sellcoin.setText(sellNum + "");
            }
            else{
                //是钻石娃娃
                sellDiamondNum+= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getDiamond()) * eventItem.getDollNum();
                tv_selldiamond.setText(sellDiamondNum+"");
            }
            // Running unit count. It guards the sell and pickup buttons and is checked against the
            // extraction limit.
            dollSelectNum += eventItem.getDollNum();

            //计算总积分
            int postscore = 0;

            // The postscore total is recomputed over the whole selection rather than adjusted by a
            // delta, so it always matches each entry's current selectNum. For example, entries
            // with postsocre "5"×2 and "8"×1 sum to 18.
            for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
            }
            // Shows the selected unit count and summed postscore, noting that shipping must be
            // paid below 20.
            tv_selectDollMessage.setText("【选中"+dollSelectNum+"】包邮积分"+postscore+"，未满20需要支付运费");
        } else if (eventItem.getMsg().equals("subdoll")) {
            //我的娃娃被取消
            for(int i = 0;i<selectDollInfoItemList.size();i++){
                if(selectDollInfoItemList.get(i).getDid()==mineDollInfoItemList.get(eventItem.getPos()).getDid())
                {
                    selectDollInfoItemList.remove(i);
                }
            }

            // Mirrors the adddoll arithmetic with subtraction, so a select and unselect pair with
            // the same dollNum brings sellNum, sellDiamondNum and dollSelectNum back to their
            // earlier values.
            if(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond().equals("1"))
            {
                sellNum -= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getCoins()) * eventItem.getDollNum();
                tv_sellcoin.setText(sellNum + "");
            }
            else{
                //是钻石娃娃
                sellDiamondNum-= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getDiamond()) * eventItem.getDollNum();
                tv_selldiamond.setText(sellDiamondNum+"");
            }
            dollSelectNum -= eventItem.getDollNum();

            //调整提取积分
            int postscore = 0;

            // Recomputed over what remains after the removal loop above.
            for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
            }
            tv_selectDollMessage.setText("【选中"+dollSelectNum+"】包邮积分"+postscore+"，未满20需要支付运费");
        }else if (eventItem.getMsg().equals("mainadddoll")) {
            //我的娃娃被选择
            if(selectDollInfoItemList.contains(mineDollInfoItemList.get(eventItem.getPos()))){
                selectDollInfoItemList.remove(mineDollInfoItemList.get(eventItem.getPos()));

                DollInfoItem dollInfoItem = new DollInfoItem();
                dollInfoItem.setDid(mineDollInfoItemList.get(eventItem.getPos()).getDid());
                dollInfoItem.setName(mineDollInfoItemList.get(eventItem.getPos()).getName());
                dollInfoItem.setPic(mineDollInfoItemList.get(eventItem.getPos()).getPic());
                dollInfoItem.setCoins(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                dollInfoItem.setMineNum(mineDollInfoItemList.get(eventItem.getPos()).getMineNum());
                dollInfoItem.setSelectNum(eventItem.getDollNum());
                dollInfoItem.setStock(mineDollInfoItemList.get(eventItem.getPos()).getStock());
                dollInfoItem.setPostsocre(mineDollInfoItemList.get(eventItem.getPos()).getPostsocre());
                dollInfoItem.setIsDiamond(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond());
                dollInfoItem.setDiamond(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                selectDollInfoItemList.add(dollInfoItem);
            }
            else{
                DollInfoItem dollInfoItem = new DollInfoItem();
                dollInfoItem.setDid(mineDollInfoItemList.get(eventItem.getPos()).getDid());
                dollInfoItem.setName(mineDollInfoItemList.get(eventItem.getPos()).getName());
                dollInfoItem.setPic(mineDollInfoItemList.get(eventItem.getPos()).getPic());
                dollInfoItem.setCoins(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                dollInfoItem.setMineNum(mineDollInfoItemList.get(eventItem.getPos()).getMineNum());
                dollInfoItem.setSelectNum(eventItem.getDollNum());
                dollInfoItem.setStock(mineDollInfoItemList.get(eventItem.getPos()).getStock());
                dollInfoItem.setPostsocre(mineDollInfoItemList.get(eventItem.getPos()).getPostsocre());
                dollInfoItem.setIsDiamond(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond());
                dollInfoItem.setDiamond(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                selectDollInfoItemList.add(dollInfoItem);
            }

            if(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond().equals("1"))
            { //是金币娃娃
                sellNum += Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getCoins()) * eventItem.getDollNum();
                tv_sellcoin.setText(sellNum + "");
            }
            else{
                //是钻石娃娃
                sellDiamondNum+= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getDiamond()) * eventItem.getDollNum();
                tv_selldiamond.setText(sellDiamondNum+"");
            }
            dollSelectNum += eventItem.getDollNum();

            //计算总积分
            int postscore = 0;

            for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
            }
            tv_selectDollMessage.setText("【选中"+dollSelectNum+"】包邮积分"+postscore+"，未满20需要支付运费");
        }else if (eventItem.getMsg().equals("addimg")) {
            //我的娃娃被选择
            for(int i = 0;i<selectDollInfoItemList.size();i++){
                // Replaces the selected entry for this did with a copy whose selectNum is the
                // row's new count from dollNum.
                if(selectDollInfoItemList.get(i).getDid()==mineDollInfoItemList.get(eventItem.getPos()).getDid()){
                    selectDollInfoItemList.remove(i);
                    DollInfoItem dollInfoItem = new DollInfoItem();
                    dollInfoItem.setDid(mineDollInfoItemList.get(eventItem.getPos()).getDid());
                    dollInfoItem.setName(mineDollInfoItemList.get(eventItem.getPos()).getName());
                    dollInfoItem.setPic(mineDollInfoItemList.get(eventItem.getPos()).getPic());
                    dollInfoItem.setCoins(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                    dollInfoItem.setMineNum(mineDollInfoItemList.get(eventItem.getPos()).getMineNum());
                    dollInfoItem.setSelectNum(eventItem.getDollNum());
                    dollInfoItem.setStock(mineDollInfoItemList.get(eventItem.getPos()).getStock());
                    dollInfoItem.setPostsocre(mineDollInfoItemList.get(eventItem.getPos()).getPostsocre());
                    dollInfoItem.setIsDiamond(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond());
                    dollInfoItem.setDiamond(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                    selectDollInfoItemList.add(dollInfoItem);
                }
            }

            if(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond().equals("1"))
            { //是金币娃娃
                // A single-unit step adds one unit price and no multiplier; a coin price of "10"
                // raises sellNum by 10.
                sellNum += Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                tv_sellcoin.setText(sellNum + "");
            }
            else{
                //是钻石娃娃
                sellDiamondNum+= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                tv_selldiamond.setText(sellDiamondNum+"");
            }
            // Exactly one unit was added, matching the single unit price added above.
            dollSelectNum ++;

            //计算总积分
            int postscore = 0;

            for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
            }
            tv_selectDollMessage.setText("【选中"+dollSelectNum+"】包邮积分"+postscore+"，未满20需要支付运费");
        }else if (eventItem.getMsg().equals("subimg")) {
            //我的娃娃被取消
            for(int i = 0;i<selectDollInfoItemList.size();i++){
                // Replaces the selected entry with a copy carrying the reduced count from dollNum.
                if(selectDollInfoItemList.get(i).getDid()==mineDollInfoItemList.get(eventItem.getPos()).getDid())
                {
                    selectDollInfoItemList.remove(i);
                    DollInfoItem dollInfoItem = new DollInfoItem();
                    dollInfoItem.setDid(mineDollInfoItemList.get(eventItem.getPos()).getDid());
                    dollInfoItem.setName(mineDollInfoItemList.get(eventItem.getPos()).getName());
                    dollInfoItem.setPic(mineDollInfoItemList.get(eventItem.getPos()).getPic());
                    dollInfoItem.setCoins(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                    dollInfoItem.setMineNum(mineDollInfoItemList.get(eventItem.getPos()).getMineNum());
                    dollInfoItem.setSelectNum(eventItem.getDollNum());
                    dollInfoItem.setStock(mineDollInfoItemList.get(eventItem.getPos()).getStock());
                    dollInfoItem.setPostsocre(mineDollInfoItemList.get(eventItem.getPos()).getPostsocre());
                    dollInfoItem.setIsDiamond(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond());
                    dollInfoItem.setDiamond(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                    selectDollInfoItemList.add(dollInfoItem);
                }
            }

            if(mineDollInfoItemList.get(eventItem.getPos()).getIsDiamond().equals("1"))
            {
                // Removes one unit price, the counterpart of addimg.
                sellNum -= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getCoins());
                tv_sellcoin.setText(sellNum + "");
            }
            else{
                //是钻石娃娃
                sellDiamondNum-= Integer.parseInt(mineDollInfoItemList.get(eventItem.getPos()).getDiamond());
                tv_selldiamond.setText(sellDiamondNum+"");
            }
            // Exactly one unit was removed.
            dollSelectNum --;

            //调整提取积分
            int postscore = 0;

            for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
            }
            tv_selectDollMessage.setText("【选中"+dollSelectNum+"】包邮积分"+postscore+"，未满20需要支付运费");
        }
    }

    /**
     * Confirmation dialog for the extraction limit. Cancel or a tap outside closes it; confirm
     * opens the recharge screen WwjPayActivity3 and finishes this activity, so returning shows a
     * fresh load.
     */
    private void payDialog(String message) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.minedolls_pay_dialog, null);

        TextView tv_positive = (TextView) view.findViewById(R.id.minedolls_paydialog_tv_positive);
        TextView tv_cancel = (TextView) view.findViewById(R.id.minedolls_paydialog_tv_cancel);

        TextView tv_message = (TextView) view.findViewById(R.id.minedolls_paydialog_tv_message);
        tv_message.setText(message);

        dialog.setContentView(view);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();

                Intent intent = new Intent(MineDollsActivity.this, WwjPayActivity3.class);
                startActivity(intent);
                finish();

            }
        });

    }

    /**
     * Handles back, select-all, sell and pickup. Row taps are handled in onItemClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.minedolls_iv_back:
                onBackPressed();
                break;

            case R.id.minedolls_rl_allselect_text:
                // Turning select-all off clears selectDidList, every total and the selection list,
                // and passes choiceId 1 to the adapter.
                if (isAllSelect == true) {
                    isAllSelect = false;
                    iv_allselect.setImageResource(R.drawable.wxlogin_check_default);
                    selectDidList.clear();
                    choiceId = 1;
                    if (mineDollAdapter != null) {
                        mineDollAdapter.setChoiceId(choiceId);
                        mineDollAdapter.notifyDataSetChanged();
                    }

                    //取消全选时清空已选数据
                    sellNum = 0;
                    sellDiamondNum = 0;
                    selectDidList.clear();
                    tv_sellcoin.setText(sellNum+"");
                    tv_selldiamond.setText(sellDiamondNum+"");
                    dollSelectNum = 0;
                    int postscore = 0;
                    tv_selectDollMessage.setText("【选中"+dollSelectNum+"】包邮积分"+postscore+"，未满20需要支付运费");

                    selectDollInfoItemList.clear();
                } else {
                    // Turning select-all on only fills selectDidList and passes choiceId 0 to the
                    // adapter. The totals and selection list are not touched here and change only
                    // through events received afterwards.
                    isAllSelect = true;
                    iv_allselect.setImageResource(R.drawable.wxlogin_check_select);
                    for (int i = 0; i < mineDollInfoItemList.size(); i++) {
                        // The contains check keeps each did at most once, so the size comparison
                        // in onItemClick stays meaningful.
                        if (!selectDidList.contains(mineDollInfoItemList.get(i).getDid())) {
                            selectDidList.add(mineDollInfoItemList.get(i).getDid());
                        }
                    }

                    choiceId = 0;
                    if (mineDollAdapter != null) {
                        mineDollAdapter.setChoiceId(choiceId);
                        mineDollAdapter.notifyDataSetChanged();
                    }
                }

                break;

            case R.id.minedolls_ll_selldoll:
                //出售

                if(dollSelectNum<=0){
                    UIUtils.showToast("请选择要售出的娃娃");
                }
                else {
                        dialog_selldoll = new Dialog(MineDollsActivity.this, R.style.dialog);
                        dialog_selldoll.setCanceledOnTouchOutside(true);
                        View view_selldoll = View.inflate(MineDollsActivity.this, R.layout.minedolls_pickup_dialog, null);

                        LinearLayout ll_coin = (LinearLayout) view_selldoll.findViewById(R.id.minedoll_pickupdialog_ll_coin);
                        LinearLayout ll_diamond = (LinearLayout) view_selldoll.findViewById(R.id.minedoll_pickupdialog_ll_diamond);

                        TextView tv_num = (TextView) view_selldoll.findViewById(R.id.minedoll_pickupdialog_tv_num);

                        TextView tv_gold = (TextView) view_selldoll.findViewById(R.id.minedoll_pickupdialog_tv_gold);
                        final TextView tv_diamond = (TextView) view_selldoll.findViewById(R.id.minedoll_pickupdialog_tv_diamond);
                        TextView tv_cancel = (TextView) view_selldoll.findViewById(R.id.minedoll_pickupdialog_tv_cancel);
                        TextView tv_positive = (TextView) view_selldoll.findViewById(R.id.minedoll_pickupdialog_tv_positive);

                        //是否包含钻石娃娃/金币娃娃
                        tv_num.setText("是否确认出售娃娃x" + dollSelectNum + "?");
                        // isDiamond becomes true if any selected entry is a diamond doll ("0"),
                        // and isCoin if any is a coin doll ("1"). Each reward row in the dialog
                        // shows only when its kind is present, so an all-coin selection shows only
                        // the coin row.
                        boolean isDiamond = false;
                        boolean isCoin = false;
                        for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                            if (selectDollInfoItemList.get(i).getIsDiamond().equals("0")) {
                                isDiamond = true;
                                break;
                            }
                        }

                        for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                            if (selectDollInfoItemList.get(i).getIsDiamond().equals("1")) {
                                isCoin = true;
                                break;
                            }
                        }

                        if (isDiamond == true) {
                            ll_diamond.setVisibility(View.VISIBLE);
                        } else {
                            ll_diamond.setVisibility(View.GONE);
                        }

                        if (isCoin == true) {
                            ll_coin.setVisibility(View.VISIBLE);
                        } else {
                            ll_coin.setVisibility(View.GONE);
                        }

                        // Shows the totals accumulated by the event handlers, not a value computed
                        // from the selection list.
                        tv_gold.setText("x" + sellNum);
                        tv_diamond.setText("x" + sellDiamondNum);


                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog_selldoll.dismiss();
                            }
                        });

                        // Confirming sends did → selectNum for every selected entry. If a did
                        // appeared twice in the selection, HashMap.put would keep the last
                        // selectNum.
                        tv_positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //确认出售
                                if (UIUtils.isNetworkAvailable()) {
                                    Observable.create(new ObservableOnSubscribe<String>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {

                                            try {

                                                SellDollItem sellDollItem = new SellDollItem();
                                                sellDollItem.setUserToken(userToken);
                                                Map<String, Integer> map_selldoll = new HashMap<String, Integer>();
                                                for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                                                    map_selldoll.put(selectDollInfoItemList.get(i).getDid(), selectDollInfoItemList.get(i).getSelectNum());
                                                }
                                                sellDollItem.setDolls(map_selldoll);

                                                // fastjson serialises SellDollItem and reparses it
                                                // into a JSONObject, which is the body type
                                                // OkhttpUtil.post accepts.
                                                OkhttpUtil.post("https://wx.api.dollshop.example/?c=Dollexchange&a=sellDoll", JSON.parseObject(JSON.toJSONString(sellDollItem)), new okhttp3.Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        // A failed sale is only logged and nothing is
                                                        // emitted, so the dialog stays open and no toast
                                                        // appears.
                                                        UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                                    }

                                                    @Override
                                                    public void onResponse(Call call, Response response) throws IOException {
                                                        if (response.isSuccessful()) {
                                                            String result = response.body().string();
                                                            if(StringUtils.isNotBlank(result)){
                                                                emitter.onNext(result);
                                                                emitter.onComplete();
                                                            }
                                                        } else {
                                                            response.close();
                                                            UIUtils.setLogInfo("okhttp", "请求失败");
                                                        }
                                                    }
                                                });

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }).subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread(),false,100)
                                            .subscribe(new Observer<String>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(String value) {
                                                    if(StringUtils.isNotBlank(value)){
                                                        try {
                                                            JSONObject jsonObject = JSON.parseObject(value);
                                                            int errorcode = jsonObject.getIntValue("error");
                                                            if (errorcode == 0) {
                                                                JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                                                // The dialog is dismissed only when ret is present;
                                                                // an error code shows the server msg and leaves the
                                                                // dialog open.
                                                                if (jsonObject_ret != null) {

                                                                    if (dialog_selldoll != null) {
                                                                        dialog_selldoll.dismiss();
                                                                    }

                                                                    //出售成功 更新金币和钻石
                                                                    JSONObject jsonObject_coin = jsonObject_ret.getJSONObject("user");
                                                                    SharedPreferences sps_coin = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                                                    SharedPreferences.Editor editor = sps_coin.edit();
                                                                    editor.putString("coin", jsonObject_coin.getIntValue("coin") + "");
                                                                    editor.putString("diamond", jsonObject_coin.getIntValue("diamond") + "");
                                                                    editor.apply();

                                                                    // Iterates backwards so remove(i) cannot shift rows
                                                                    // that are still to be visited. For each sold did,
                                                                    // the remainder mineNum − selectNum is kept if it is
                                                                    // at least 1, for example owning 5 and selling 3
                                                                    // leaves a row of 2; otherwise the row is removed,
                                                                    // for example owning 2 and selling 2. The inner loop
                                                                    // breaks because index i is gone.
                                                                    for (int i = mineDollInfoItemList.size() - 1; i >= 0; i--) {
                                                                        for (int j = 0; j < selectDollInfoItemList.size(); j++) {
                                                                            if (mineDollInfoItemList.get(i).getDid().equals(selectDollInfoItemList.get(j).getDid())) {
                                                                                if (selectDollInfoItemList.get(j).getMineNum() - selectDollInfoItemList.get(j).getSelectNum() >= 1) {
                                                                                    int num = selectDollInfoItemList.get(j).getMineNum() - selectDollInfoItemList.get(j).getSelectNum();
                                                                                    mineDollInfoItemList.get(i).setMineNum(num);
                                                                                    // A surviving row's default quantity becomes its new
                                                                                    // owned count, matching how initDataNew initialises
                                                                                    // rows.
                                                                                    mineDollInfoItemList.get(i).setSelectNum(num);
                                                                                } else {
                                                                                    mineDollInfoItemList.remove(i);
                                                                                    break;
                                                                                }
                                                                            }
                                                                        }
                                                                    }


                                                                    if (mineDollInfoItemList.size() > 0) {
                                                                        iv_nodoll.setVisibility(View.GONE);
                                                                        rv_lists.setVisibility(View.VISIBLE);
                                                                        rl_bottom.setVisibility(View.VISIBLE);
                                                                        rl_allselect.setVisibility(View.VISIBLE);

                                                                        //清空选择数据
                                                                        selectDollInfoItemList.clear();
                                                                        sellNum = 0;
                                                                        sellDiamondNum = 0;
                                                                        dollSelectNum = 0;
                                                                        selectDidList.clear();
                                                                        isAllSelect = false;

                                                                        tv_sellcoin.setText(sellNum + "");
                                                                        tv_selldiamond.setText(sellDiamondNum + "");
                                                                        int postscore = 0;
                                                                        for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                                                                            int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                                                                            postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
                                                                        }
                                                                        tv_selectDollMessage.setText("【选中" + dollSelectNum + "】包邮积分" + postscore + "，未满20需要支付运费");

                                                                        // A new adapter over the trimmed list replaces the
                                                                        // old one so rows reflect the new counts and
                                                                        // unchecked state.
                                                                        mineDollAdapter = new MineDollAdapter(MineDollsActivity.this, mineDollInfoItemList);
                                                                        rv_lists.setAdapter(mineDollAdapter);
                                                                    } else {
                                                                        // No dolls remain, so the empty layout is shown and
                                                                        // the selection fields and labels are reset.
                                                                        iv_nodoll.setVisibility(View.VISIBLE);
                                                                        rv_lists.setVisibility(View.GONE);
                                                                        rl_bottom.setVisibility(View.GONE);
                                                                        rl_allselect.setVisibility(View.GONE);

                                                                        //清空选择数据
                                                                        selectDollInfoItemList.clear();
                                                                        sellNum = 0;
                                                                        dollSelectNum = 0;
                                                                        selectDidList.clear();
                                                                        isAllSelect = false;

                                                                        tv_sellcoin.setText("0");
                                                                        tv_selldiamond.setText("0");
                                                                        int postscore = 0;
                                                                        for (int i = 0; i < selectDollInfoItemList.size(); i++) {
                                                                            int postsore = Integer.parseInt(selectDollInfoItemList.get(i).getPostsocre());
                                                                            postscore += selectDollInfoItemList.get(i).getSelectNum() * postsore;
                                                                        }
                                                                        tv_selectDollMessage.setText("【选中" + dollSelectNum + "】包邮积分" + postscore + "，未满20需要支付运费");
                                                                    }
                                                                }
                                                            } else {
                                                                UIUtils.showToast(jsonObject.getString("msg"));
                                                            }
                                                        }catch (Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }else{
                                                        UIUtils.showToast("出售娃娃失败");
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
                        });

                        dialog_selldoll.setContentView(view_selldoll);
                        dialog_selldoll.show();

                }

                break;

            // Pickup needs at least one selected unit and a network connection before the stock
            // and limit checks run.
            case R.id.minedolls_tv_pickup:
                //提取

                if(dollSelectNum<=0){
                    UIUtils.showToast("请选择要提取的娃娃");
                }else{

                    if (UIUtils.isNetworkAvailable()) {
                        //先根据金额排序
                        Collections.sort(list_rules, new Comparator<ExtractRuleItem>() {
                            @Override
                            public int compare(ExtractRuleItem extractRuleItem, ExtractRuleItem t1) {
                                //升序
                                return Double.valueOf(extractRuleItem.getPayTotal()).compareTo(Double.valueOf(t1.getPayTotal()));
                            }
                        });

                        boolean isstock = true;
                        // −1 means no limit; an empty rule list therefore never restricts pickup.
                        int rule_pos = list_rules.isEmpty() ? -1 : 0;//存储规则的位置

                        // Picks the first rule whose threshold is above payTotal, or −1 once
                        // payTotal reaches the last threshold. With rules {100 → 3, 500 → 10}, a
                        // payTotal of 50 picks index 0 (cap 3), 200 picks index 1 (cap 10), and
                        // 600 gives −1 (unlimited).
                        for(int i=0;i<list_rules.size();i++){
                            if(payTotal<list_rules.get(i).getPayTotal()) {
                                //提取限制数量
                                rule_pos = i;
                                break;
                            }
                            else{
                                //已满足最后的规则，不限制
                                if(i==list_rules.size()-1){
                                    rule_pos = -1;
                                    break;
                                }
                            }
                        }

                        // Every selected entry needs selectNum no greater than its stock, which is
                        // parsed from the server's string. One shortfall blocks the whole pickup
                        // and shows the sell-or-exchange toast.
                        for(int i = 0;i<selectDollInfoItemList.size();i++){
                            if(selectDollInfoItemList.get(i).getSelectNum()>Integer.parseInt(selectDollInfoItemList.get(i).getStock())){
                                isstock = false;
                                break;
                            }
                        }

                        if(isstock){

                            //库存充足
                            if(rule_pos!=-1){
                                //判断提取的数量是否已经超过规则

                                if(this.extractNum+dollSelectNum>list_rules.get(rule_pos).getNum()){
                                    int residueNum = 0;
                                    if(list_rules.get(rule_pos).getNum()-this.extractNum>0){
                                        residueNum = list_rules.get(rule_pos).getNum()-this.extractNum;
                                    }

                                    if(residueNum>0){
                                        //还可以提取residueNum个娃娃
                                        payDialog("充值不到"+list_rules.get(rule_pos).getPayTotal()+"元，只能提取"+list_rules.get(rule_pos).getNum()+"个娃娃哦~\n" +
                                                "您还可以提"+residueNum+"个~\n充值可以提更多^^\n【累计充值"+payTotal+"元】");
                                    }
                                    else{
                                        //弹框提示
                                        payDialog("充值不到"+list_rules.get(rule_pos).getPayTotal()+"元，只能提取"+list_rules.get(rule_pos).getNum()+"个娃娃哦~\n" +
                                                "您的额度已用光~\n充值可以提更多^^\n【累计充值"+payTotal+"元】");
                                    }
                                    // The break leaves the switch, so the pickup screen is not
                                    // opened while the limit dialog is shown.
                                    break;
                                }
                            }

                            // The selection is passed whole as a Parcelable list, and this
                            // activity finishes. The cast works because selectDollInfoItemList was
                            // created as an ArrayList in onCreate.
                            Intent intent_pickup = new Intent(MineDollsActivity.this, PickupDollActivity.class);
                            intent_pickup.putParcelableArrayListExtra("pickuplist", (ArrayList<? extends Parcelable>) selectDollInfoItemList);
                            startActivity(intent_pickup);
                            finish();
                        }
                        else{
                            UIUtils.showToast("库存不足，建议：出售或兑换");
                        }
                    }
                    else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }

                break;

            default:
                break;
        }
    }


    /**
     * Dismissing the sale dialog avoids leaking its window. Unregistering stops events for this
     * instance, and unbinding nulls the views, which is why the network callbacks check views for
     * null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog_selldoll!=null){
            dialog_selldoll.dismiss();
        }
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    /**
     * A row tap flips that row's checkbox directly and adds or removes its did in selectDidList.
     * It does not change the totals; those move only through events received by onEventMainThread.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        switch (adapterView.getId()) {
            case R.id.minedolls_rv_lists:
                //选择
                CheckBox cb_choice = (CheckBox) view.findViewById(R.id.minedollitem_iv_check);
                //判断是否包含

                if (cb_choice.isChecked() == true) {
                    cb_choice.setChecked(false);

                    if (selectDidList.contains(mineDollInfoItemList.get(pos).getDid())) {
                        selectDidList.remove(mineDollInfoItemList.get(pos).getDid());
                    }

                } else {
                    cb_choice.setChecked(true);

                    if (!selectDidList.contains(mineDollInfoItemList.get(pos).getDid())) {
                        selectDidList.add(mineDollInfoItemList.get(pos).getDid());
                    }
                }

                // With 3 rows, selecting all 3 shows the checked select-all icon, and 0 to 2
                // selected shows it unchecked. Because the contains checks prevent duplicates, the
                // size comparison is enough.
                if (selectDidList.size() > 0 && selectDidList.size() < mineDollInfoItemList.size()) {
                    iv_allselect.setImageResource(R.drawable.wxlogin_check_default);
                } else if (selectDidList.size() == mineDollInfoItemList.size()) {
                    iv_allselect.setImageResource(R.drawable.wxlogin_check_select);
                } else {
                    iv_allselect.setImageResource(R.drawable.wxlogin_check_default);
                }

                // choiceId 2 tells the adapter that selection came from an individual row, as
                // opposed to select-all (0) or deselect-all (1).
                choiceId = 2;
                mineDollAdapter.setChoiceId(choiceId);
                mineDollAdapter.notifyDataSetChanged();
                break;

        }
    }
}
