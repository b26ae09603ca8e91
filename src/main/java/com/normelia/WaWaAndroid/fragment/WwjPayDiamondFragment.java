/*
 * Shows the diamond top-up packages under a fixed header. onCreateView reads the login token and
 * starts initLittlePayStat, which asks the server for the user's littlePayStat and littlePaySec.
 * The reply leads to initList whether its error code is zero or not. initList builds the packages
 * from JSON cached in the sps_config preferences under diamondpay and sorts them by money;
 * initAdapter then puts them in a fresh adapter together with the two server values. The fragment
 * listens on EventBus from onStart to onDestroy and reruns the whole chain when a 3paydata event
 * arrives.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.WwjPayDiamondAdapter;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WwjPayDiamondFragment extends BaseFragment {
    private RecyclerView rv_lists;
    /**
     * Created once in onCreateView and refilled in place by initList. Each adapter receives this
     * same list.
     */
    private List<CommodityItem> list_items;
    private View headerView;
    private TextView tv_headermsg;
    private WwjPayDiamondAdapter diamondAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter;
    private String userToken;
    /**
     * Used when the server reply has no ret object. Both are overwritten on each reply that
     * carries a user, then handed to the adapter in initAdapter.
     */
    private int littlePayStat=1;
    private long littlePaySec=86400l;
    public WwjPayDiamondFragment() {
        // Required empty public constructor
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_wwjpaydiamond);
        SharedPreferences sps_login = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        list_items =new ArrayList<>(); //列表item数据
        initView();
        initHeaderView();
        initLittlePayStat();
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus throws if the same subscriber registers twice,
        // so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private Context getActivityContext(){
        Context context = getActivity();
        if(context==null){
            context=UILApplication.getApplication();
        }
        return context;
    }
    /**
     * With no thread mode given, EventBus calls this on the posting thread. Every EventItem
     * arrives here, and only 3paydata reruns the fetch.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if(eventItem.getMsg().equals("3paydata")){
            initLittlePayStat();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart, so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        rv_lists= (RecyclerView) findViewById(R.id.fragment_wwjpaydiamond_rv_list);
    }
    private void initHeaderView() {
        headerView = View.inflate(getActivityContext(), R.layout.wwjpaydiamond_headerview, null);
        tv_headermsg=(TextView)headerView.findViewById(R.id.wwjpaydiamond_headerview_tv_message);
    }
    private void initLittlePayStat(){
        // Without a network nothing happens here, and the list stays as it was.
        if(UIUtils.isNetworkAvailable()){
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params=new JSONObject();
                    jsonObject_params.put("userToken",userToken);
                    OkhttpUtil.post("https://api.example/?c=user&a=littlePayStat",jsonObject_params,new Callback(){
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "onFailure");
                            emitter.onError(e);
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful()){
                                String result=response.body().string();
                                UIUtils.setLogInfo("wwjpay",result);
                                // The body is emitted even when blank. onNext then ignores it,
                                // leaving the list unchanged.
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else {
                                UIUtils.setLogInfo("okhttp","请求失败");
                                int code=response.code();
                                response.close();
                                // The code is read before close. A non-2xx status then ends in
                                // onError with its toast and no list.
                                emitter.onError(new IOException("HTTP "+code));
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
                    if(StringUtils.isNotBlank(value)){
                        try {
                            JSONObject jsonObject=JSON.parseObject(value);
                            int errorcode=jsonObject.getIntValue("error");
                            if(errorcode==0){
                                JSONObject jsonObject_ret=jsonObject.getJSONObject("ret");
                                // A missing ret keeps the previous values, which are the defaults
                                // on first load. A missing user inside ret throws, is caught below
                                // and skips initList.
                                if(jsonObject_ret!=null){
                                    JSONObject jsonObject_user=jsonObject_ret.getJSONObject("user");
                                    littlePayStat=jsonObject_user.getIntValue("littlePayStat");
                                    littlePaySec=jsonObject_user.getLongValue("littlePaySec");
                                }
                                initList();
                            }else{
                                UIUtils.showToast(jsonObject.getString("msg"));
                                // A server error still builds the list from the cached packages,
                                // using the littlePayStat values held before.
                                initList();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onError(Throwable e) {
                    UIUtils.showToast("获取充值列表失败");
                }
                @Override
                public void onComplete() {
                }
            });
        }
    }
    private void initList() {
        // The packages come from cached preferences, not from this request, yet a network is still
        // required here.
        if(UIUtils.isNetworkAvailable()){
            SharedPreferences sps = getActivityContext().getSharedPreferences("sps_config", Context.MODE_PRIVATE);
            String result = sps.getString("diamondpay", "");
            if (StringUtils.isNotBlank(result)) {
                try {
                    // Clearing first lets repeated calls from 3paydata events rebuild the list
                    // rather than append to it.
                    if(list_items!=null){
                        list_items.clear();
                    }
                    JSONArray jsonArray_pay = JSON.parseArray(result);
                    for (int i = 0; i < jsonArray_pay.size(); i++) {
                        CommodityItem commodityItem = new CommodityItem();
                        JSONObject jsonObject_pay = jsonArray_pay.getJSONObject(i);
                        commodityItem.setTaocanId(jsonObject_pay.getIntValue("taocanId"));
                        commodityItem.setMoney(jsonObject_pay.getDoubleValue("money"));
                        commodityItem.setShowMoney(jsonObject_pay.getDoubleValue("showMoney"));
                        commodityItem.setType(jsonObject_pay.getIntValue("type"));
                        commodityItem.setInc(jsonObject_pay.getIntValue("inc"));
                        commodityItem.setGold(jsonObject_pay.getIntValue("gold"));
                        commodityItem.setInfo(jsonObject_pay.getString("info"));
                        list_items.add(commodityItem);
                    }
                    if (list_items.size() > 0) {
                        // Ascending by money; for example 30, 6 and 68 become 6, 30, 68.
                        Collections.sort(list_items, new Comparator<CommodityItem>() {
                            @Override
                            public int compare(CommodityItem commodityItem, CommodityItem t1) {
                           return Double.valueOf(commodityItem.getMoney()).compareTo(Double.valueOf(t1.getMoney()));
                            }
                        });
                        initAdapter();
                    } else {
                        UIUtils.showToast("获取充值列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                UIUtils.showToast("服务器异常");
            }
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
    private void initAdapter() {
        // Each call creates new adapters and replaces the old ones, so refreshes do not stack
        // rows. The cast holds because list_items is an ArrayList.
        diamondAdapter = new WwjPayDiamondAdapter(getActivityContext());
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(diamondAdapter);
        diamondAdapter.addItems((ArrayList<CommodityItem>) list_items);
        diamondAdapter.addLittlePayStat(littlePayStat);
        diamondAdapter.addLittlePaySec(littlePaySec);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        tv_headermsg.setText("钻石：抓取钻石娃娃机和弹弓，概率极高!可以兑换成金币");
        // The same headerView instance is added to each new header adapter.
        mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
    }
}
