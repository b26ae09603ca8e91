/*
 * Shows the paid top-up packages and the user's coin balance. onCreate reads the login token and
 * binds the views, then requests the user's small-pay status and countdown. A parsed response from
 * that request triggers initList, which builds the package list from a JSON array cached in
 * preferences, sorts it by price and hands it to the adapter together with the status and seconds.
 * onResume separately fetches the coin balance, shows it and stores it in preferences. Both
 * requests run on the io scheduler, deliver on the main thread and are tracked in one
 * CompositeDisposable that onDestroy clears.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.ShortcutPayAdapter;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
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

/*
*   商品分页
* */
public class WwjPayActivity2 extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the "wwj_login" preferences in onCreate; an empty string when nothing is stored,
     * and sent unchanged as "userToken" in both requests.
     */
    private String userToken;
    private LinearLayout ll_loading;
    private TextView tv_coins;
    private ImageView iv_back;
    private RecyclerView rv_lists;
    /**
     * Cleared and refilled on every initList call, so repeated loads do not stack duplicate
     * entries.
     */
    private List<CommodityItem> gridViewList;
    private ShortcutPayAdapter shortcutPayAdapter;//商品列表适配器
    /**
     * Default passed to the adapter when the status response has no "ret" object; otherwise
     * replaced by the server value before initList runs.
     */
    private int littlePayStat = 1;
    /**
     * 24*60*60 = 86400 seconds, one day, kept when the server sends no "ret".
     */
    private long littlePaySec = 24*60*60;//倒计时秒数
    /**
     * Holds the subscriptions of both requests so onDestroy can dispose them together.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wwj_pay2);
        SharedPreferences sps_user = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        // The token must be read before initLittlePayStat, whose request body carries it.
        userToken = sps_user.getString("userToken_wwj", "");
        // Views are bound first because the status callback ends in initList, which writes to
        // rv_lists.
        initView();
        initLittlePayStat();
    }

    /**
     * 获取购买状态与倒计时
     */
    private void initLittlePayStat(){
        if (UIUtils.isNetworkAvailable()) {
            // Wraps the callback-style OkHttp call in an Observable: the callback pushes one body
            // string or one error into the emitter.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", userToken);
                    OkhttpUtil.post("https://wx.api.prize.example/?c=user&a=littlePayStat", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "onFailure");
                            // On a disposed emitter, RxJava would route the error to its global
                            // error handler instead of the observer, so it is dropped here.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // body().string() consumes the body and closes it, so it can be
                                // read only once.
                                String result = response.body().string();
                                UIUtils.setLogInfo("wwjpay", result);
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                // The body is not read on a non-2xx status, so the response is
                                // closed explicitly to release the connection.
                                response.close();
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new IOException("请求失败"));
                                }
                            }
                        }
                    });
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread(), false, 100).
                    subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Registered so clear() in onDestroy stops delivery after the activity
                            // is gone.
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // fastjson's getIntValue yields 0 for a missing key, so a
                                    // response without "error" takes the success branch.
                                    int errorcode = jsonObject.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        // Without "ret", the defaults of littlePayStat and
                                        // littlePaySec are kept and the list is still built.
                                        if (jsonObject_ret != null) {
                                            JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");
                                            littlePayStat = jsonObject_user.getIntValue("littlePayStat");
                                            littlePaySec = jsonObject_user.getLongValue("littlePaySec");
                                        }
                                        // Called only after a response has been parsed, so the
                                        // adapter receives the values just fetched rather than the
                                        // defaults.
                                        initList();
                                    } else {
                                        // A non-zero error shows the server message but still
                                        // builds the list with whatever values are current.
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                        initList();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Covers network failure and non-2xx status; the list is not built on
                            // this path.
                            UIUtils.showToast("服务器异常");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    private void initView(){
        rv_lists = (RecyclerView) findViewById(R.id.wwjpay_rv_lists2);
        iv_back = (ImageView) findViewById(R.id.wwjpay_iv_back2);
        tv_coins = (TextView) findViewById(R.id.wwjpay_tv_minecoin2);
        ll_loading = (LinearLayout) findViewById(R.id.wwjpay_ll_loading2);

        // Created here once; initList only clears and refills it.
        gridViewList = new ArrayList<CommodityItem>();


        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including right after onCreate, so the balance is refreshed each
        // time the screen comes back.
        initCoin();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super.onDestroy so no pending result is delivered to views being torn
        // down.
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * 获取玩家硬币
     */
    private void initCoin(){
        if (UIUtils.isNetworkAvailable()) {
            // Hidden again in every onNext branch and in onError.
            ll_loading.setVisibility(View.VISIBLE);
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try{
                        JSONObject jsonObject_coin = new JSONObject();
                        jsonObject_coin.put("userToken",userToken);
                        OkhttpUtil.post("https://wx.api.prize.example/?c=user&a=getUserCoin", jsonObject_coin, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                if (!emitter.isDisposed()) {
                                    emitter.onError(e);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    // A blank body emits nothing, so neither onNext nor onError is
                                    // called for it.
                                    if (StringUtils.isNotBlank(result)) {
                                        UIUtils.setLogInfo("usercoin", result);
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                    response.close();
                                    if (!emitter.isDisposed()) {
                                        emitter.onError(new IOException("请求失败"));
                                    }
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread(),false,100).
                    subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            compositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)){
                                try{
                                    JSONObject jsonObject_coin = JSON.parseObject(value);
                                    int errorcode = jsonObject_coin.getIntValue("error");
                                    if (errorcode==0){
                                        // Hidden first, so the spinner goes away even when "ret"
                                        // or "user" is absent.
                                        ll_loading.setVisibility(View.GONE);
                                        JSONObject jsonObject_ret = jsonObject_coin.getJSONObject("ret");
                                        if (jsonObject_ret!=null){
                                            JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");
                                            if (jsonObject_user!=null){
                                                // Kept as a string, so it is shown and stored
                                                // exactly as the server sent it.
                                                String coins = jsonObject_user.getString("coin");
                                                tv_coins.setText(coins);
                                                SharedPreferences sps_userinfo = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor_user = sps_userinfo.edit();
                                                editor_user.putString("coin",coins);
                                                // apply() writes asynchronously; the text view is
                                                // already updated from the in-memory value.
                                                editor_user.apply();
                                            }
                                        }
                                    }else{
                                        ll_loading.setVisibility(View.GONE);
                                        UIUtils.showToast(jsonObject_coin.getString("msg"));
                                    }
                                }catch(Exception e){
                                    ll_loading.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ll_loading.setVisibility(View.GONE);
                            UIUtils.showToast("服务器异常");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * 加载商品列表
     */
    private void initList(){
        if (UIUtils.isNetworkAvailable()) {
            SharedPreferences sps_config = getSharedPreferences("sps_config", Context.MODE_PRIVATE);
            // A cached JSON array of packages, read from preferences rather than fetched here;
            // blank means nothing is cached.
            String result = sps_config.getString("allconfig", "");
            if (StringUtils.isNotBlank(result)) {
                try{
                    if (gridViewList!=null){
                        // Cleared before parsing, so a parse failure part-way leaves only the
                        // items read so far.
                        gridViewList.clear();
                    }
                    JSONArray jsonArray_pay = JSON.parseArray(result);
                    for (int i=0;i<jsonArray_pay.size();i++) {
                        CommodityItem commodityItem = new CommodityItem();
                        JSONObject jsonObject_pay = jsonArray_pay.getJSONObject(i);
                        // Missing numeric keys read as 0 through the fastjson *Value getters, and
                        // a missing "info" reads as null.
                        commodityItem.setTaocanId(jsonObject_pay.getIntValue("taocanId"));
                        commodityItem.setMoney(jsonObject_pay.getDoubleValue("money"));
                        commodityItem.setShowMoney(jsonObject_pay.getDoubleValue("showMoney"));
                        commodityItem.setType(jsonObject_pay.getIntValue("type"));
                        commodityItem.setInc(jsonObject_pay.getIntValue("inc"));
                        commodityItem.setGold(jsonObject_pay.getIntValue("gold"));
                        commodityItem.setInfo(jsonObject_pay.getString("info"));
                        gridViewList.add(commodityItem);
                    }
                    if (gridViewList.size()>0){
                        // Ascending by money: items priced 30, 6 and 12 end up in the order 6, 12,
                        // 30.
                        Collections.sort(gridViewList, new Comparator<CommodityItem>() {
                            @Override
                            public int compare(CommodityItem commodityItem, CommodityItem t1) {
                                return commodityItem.getMoney().compareTo(t1.getMoney());
                            }
                        });
                        // A new adapter is built on every call and receives the sorted list, the
                        // status and the countdown before it is attached.
                        shortcutPayAdapter = new ShortcutPayAdapter(this);
                        shortcutPayAdapter.addItems((ArrayList<CommodityItem>) gridViewList);
                        shortcutPayAdapter.addLittlePayStat(littlePayStat);
                        shortcutPayAdapter.addLittlePaySec(littlePaySec);
                        rv_lists.setAdapter(shortcutPayAdapter);
                        rv_lists.setLayoutManager(new LinearLayoutManager(this));
                        rv_lists.setItemAnimator(new DefaultItemAnimator());
                    }else{
                        // An empty cached array leaves the old adapter, if any, untouched and only
                        // shows a toast.
                        UIUtils.showToast("获取充值列表失败");
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                UIUtils.showToast("服务器异常");
            }
        } else {
            // Checked even though the data is local, so nothing is shown while offline.
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wwjpay_iv_back2:
                onBackPressed();
                break;
        }
    }
}
