/*
 * Fetches the invite-to-earn award amounts and pages of invited friends from the server, and hands
 * the parsed results to listener callbacks on the Android main thread. Each of the three public
 * methods builds a JSON body with the caller's userToken (plus an id for the load-more page),
 * posts it through OkhttpUtil, and wraps the Callback in an RxJava Observable that emits the raw
 * reply body at most once. The observer parses the reply with fastjson. An error code of 0 leads
 * to the listener, and any other code leads to a toast of the server's msg. The two list calls
 * share one endpoint and parseFriItems, and no state is kept between calls, so the caller supplies
 * the paging id each time.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.InviteFriItem;
import com.normelia.WaWaAndroid.model.InviteMoneyModel;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyFriListListener;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyFriLoadMoreListListener;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyInfoListener;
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
 * Invite-to-earn: the cash award summary and the invited friends, paged by the last friend's id.
 * The lists handed on are ArrayLists, which InviteMoneyActivity casts to.
 */
public class InviteMoneyModelImpl implements InviteMoneyModel {
    /**
     * Loads the two award amounts. The listener is called at most once, and only when the reply
     * parses and its error code is 0. A transport failure, a non-2xx status, a blank body or a
     * parse failure leaves it uncalled.
     */
    @Override
    public void getInviteMoneyInfo(final Map<String, Object> map, final InviteMoneyInfoListener listener) {
        // subscribeOn(io) runs this subscribe body on an io thread. observeOn(mainThread, false,
        // 100) hands the emitted body to the observer on the main thread, so the listener and the
        // toasts run where views may be touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    // The request carries only the token; the reply's ret object holds the two
                    // amounts read below.
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=inviteMoneyInfo", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The emitter is not signalled here, so on a transport failure the
                            // observer receives nothing and the stream is left open.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads the whole body into memory and closes it, so this
                                // path needs no separate close.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // The unread body is closed to release the connection. Nothing is
                                // emitted, so the observer stays silent.
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only exceptions thrown while building or posting the request land here.
                    // Anything thrown inside the Callback runs later on another thread and is not
                    // caught by this block.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            // The Disposable is dropped, so the subscription runs to its end whatever happens to
            // the caller.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if (StringUtils.isNotBlank(value)) {
                    try {
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        // fastjson's getIntValue yields 0 when the error key is missing, so a
                        // reply without it takes the success branch.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            // Current award first, then the cumulative award: InviteMoneyActivity
                            // shows them in that order.
                            JSONObject jsonObject_ret = jsonObject_result.getJSONObject("ret");
                            // getString yields null for a missing field inside ret, and that null
                            // goes to the listener unchanged.
                            listener.onSuccess(jsonObject_ret.getString("balance"), jsonObject_ret.getString("total"));
                        } else {
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // A body that is not JSON, or a reply without ret, throws here. The trace
                        // is printed and the listener is not called.
                        e.printStackTrace();
                    }
                }
            }

            // Nothing in this chain calls emitter.onError, because subscribe catches its own
            // exceptions and the Callback only logs. This handler therefore receives no network
            // errors.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the first page of invited friends. It differs from getInviteFriLoadMoreList only in
     * sending no id and in calling onListSuccess.
     */
    @Override
    public void getInviteFriList(final Map<String, Object> map, final InviteMoneyFriListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=inviteFriList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                response.close();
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

            }

            @Override
            public void onNext(String value) {
                // onResponse emits only non-blank bodies, so this check is a second guard rather
                // than a live branch.
                if (StringUtils.isNotBlank(value)) {
                    try {
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            // ret is the friend array itself. If it is missing, parseFriItems
                            // throws on null, the catch below swallows it, and the listener is not
                            // called.
                            List<InviteFriItem> list_items = parseFriItems(jsonObject_result.getJSONArray("ret"));
                            // An empty ret array still reaches the listener, as an empty list.
                            listener.onListSuccess(list_items);
                        } else {
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads a further page. It sends the same request as getInviteFriList plus the caller's id,
     * and its results go to onLoadMoreSuccess instead.
     */
    @Override
    public void getInviteFriLoadMoreList(final Map<String, Object> map, final InviteMoneyFriLoadMoreListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    // map.get returns null when the caller put no id, and that null is put into
                    // the body as is.
                    jsonObject_params.put("id", map.get("id"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=inviteFriList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                response.close();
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

            }

            @Override
            public void onNext(String value) {
                if (StringUtils.isNotBlank(value)) {
                    try {
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            List<InviteFriItem> list_items = parseFriItems(jsonObject_result.getJSONArray("ret"));
                            // Only this page's rows are passed on; this class holds no earlier
                            // rows to merge with.
                            listener.onLoadMoreSuccess(list_items);
                        } else {
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies id, inviteName and time from each array element into a new InviteFriItem, keeping the
     * server's order. An empty array yields an empty list, and a null array throws
     * NullPointerException at size().
     */
    private static List<InviteFriItem> parseFriItems(JSONArray jsonArray) {
        List<InviteFriItem> list_items = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject_item = jsonArray.getJSONObject(i);
            InviteFriItem inviteFriItem = new InviteFriItem();
            inviteFriItem.setId(jsonObject_item.getString("id"));
            inviteFriItem.setInviteName(jsonObject_item.getString("inviteName"));
            inviteFriItem.setTime(jsonObject_item.getString("time"));
            list_items.add(inviteFriItem);
        }
        return list_items;
    }
}
