/*
 * Shows the doll images for one machine. It reads the login token and the machine id, displays a
 * shortened machine number, then posts both to an info endpoint from an RxJava io thread. On the
 * main thread, the reply's ret.dollInfo, a JSON array sent as a string, is expanded into a list of
 * strings. That list feeds a new RecyclerView adapter, or the empty view is shown when the array
 * is empty. Transport failures reach onError and end in a toast.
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
import com.normelia.WaWaAndroid.adapter.DollinfoFragmentAdapter;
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

public class DollinfoFragment extends BaseFragment{
    private String userToken,eid;
	private TextView tv_eid;
    private TextView tv_none;
    private RecyclerView rv_lists;
    private List<String> list_dollimg;
    private DollinfoFragmentAdapter dollinfoFragmentAdapter;

    @Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_dollinfo);

        SharedPreferences sps_login = getActivity().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        // The Bundle must carry "eid", and initView below also needs it to be numeric.
        eid=getArguments().getString("eid");
        UIUtils.setLogInfo("eee",eid);
        // Created as an ArrayList so the casts when filling the adapter hold; initData runs once
        // per onCreateView, so the list starts empty there.
        list_dollimg=new ArrayList<>();

        initView();
        initData();
    }
    private void initView() {
        rv_lists = (RecyclerView) findViewById(R.id.wwjpickupinfo_infoitem_rv_lists);
        tv_none=(TextView)findViewById(R.id.wwjpickupinfo_infoitem_tv_none);
        tv_eid=(TextView)findViewById(R.id.wwjpickupinfo_infoitem_tv_eid);
        // Only the last four digits are shown: an eid of "1020035" gives 1020035 % 10000 = 35,
        // displayed without leading zeros. A null or non-numeric eid makes parseInt throw here,
        // during view creation.
        tv_eid.setText("机器编号："+Integer.parseInt(eid)%10000);
    }
    /**
     * Falls back to the application context when the fragment is detached, so adapter construction
     * after a late reply still gets a non-null context.
     */
    private Context getActivityContext() {
        Context activity = getActivity();
        if (activity == null) {
            activity = UILApplication.getApplication();
        }
        return activity;
    }
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            // A non-2xx reply only logs. Nothing reaches onNext, and the user sees neither a toast
            // nor the empty view.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        jsonObject_params.put("eid", eid);
                        OkhttpUtil.post("https://api.dollshop.example/?c=user&a=equipInfo", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                // A transport failure, unlike a non-2xx reply, is forwarded, so
                                // onError shows the failure toast.
                                emitter.onError(e);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // string() reads the whole body and closes it; a blank body
                                    // emits nothing and leaves the stream open.
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                    // Closing the response releases the connection, since its body
                                    // is never read on this path.
                                    response.close();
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
                            // fastjson's getIntValue returns 0 when "error" is missing, so such a
                            // reply is treated as success.
                            if (errorcode == 0) {
                                JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                // A missing ret ends quietly, with no list, no empty view and no
                                // toast.
                                if(jsonObject_ret!=null){
                                    // The field is read as text and parsed a second time, so it is
                                    // expected to hold a JSON array encoded as a string, with one
                                    // entry per image.
                                    String dollinfo=jsonObject_ret.getString("dollInfo");
                                    JSONArray jsonArray_imgs= JSON.parseArray(dollinfo);
                                    for (int i = 0; i < jsonArray_imgs.size(); i++) {
                                        list_dollimg.add(jsonArray_imgs.getString(i));
                                    }
                                    // For example, an array of three strings gives three rows.
                                    if(list_dollimg.size()>0) {
                                        rv_lists.setVisibility(View.VISIBLE);
                                        tv_none.setVisibility(View.GONE);
                                        dollinfoFragmentAdapter = new DollinfoFragmentAdapter(getActivityContext());
                                        dollinfoFragmentAdapter.addItems((ArrayList<String>) list_dollimg);
                                    }else {
                                        // With an empty array, the empty view is shown and the
                                        // adapter is still installed with no items.
                                        tv_none.setVisibility(View.VISIBLE);
                                        dollinfoFragmentAdapter = new DollinfoFragmentAdapter(getActivityContext());
                                        dollinfoFragmentAdapter.addItems((ArrayList<String>) list_dollimg);
                                    }
                                    rv_lists.setAdapter(dollinfoFragmentAdapter);
                                    // The layout manager uses getActivity() directly here, not the
                                    // fallback context.
                                    rv_lists.setLayoutManager(new LinearLayoutManager(getActivity()));
                                    rv_lists.setItemAnimator(new DefaultItemAnimator());
                                }
                            } else {
                                // A nonzero error code shows the server's own msg text.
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
                    // Reached on transport failure through the emitter above; exceptions in onNext
                    // are caught there and never arrive here.
                    UIUtils.showToast("娃娃信息获取失败");
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

}
