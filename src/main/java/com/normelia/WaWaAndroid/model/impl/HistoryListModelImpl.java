/*
 * Fetches the user's played-machine history and turns it into HomeEquipItem objects for a list
 * screen. The Context given to the constructor is kept so that the main-thread observer can
 * resolve each eid through UIUtils.getHomeEquipItemByEid. The request runs in an RxJava Observable
 * on the io scheduler. The OkHttp callback emits the body on a 2xx reply and sends network
 * failures and other statuses to emitter.onError. On most paths the observer calls the listener's
 * onSuccess or onError with the caller's refresh flag. A blank 2xx body, an exception while
 * posting or one while parsing leaves the listener with no call.
 */
package com.normelia.WaWaAndroid.model.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.model.HistoryListModel;
import com.normelia.WaWaAndroid.model.listener.HistoryListListener;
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
 * Loads the machines the user played recently. The server sends only their eids; each one is
 * looked up in the loaded machine list, and eids that are not found are dropped.
 */
public class HistoryListModelImpl implements HistoryListModel {
    //程序上下文
    private Context context;

    /**
     * The Context is stored only for the eid lookup in onNext.
     */
    public HistoryListModelImpl(Context context) {
        this.context = context;
    }

    /**
     * refresh is handed back unchanged to the listener, which then ends its pull-to-refresh, on
     * success and on failure alike.
     */
    @Override
    public void getHistoryList(final Map<String, Object> map, final HistoryListListener listener, final boolean refresh) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://api.example/?c=user&a=equipHistory", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            // The network failure becomes an observer error, which shows a toast
                            // and calls listener.onError(refresh).
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted; another
                            // status is an error.
                            if (response.isSuccessful()) {
                                // string() reads the full body and closes it.
                                String result = response.body().string();
                                // A blank 2xx body emits nothing, so the listener is not called
                                // and the refresh flag never comes back.
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                response.close();
                                // The status code is still readable after close, so a 500 reply
                                // becomes an IOException with the text "HTTP 500".
                                emitter.onError(new IOException("HTTP " + response.code()));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or posting are only printed, and the
                    // listener gets no call.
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
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        // A missing "error" reads as 0 and is treated as success.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            List<HomeEquipItem> list_items = new ArrayList<>();
                            // "ret" must be an array of eids; if it is missing, the size call
                            // throws and the catch below swallows the error. For example, ret
                            // ["3","8","5"] with no machine for "8" yields the items for 3 and 5,
                            // in the server's order.
                            JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                            for (int i = 0; i < jsonArray_ret.size(); i++) {
                                // getString turns a numeric eid into its text, so 8 and "8" are
                                // looked up the same way.
                                HomeEquipItem homeEquipItem = UIUtils.getHomeEquipItemByEid(HistoryListModelImpl.this.context, jsonArray_ret.getString(i));
                                if (homeEquipItem != null) {
                                    list_items.add(homeEquipItem);
                                }
                            }
                            // The list can be empty, when ret is empty or no eid matched a loaded
                            // machine.
                            listener.onSuccess(refresh, list_items);
                        } else {
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                            // A server-side error both shows the server's msg and ends the refresh
                            // through onError.
                            listener.onError(refresh);
                        }
                    } catch (Exception e) {
                        // Parse exceptions are printed only; the listener is not called, so a
                        // pending refresh is not ended.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Shows a fixed toast text, and the Throwable itself is discarded.
                UIUtils.showToast("请求失败");
                listener.onError(refresh);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
