/*
 * Shows a weekly ranking for one machine. It reads the login token from preferences and the
 * machine id from the fragment arguments, then posts both to a ranking endpoint from an RxJava io
 * thread and parses the JSON reply on the main thread. The first ten ranked players become list
 * rows, numbered from one. A row for the current user is appended last, built from locally stored
 * profile data plus the server's own score and rank. The subscription is kept so that
 * onDestroyView can dispose of it.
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
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.DollRankWeekFragmentAdapter;
import com.normelia.WaWaAndroid.domain.DollRankItem;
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

public class DollRankWeekFragment extends BaseFragment{
    private String userToken,eid;
	private RecyclerView rv_lists;
    private List<DollRankItem> rankItemList;
    private TextView tv_none;
    private DollRankWeekFragmentAdapter dollRankWeekFragmentAdapter;
    /**
     * Set in onSubscribe so onDestroyView can cut the stream; it stays null until initData
     * subscribes.
     */
    private Disposable disposable;

    @Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_dollrankweek);

        SharedPreferences sps_login = getActivity().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        // Requires an arguments Bundle carrying "eid". With no arguments, getArguments() returns
        // null and view creation fails.
        eid=getArguments().getString("eid");
        // Created as an ArrayList, which is what makes the ArrayList casts valid when the adapter
        // is filled.
        rankItemList =new ArrayList<>();

        // Views must be found before initData, because the reply handler writes to them.
        initView();
        initData();
    }
    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.dollrankweek_infoitem_rv_lists);
        tv_none=(TextView)findViewById(R.id.dollrankweek_infoitem_tv_none);
    }
    /**
     * Falls back to the application context when the fragment is no longer attached, so an adapter
     * or layout manager built after a late reply still gets a non-null context.
     */
    private Context getActivityContext() {
        Context activity = getActivity();
        if (activity == null) {
            activity = UILApplication.getApplication();
        }
        return activity;
    }
    private void initData() {
        // When offline, only a toast is shown and no request is made.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // This catch only sees exceptions thrown while building and dispatching the
                    // request; exceptions inside the callbacks are not routed here.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userToken", userToken);
                        jsonObject.put("eid", eid);
                        OkhttpUtil.post("https://api.dollshop.example/?c=act&a=equipWeeklyGodRank", jsonObject, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A transport failure is only logged. The emitter gets neither a
                                // value nor an error, so none of the observer's callbacks run.
                                UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // string() reads the whole body and closes it. A blank body
                                    // emits nothing, and the stream then neither completes nor
                                    // errors.
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    // Closing the unread body releases the connection when the
                                    // reply is not 2xx.
                                    response.body().close();
                                    UIUtils.setLogInfo("okhttp", "请求失败");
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
                    disposable = d;
                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(value);
                            // fastjson's getIntValue yields 0 when "error" is absent, so a reply
                            // without that key is treated as success.
                            int errorcode = jsonObject.getIntValue("error");
                            if (errorcode == 0) {
                                // Expects ret.act.equipGodRank. A missing level gives null, the
                                // next dereference throws, and the catch below only prints the
                                // trace.
                                JSONObject jsonObject_equipGodRank=jsonObject.getJSONObject("ret").getJSONObject("act").getJSONObject("equipGodRank");
                                JSONArray jsonArray_rank = jsonObject_equipGodRank.getJSONArray("rank");
                                for (int i = 0; i < jsonArray_rank.size(); i++) {
                                    JSONObject jsonObject_rank = jsonArray_rank.getJSONObject(i);
                                    DollRankItem dollrankitem = new DollRankItem();
                                    dollrankitem.setUid(jsonObject_rank.getString("uid"));
                                    dollrankitem.setNickName(jsonObject_rank.getString("nickName"));
                                    dollrankitem.setHeadFile(jsonObject_rank.getString("headFile"));
                                    dollrankitem.setNum(jsonObject_rank.getIntValue("num"));
                                    // Position comes from array order and starts at one: the entry
                                    // at index 2 is shown as rank 3.
                                    dollrankitem.setMineNum(i+1);
                                    // Only the first ten entries are kept; later ones are built
                                    // and then dropped. With the self row appended after the loop,
                                    // the list holds at most eleven rows, so 25 ranked entries
                                    // give 10 plus 1.
                                    if (rankItemList.size()<10) {
                                        rankItemList.add(dollrankitem);
                                    }
                                }
                                SharedPreferences sps_userinfo = getActivity().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                String nickName = sps_userinfo.getString("nickName", "未知用户");
                                String uid = sps_userinfo.getString("uid", "123");
                                String headFile = sps_userinfo.getString("headFile", "");
                                // The user's own row takes name, uid and avatar from local
                                // preferences rather than from the server, while its score and
                                // rank come from selfScore and selfRank.
                                DollRankItem dollrankitem = new DollRankItem();
                                dollrankitem.setUid(uid);
                                dollrankitem.setNickName(nickName);
                                dollrankitem.setHeadFile(headFile);
                                dollrankitem.setNum(jsonObject_equipGodRank.getIntValue("selfScore"));
                                dollrankitem.setMineNum(jsonObject_equipGodRank.getIntValue("selfRank"));
                                // Appended after the top entries, so it always renders as the
                                // final row.
                                rankItemList.add(dollrankitem);
                                if(rankItemList.size()>0) {
                                    rv_lists.setVisibility(View.VISIBLE);
                                    tv_none.setVisibility(View.GONE);
                                    dollRankWeekFragmentAdapter = new DollRankWeekFragmentAdapter(getActivityContext());
                                    dollRankWeekFragmentAdapter.addItems((ArrayList<DollRankItem>) rankItemList);
                                }else {
                                    tv_none.setVisibility(View.VISIBLE);
                                    dollRankWeekFragmentAdapter = new DollRankWeekFragmentAdapter(getActivityContext());
                                    dollRankWeekFragmentAdapter.addItems((ArrayList<DollRankItem>) rankItemList);
                                }
                                // A new adapter is created on each successful reply rather than
                                // updating an existing one.
                                rv_lists.setAdapter(dollRankWeekFragmentAdapter);
                                rv_lists.setLayoutManager(new LinearLayoutManager(getActivityContext()));
                                rv_lists.setItemAnimator(new DefaultItemAnimator());
                            } else {
                                UIUtils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        UIUtils.showToast("娃娃信息获取失败");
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

    @Override
    public void onDestroyView() {
        // Disposing stops onNext from running after the view is gone, where it would otherwise
        // write to views that no longer exist.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

}
