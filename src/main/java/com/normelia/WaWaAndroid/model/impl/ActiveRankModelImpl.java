/*
 * Posts the user token to the rank-tab endpoint and turns the reply into a list of title strings
 * for the listener. The request is built inside an RxJava Observable subscribed on the io
 * scheduler. The OkHttp callback pushes the raw body into the emitter, and observeOn moves onNext
 * to the Android main thread, where the JSON is parsed and either the listener or a toast is
 * called. Only the success path reaches the listener: network failures, non-2xx replies and parse
 * errors are only logged or printed.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.ActiveRankModel;
import com.normelia.WaWaAndroid.model.listener.ActiveRankListener;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Loads the tab titles of the ranking screen, in pager order (daily rank first, then weekly).
 */
public class ActiveRankModelImpl implements ActiveRankModel {
    /**
     * Only userToken is read from map, and other entries are ignored. Each call starts a new
     * request, and nothing keeps the Disposable, so the chain cannot be cancelled from here.
     */
    @Override
    public void getActiveRankTabTitleList(final Map<String, Object> map, final ActiveRankListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    // OkhttpUtil.post gets the JSON params and this callback. Whatever thread
                    // calls back, observeOn below hands the emitted value over to the main thread.
                    OkhttpUtil.post("https://api.rank.example/?c=act&a=rankTabTitle", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure is only logged: the emitter gets neither a value
                            // nor an error, so no observer method runs.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads the whole body into memory and closes it, so this
                                // branch needs no separate close.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Closes the unread body of the non-2xx reply so its connection is
                                // released.
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or posting the request land here; they
                    // are printed and the listener is not told.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                // This is true for every value emitted, because the callback already drops blank
                // bodies.
                if (StringUtils.isNotBlank(value)) {
                    try {
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        // fastjson's getIntValue yields 0 when "error" is absent, so such a reply
                        // counts as success.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            // A missing ret.act.titles throws here and the listener is not called.
                            JSONArray jsonArray_titles = jsonObject_result.getJSONObject("ret").getJSONObject("act").getJSONArray("titles");
                            List<String> list_titles = new ArrayList<>();
                            // Titles keep the array order, so ["A","B"] becomes [A, B]; getString
                            // turns a non-string element into its text. An empty array still
                            // reaches the listener as an empty list.
                            for (int i = 0; i < jsonArray_titles.size(); i++) {
                                list_titles.add(jsonArray_titles.getString(i));
                            }
                            listener.onSuccess(list_titles);
                        } else {
                            // The server's msg is shown as a toast, and the listener gets no call
                            // for a non-zero code.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Malformed JSON ends up here and is only printed.
                        e.printStackTrace();
                    }
                }
            }

            // Left empty: the emitter in this method never calls onError itself.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
