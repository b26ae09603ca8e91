/*
 * Shows the latest catch records for one doll as a list. onCreateView reads the doll id from the
 * fragment arguments. It then synchronously fills a doll id-to-name table from the stored config
 * list (initDolls), binds the views, and starts the network load (initData). initData posts the id
 * through an RxJava observable that wraps an OkHttp callback. On the main thread it parses the
 * JSON reply into CatchItem objects, copies each record's doll name from the table by matching
 * ids, keeps at most ten records, and hands them to a new adapter. A reply with no records shows
 * the placeholder text instead.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.CatchDollFragmentAdapter2;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.CatchItem;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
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

public class PickUpRecordFragment2 extends BaseFragment{

    /**
     * Parsed with Integer.parseInt before the request is built, so it must hold a decimal integer
     * for any request to be sent.
     */
    private String did;//娃娃id
    private RecyclerView rv_lists;
    /**
     * Filled only by initData's onNext; when ten or more records arrive, the field is replaced by
     * a new list holding the first ten, so a reference taken earlier no longer points at the
     * displayed data.
     */
    private List<CatchItem> catchItemList;//信息列表
    /**
     * Lookup table built once by initDolls. It stays empty when offline or when no config list is
     * available, and then no record gets a doll name set.
     */
    private List<DollInfoItem> dollInfoItemList;
    private CatchDollFragmentAdapter2 catchDollFragmentAdapter;
    private TextView tv_none;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_pickuprecord);
        // The fragment must be created with an arguments Bundle, because getArguments() is used
        // here without a null check.
        did = getArguments().getString("did");
        catchItemList = new ArrayList<>();
        dollInfoItemList = new ArrayList<>();
        // initDolls runs synchronously, so the name table is complete before initData starts the
        // request whose response reads it. initView also runs before initData, so the view fields
        // are assigned before the asynchronous callback touches them.
        initDolls();
        initView();
        initData();
    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.pickuprecord_item_rv_lists);
        tv_none = (TextView) findViewById(R.id.pickuprecord_item_tv_none);

    }

    /**
     * Falls back to the application context when the fragment is not attached and getActivity()
     * returns null. This keeps adapter and layout manager creation working when the response
     * arrives after detachment.
     */
    private Context getActivityContext(){
        Context mcontext = getActivity();
        if(mcontext == null){
            mcontext = UILApplication.getApplication();
        }
        return mcontext;
    }

    /**
     * 获取娃娃信息
     */
    private void initDolls() {
        // Offline, the table stays empty and only a toast is shown; initData still runs afterwards
        // and performs its own network check.
        if(UIUtils.isNetworkAvailable()){
            List<AllconfigDollInfoItem> allconfigDollInfoItemList = UIUtils.getConfigDollInfoList(getActivityContext());
            // A null list gives a failure toast; an empty list gives no toast and simply leaves
            // the table empty.
            if(allconfigDollInfoItemList != null){
                for(int i = 0; i < allconfigDollInfoItemList.size(); i++){
                    AllconfigDollInfoItem allconfigDollInfoItem = allconfigDollInfoItemList.get(i);
                    DollInfoItem dollInfoItem = new DollInfoItem();
                    dollInfoItem.setDid(allconfigDollInfoItem.getDid());
                    dollInfoItem.setName(allconfigDollInfoItem.getName());
                    dollInfoItem.setPic(allconfigDollInfoItem.getPic());
                    dollInfoItem.setCoins(allconfigDollInfoItem.getCoins());
                    dollInfoItemList.add(dollInfoItem);
                }
            }else{
                UIUtils.showToast("获取信息失败");
            }
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
        

    }

    /**
     * 初始化数据
     */
    private void initData() {
        if(UIUtils.isNetworkAvailable()){
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // The id is sent as a JSON number under doll_id, not as the string held in
                        // the field.
                        jsonObject.put("doll_id",Integer.parseInt(did));
                        OkhttpUtil.post("http://api.clawmachine.example/AppGo?c=index&a=wxAppDollHistory", jsonObject, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                // Passes the IOException to the observer, whose onError shows the
                                // failure toast on the main thread.
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if(response.isSuccessful()){
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        // At most one value is emitted, and it is followed at once
                                        // by completion.
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }else{
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                    response.close();
                                }
                            }
                        });
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)//指定在主线程处理回调函数
                    .subscribe(new Observer<String>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // fastjson's getIntValue yields 0 when the error field is
                                    // absent, so a reply without that field takes the success
                                    // branch.
                                    int errorcode = jsonObject.getIntValue("error");
                                    if(errorcode == 0){
                                        JSONArray jsonArray_records = jsonObject.getJSONArray("ret");
                                        for(int i = 0; i < jsonArray_records.size(); i++){
                                            JSONObject jsonObject_catch = jsonArray_records.getJSONObject(i);
                                            CatchItem catchItem = new CatchItem();
                                            catchItem.setCtime(jsonObject_catch.getString("ctime"));
                                            catchItem.setNickName(jsonObject_catch.getString("name"));
                                            catchItem.setHead(jsonObject_catch.getString("avatar"));
                                            catchItem.setDid(jsonObject_catch.getString("doll_id"));
                                            catchItem.setVideoUrl(jsonObject_catch.getString("video_url"));
                                            catchItemList.add(catchItem);
                                        }
                                        // For each config doll, every record whose doll_id string
                                        // equals that doll's did gets its name. For example,
                                        // config entries (did "3", name A) and (did "7", name B)
                                        // give a record with doll_id "7" the name B. If two config
                                        // entries share a did, the later one wins.
                                        for(int i = 0; i < dollInfoItemList.size(); i++){
                                            for(int j = 0; j < catchItemList.size(); j++){
                                                if(catchItemList.get(j).getDid().equals(dollInfoItemList.get(i).getDid())){
                                                    catchItemList.get(j).setDollName(dollInfoItemList.get(i).getName());
                                                }
                                            }
                                        }
                                        // Trims the list to ten records. With 15 records, indices
                                        // 0 to 9 are copied, the old list is cleared, and the
                                        // field then points at the copy. With exactly 10, all ten
                                        // are copied.
                                        if(catchItemList.size() >= 10){
                                            List<CatchItem> list_catch = new ArrayList<>();
                                            for(int i = 0; i < 10; i++){
                                                list_catch.add(catchItemList.get(i));
                                            }
                                            catchItemList.clear();
                                            catchItemList = list_catch;
                                        }
                                        // The casts to ArrayList hold because every list assigned
                                        // to catchItemList here is created as an ArrayList.
                                        if(catchItemList.size() > 0){
                                            rv_lists.setVisibility(View.VISIBLE);
                                            tv_none.setVisibility(View.GONE);
                                            catchDollFragmentAdapter = new CatchDollFragmentAdapter2(getActivityContext());
                                            catchDollFragmentAdapter.addItems((ArrayList<CatchItem>) catchItemList);
                                        }else{
                                            // Even with no records, an empty adapter is still
                                            // built and attached below, so the RecyclerView always
                                            // ends up with an adapter after a successful reply.
                                            tv_none.setVisibility(View.VISIBLE);
                                            catchDollFragmentAdapter = new CatchDollFragmentAdapter2(getActivityContext());
                                            catchDollFragmentAdapter.addItems((ArrayList<CatchItem>) catchItemList);
                                        }
                                        // A new adapter and layout manager are attached on every
                                        // successful reply, replacing whatever was attached
                                        // before.
                                        rv_lists.setAdapter(catchDollFragmentAdapter);
                                        rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                                        rv_lists.setItemAnimator(new DefaultItemAnimator());
                                    }else{
                                        // A non-zero error code shows the server's msg text, and
                                        // the list views are left unchanged.
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else{
                                UIUtils.showToast("娃娃信息获取失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            UIUtils.showToast("娃娃信息获取失败");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            // Offline, no request is made and the placeholder visibility is not touched.
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

    }


}
