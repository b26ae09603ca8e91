/*
 * Shows a feed of player show posts with pull-to-refresh, load-more, and a camera button that
 * opens PublishShowActivity. onCreateView reads the stored user token from shared preferences,
 * binds the views and listeners in initView, then calls initData for the first page. initData and
 * loadMoreLists post to the same endpoint through an RxJava observable that wraps an OkHttp
 * callback, and they parse the JSON reply on the main thread. initData clears and refills
 * playerShowItemList and builds a new adapter. loadMoreLists also sends the id of the last loaded
 * item, then appends the returned page to both the list and the current adapter.
 * playerShowItemList is the shared state between them: its last item supplies the paging id, and
 * when it is empty, load-more sends no request.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.PublishShowActivity;
import com.normelia.WaWaAndroid.adapter.PlayerShowFragmentAdapter;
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

/**
 * Acts as its own click listener. initView registers only the camera button, and onClick
 * dispatches on the view id.
 */
public class ShowFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView rv_lists;//秀场列表
    /**
     * Read once in onCreateView, defaulting to an empty string, and sent unchanged as userToken in
     * every request.
     */
    private String userToken;
    /**
     * Holds every item currently shown: cleared and refilled by initData, appended to by
     * loadMoreLists.
     */
    private List<PlayerShowItem> playerShowItemList;
    /**
     * Replaced by a new instance on each successful initData reply; loadMoreLists appends to
     * whichever instance is current.
     */
    private PlayerShowFragmentAdapter fragmentAdapter;
    private RefreshLayout refreshLayout;
    private ImageView iv_camera;
    /**
     * Made visible in initView, and hidden only when initData receives a reply with error code 0.
     */
    private LinearLayout ll_loading;//加载页面

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_playershow); //播主秀的xml文件
        // getActivityContext is used so the preferences lookup still has a context if the fragment
        // is not attached to an activity.
        SharedPreferences preferences = getActivityContext().getSharedPreferences("wwj_login",Context.MODE_PRIVATE);
        userToken = preferences.getString("userToken_wwj","");
        playerShowItemList = new ArrayList<>();
        initView();
        // The first load passes false and null. Because isRefresh is false, the null layout is
        // never dereferenced in the callbacks.
        initData(false,null);
    }

    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.playershow_rv_lists);
        refreshLayout = (RefreshLayout) findViewById(R.id.playershow_smartrefresh);
        iv_camera = (ImageView) findViewById(R.id.playershow_iv_camera);
        ll_loading = (LinearLayout) findViewById(R.id.playershow_ll_loading);
        ll_loading.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                UIUtils.setLogInfo("refresh","showfragment");
                // A pull-to-refresh passes its own layout, so the callbacks can stop the refresh
                // indicator on both success and error.
                initData(true,refreshlayout);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more takes no arguments and stops the indicator through the refreshLayout
                // field instead.
                loadMoreLists();
            }
        });
        iv_camera.setOnClickListener(this);
    }

    private Context getActivityContext(){
        Context mcontext = getActivity();
        if(mcontext == null){
            mcontext = UILApplication.getApplication();
        }
        return mcontext;
    }

    /**
     * 获取场秀内容
     */
    private void initData(final boolean isRefresh, final RefreshLayout refreshlayout) {
        // The list is emptied only when a response with error 0 arrives, so the items already
        // loaded stay usable by loadMoreLists while the request is pending or if it fails.
        if(playerShowItemList == null){
            // Recreates the list if it is null, so the clear and add calls in the success branch
            // always have a list to work on.
            playerShowItemList = new ArrayList<>();
        }
        if(UIUtils.isNetworkAvailable()){
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        // Only the token is sent, with no id, which is what separates a first-page
                        // request from a load-more request.
                        jsonObject_params.put("userToken",userToken);
                        OkhttpUtil.post("https://api.clawmachine.example/?c=user&a=getPlayerShowPage", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                // Forwards network failures to onError, which stops the refresh
                                // indicator and shows a toast.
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
                                }else{
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                    // A non-successful status only closes the response body.
                                    response.body().close();
                                }
                            }
                        });
                    } catch (Exception e) {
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
                                    if(isRefresh){
                                        // The refresh indicator is stopped before parsing, so it
                                        // stops even when the reply has a non-zero error code or
                                        // parsing throws.
                                        refreshlayout.finishRefresh();
                                    }
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    int errorcode = jsonObject_result.getIntValue("error");
                                    if(errorcode == 0){
                                        // The loading overlay is hidden only on a successful
                                        // reply, so after an error code it stays visible.
                                        ll_loading.setVisibility(View.GONE);
                                        JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                        // The list is cleared only at this point, after a valid
                                        // reply has arrived. A refresh therefore replaces the old
                                        // items instead of appending to them.
                                        playerShowItemList.clear();
                                        for(int i = 0; i < jsonArray_ret.size(); i++){
                                            PlayerShowItem showItem = new PlayerShowItem();
                                            JSONObject jsonObject_player = jsonArray_ret.getJSONObject(i);
                                            showItem.setId(jsonObject_player.getString("id"));
                                            showItem.setUid(jsonObject_player.getString("uid"));
                                            showItem.setNickName(jsonObject_player.getString("nickName"));
                                            showItem.setHeadFile(jsonObject_player.getString("headFile"));
                                            showItem.setExchangeId(jsonObject_player.getString("exchangeId"));
                                            // Only the first entry of the pic array is kept as the
                                            // item's picture.
                                            showItem.setPic(jsonObject_player.getJSONArray("pic").getString(0));
                                            showItem.setBody(jsonObject_player.getString("body"));
                                            showItem.setStatus(jsonObject_player.getString("status"));
                                            showItem.setCtime(jsonObject_player.getString("ctime"));
                                            playerShowItemList.add(showItem);
                                        }
                                        // A fresh adapter receives the whole rebuilt list, and the
                                        // RecyclerView is re-bound to it on every successful load.
                                        fragmentAdapter = new PlayerShowFragmentAdapter(getActivityContext());
                                        fragmentAdapter.addItems((ArrayList<PlayerShowItem>) playerShowItemList);
                                        rv_lists.setAdapter(fragmentAdapter);
                                        rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                                        rv_lists.setItemAnimator(new DefaultItemAnimator());
                                    }else{
                                        // A non-zero error code shows the server's msg text and
                                        // leaves the current list and adapter as they are.
                                        UIUtils.showToast(jsonObject_result.getString("msg"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else{
                                UIUtils.showToast("服务器数据异常");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The indicator is only finished for a refresh, because the initial
                            // load passes a null layout.
                            if(isRefresh){
                                refreshlayout.finishRefresh();
                            }
                            UIUtils.showToast("请求失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 加载更多
     */
    private void loadMoreLists() {
        if(UIUtils.isNetworkAvailable()){
            // Nothing is requested while the list is empty, for example before the first load
            // completes or while a refresh is pending. This is because the request needs the id of
            // the last item. The load-more is then finished at once.
            if(playerShowItemList != null && playerShowItemList.size() > 0){
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                        try {
                            JSONObject jsonObject_params = new JSONObject();
                            jsonObject_params.put("userToken",userToken);
                            // The paging id is taken from the item at index size-1. With three
                            // items loaded, for example, it is the id of
                            // playerShowItemList.get(2).
                            jsonObject_params.put("id",playerShowItemList.get(playerShowItemList.size()-1).getId());
                            OkhttpUtil.post("https://api.clawmachine.example/?c=user&a=getPlayerShowPage", jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                    emitter.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if(response.isSuccessful()){
                                        // The load-more indicator is finished as soon as a
                                        // successful status arrives, before the body is read or
                                        // parsed.
                                        refreshLayout.finishLoadmore();
                                        String result = response.body().string();
                                        if(StringUtils.isNotBlank(result)){
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }
                                    }else{
                                        UIUtils.setLogInfo("okhttp","请求失败");
                                        response.body().close();
                                    }
                                }
                            });
                        } catch (Exception e) {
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
                                        // The new page is collected separately so the adapter
                                        // receives only the new items. Every item is also added to
                                        // playerShowItemList, so the next load-more uses the
                                        // newest last id.
                                        List<PlayerShowItem> loadLists = new ArrayList<>();
                                        JSONObject jsonObject_result = JSON.parseObject(value);
                                        int errorcode = jsonObject_result.getIntValue("error");
                                        if(errorcode == 0){
                                            JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                            for(int i = 0; i < jsonArray_ret.size(); i++){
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
                                                loadLists.add(showItem);
                                                playerShowItemList.add(showItem);
                                            }
                                            // After the new page is appended to the existing
                                            // adapter, notifyDataSetChanged redraws the list.
                                            fragmentAdapter.addItems((ArrayList<PlayerShowItem>) loadLists);
                                            fragmentAdapter.notifyDataSetChanged();
                                        }else{
                                            // A non-zero error code shows the server's msg text
                                            // and adds nothing to either list.
                                            UIUtils.showToast(jsonObject_result.getString("msg"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    UIUtils.showToast("服务器数据异常");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network failures stop the load-more indicator here, because the
                                // success path's finishLoadmore call is never reached.
                                refreshLayout.finishLoadmore();
                                UIUtils.showToast("请求失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }else{
                // With no items there is no id to page from, so the indicator is stopped at once
                // and no request is sent.
                refreshLayout.finishLoadmore();
            }
        }else{
            // Offline, only a toast is shown.
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.playershow_iv_camera:
                // PublishShowActivity is opened only while the network is available; otherwise a
                // toast is shown.
                if(UIUtils.isNetworkAvailable()){
                    Intent intent = new Intent(getActivityContext(), PublishShowActivity.class);
                    startActivity(intent);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
}
