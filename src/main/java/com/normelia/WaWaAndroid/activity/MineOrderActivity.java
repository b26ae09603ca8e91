/*
 * Shows the signed-in user's pick-up (delivery) records in a list. onCreate reads the saved user
 * token, then initDolls builds a doll catalog from the locally stored configuration. Only when
 * that catalog is non-empty does initData post the token to the pick-up-records endpoint on an IO
 * thread. The JSON reply is parsed on the main thread into PickUpRecodeItem objects. Those records
 * and the doll catalog are handed together to a MineOrderAdapter, wrapped in a
 * HeaderAndFooterRecyclerViewAdapter. The loading layout, the empty-state image and the list are
 * toggled according to the outcome.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.MineOrderAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.domain.PickUpRecodeItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * The back arrow is the only view given a click listener, so onClick handles just that id.
 */
public class MineOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These four views are filled in by ButterKnife.bind in onCreate and reset to null by
     * unbinder.unbind in onDestroy.
     */
    @BindView(R.id.mineorder_iv_back)
    ImageView iv_back;

    @BindView(R.id.mineorder_iv_none)
    ImageView iv_none;

    @BindView(R.id.mineorder_rv_lists)
    RecyclerView rv_lists;

    @BindView(R.id.mineorder_ll_loading)
    LinearLayout ll_loading;

    private Unbinder unbinder;

    private MineOrderAdapter mineOrderAdapter;

    /**
     * Doll catalog built in initDolls from the stored configuration, passed to the adapter next to
     * the records; initData runs only when this list is non-empty.
     */
    private List<DollInfoItem> dollInfoItemList;

    /**
     * Token sent as the only request parameter; it is an empty string when nothing was saved under
     * "userToken_wwj".
     */
    private String userToken;

    /**
     * Parsed records; replaced with a fresh list at the start of each initData call so a repeated
     * call does not append to earlier results.
     */
    private List<PickUpRecodeItem> pickUpRecodeItemList;

    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_order);
        // Views must be bound before intView and initDolls, which touch iv_back and ll_loading
        // directly.
        unbinder = ButterKnife.bind(this);
        userToken = this.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        dollInfoItemList = new ArrayList<DollInfoItem>();
        pickUpRecodeItemList = new ArrayList<PickUpRecodeItem>();
        // The catalog is built first because initData hands dollInfoItemList to the adapter and is
        // itself started from initDolls.
        intView();
        initDolls();
    }

    private void initData() {
        pickUpRecodeItemList = new ArrayList<PickUpRecodeItem>();
        if (UIUtils.isNetworkAvailable()) {
            // The HTTP call is wrapped in an Observable so the OkHttp callback result reaches the
            // Observer below on the main thread, where views may be touched.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject requestParams = new JSONObject();
                        requestParams.put("userToken", userToken);
                        final String url = "https://api.claw.example/?c=user&a=pickUpRecords";
                        // Callbacks arrive on an OkHttp thread. A failure or a non-2xx status
                        // becomes onError, and a 2xx with a non-blank body becomes onNext followed
                        // by onComplete.
                        OkhttpUtil.post(url, requestParams, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // The response body can be read only once, so it is stored in
                                    // result before being checked and emitted.
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                    response.close();
                                    emitter.onError(new IOException("请求失败"));
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
                            // An "error" value of 0 means success. Any other value shows the
                            // server's "msg" text as a toast and hides the loading layout.
                            if (errorcode == 0) {
                                // The view fields are null-checked because onDestroy unbinds them,
                                // and a reply can still arrive after the activity is gone.
                                if (ll_loading != null)
                                    ll_loading.setVisibility(View.GONE);
                                JSONArray retArray = jsonObject.getJSONArray("ret");
                                // An empty "ret" array shows the iv_none placeholder and hides the
                                // list instead of building an adapter.
                                if (retArray.size() > 0) {
                                    if (iv_none != null) {
                                        iv_none.setVisibility(View.GONE);
                                        rv_lists.setVisibility(View.VISIBLE);
                                    }
                                    for (int i = 0; i < retArray.size(); i++) {
                                        PickUpRecodeItem pickUpRecodeItem = new PickUpRecodeItem();
                                        JSONObject itemJson = retArray.getJSONObject(i);
                                        pickUpRecodeItem.setId(itemJson.getString("id"));
                                        pickUpRecodeItem.setUid(itemJson.getString("uid"));
                                        // "exchangeData" is copied key by key into a map of ints.
                                        // For example, {"12":2,"7":1} becomes 12→2 and 7→1. A
                                        // missing or empty object leaves the map empty.
                                        HashMap<String, Integer> exchangeMap = new HashMap<String, Integer>();
                                        JSONObject exchangeJson = itemJson.getJSONObject("exchangeData");
                                        if (exchangeJson != null && exchangeJson.size() > 0) {
                                            for (Iterator iterator = exchangeJson.keySet().iterator(); iterator.hasNext(); ) {
                                                String key = iterator.next().toString();
                                                int dollNum = exchangeJson.getIntValue(key);
                                                exchangeMap.put(key, dollNum);
                                            }
                                        }
                                        pickUpRecodeItem.setExchangeData(exchangeMap);
                                        pickUpRecodeItem.setStatus(itemJson.getString("status"));
                                        pickUpRecodeItem.setProvince(itemJson.getString("province"));
                                        pickUpRecodeItem.setCity(itemJson.getString("city"));
                                        pickUpRecodeItem.setArea(itemJson.getString("area"));
                                        pickUpRecodeItem.setAddress(itemJson.getString("address"));
                                        pickUpRecodeItem.setMobile(itemJson.getString("mobile"));
                                        pickUpRecodeItem.setName(itemJson.getString("name"));
                                        pickUpRecodeItem.setVendorId(itemJson.getString("vendorId"));
                                        pickUpRecodeItem.setExpressId(itemJson.getString("expressId"));
                                        pickUpRecodeItem.setCtime(itemJson.getString("ctime"));
                                        pickUpRecodeItem.setCmsg(itemJson.getString("cmsg"));
                                        pickUpRecodeItem.setVtime(itemJson.getString("vtime"));
                                        pickUpRecodeItem.setVmsg(itemJson.getString("vmsg"));
                                        pickUpRecodeItem.setEtime(itemJson.getString("etime"));
                                        pickUpRecodeItem.setExpressName(itemJson.getString("expressName"));
                                        pickUpRecodeItemList.add(pickUpRecodeItem);
                                    }
                                    // Both branches create a fresh adapter; records are added only
                                    // when parsing produced at least one.
                                    if (pickUpRecodeItemList.size() > 0) {
                                        mineOrderAdapter = new MineOrderAdapter(MineOrderActivity.this);
                                        // The cast holds because pickUpRecodeItemList is always
                                        // created as an ArrayList in this class.
                                        mineOrderAdapter.addItems((ArrayList<PickUpRecodeItem>) pickUpRecodeItemList);
                                    } else {
                                        mineOrderAdapter = new MineOrderAdapter(MineOrderActivity.this);
                                    }
                                    // The adapter receives the whole doll catalog alongside the
                                    // records, so both lists must be set before it is attached to
                                    // the RecyclerView.
                                    mineOrderAdapter.addDollInfoItems((ArrayList<DollInfoItem>) dollInfoItemList);
                                    // The records adapter is wrapped in a
                                    // HeaderAndFooterRecyclerViewAdapter, and it is the wrapper
                                    // that is set on the RecyclerView.
                                    mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mineOrderAdapter);
                                    if (null != rv_lists) {
                                        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
                                        rv_lists.setLayoutManager(new LinearLayoutManager(MineOrderActivity.this));
                                        rv_lists.setItemAnimator(new DefaultItemAnimator());
                                    }
                                } else {
                                    if (iv_none != null) {
                                        iv_none.setVisibility(View.VISIBLE);
                                        rv_lists.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (ll_loading != null)
                                    ll_loading.setVisibility(View.GONE);
                                UIUtils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A blank emitted value falls back to the generic failure toast.
                        UIUtils.showToast("获取娃娃记录失败");
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (ll_loading != null)
                        ll_loading.setVisibility(View.GONE);
                    UIUtils.showToast("获取娃娃记录失败");
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // Without a network connection no request is sent and only the not-connected message
            // is shown.
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void intView() {
        iv_back.setOnClickListener(this);
    }

    /**
     * Copies each configured doll's did, name, pic, coins and post score into a DollInfoItem, then
     * starts the record request if any were copied. The loading layout is shown first, and
     * initData's reply or error is what hides it.
     */
    private void initDolls() {
        if (UIUtils.isNetworkAvailable()) {
            ll_loading.setVisibility(View.VISIBLE);
            // A null or empty configuration list stops here with a failure toast, and initData is
            // not called.
            List<AllconfigDollInfoItem> allconfigDollInfoItemList = UIUtils.getConfigDollInfoList(this);
            if (allconfigDollInfoItemList != null) {
                for (int i = 0; i < allconfigDollInfoItemList.size(); i++) {
                    AllconfigDollInfoItem allconfigDollInfoItem = allconfigDollInfoItemList.get(i);
                    DollInfoItem dollInfoItem = new DollInfoItem();
                    dollInfoItem.setDid(allconfigDollInfoItem.getDid());
                    dollInfoItem.setName(allconfigDollInfoItem.getName());
                    dollInfoItem.setPic(allconfigDollInfoItem.getPic());
                    dollInfoItem.setCoins(allconfigDollInfoItem.getCoins());
                    // The source getter is getPostScore while the target setter is setPostsocre;
                    // both names are used exactly as declared.
                    dollInfoItem.setPostsocre(allconfigDollInfoItem.getPostScore());
                    dollInfoItemList.add(dollInfoItem);
                }
                if (dollInfoItemList.size() > 0) {
                    initData();
                } else {
                    UIUtils.showToast("获取信息失败");
                }
            } else {
                UIUtils.showToast("获取信息失败");
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null, which is why the asynchronous callbacks in
        // initData test them before use.
        unbinder.unbind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mineorder_iv_back:
                onBackPressed();
                break;
        }
    }
}
