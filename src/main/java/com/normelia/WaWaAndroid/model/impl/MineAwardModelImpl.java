/*
 * Loads and changes the user's cash award from invited friends, and reports results to listener
 * callbacks on the Android main thread. Each of the six public methods posts a JSON body with the
 * caller's userToken (plus an id for the two load-more calls) through OkhttpUtil, and wraps the
 * Callback in an RxJava Observable that emits the raw reply body at most once. The observer parses
 * the body with fastjson. Error code 0 goes to the listener, and any other code goes to a toast of
 * the server's msg. Award rows and log rows both become MineAwardItem, told apart by the type that
 * parseAwardItems (0) and parseLogItems (1) set. Only getMineAwardList, getExchange and getPickUp
 * pass transport failures on to a generic toast; the other three just log them.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.MineAwardItem;
import com.normelia.WaWaAndroid.model.MineAwardModel;
import com.normelia.WaWaAndroid.model.listener.MineAwardExchangeListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardListListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLoadMoreListListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLoadMoreLogListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLogListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardPickUpListener;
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
 * My cash award from invited friends: the award info and the exchange log (each paged by the last
 * row's id), exchanging the balance to diamonds and withdrawing it. The lists handed on are
 * ArrayLists, which MineAwardActivity casts to.
 */
public class MineAwardModelImpl implements MineAwardModel {
    /**
     * Loads the first page of award rows together with the current and cumulative amounts. It is
     * the only list call that reports those amounts to its listener.
     */
    @Override
    public void getMineAwardList(final Map<String, Object> map, final MineAwardListListener listener) {
        // subscribeOn(io) runs this body off the main thread, and observeOn(mainThread, false,
        // 100) moves the reply to the main thread, where the listener and toasts run. With
        // delayError false, an onError is delivered as soon as it arrives rather than after
        // buffered values.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    // Only the token is sent. The reply's ret object carries balance, total and
                    // the list array.
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=mineAwardList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            // Passing the failure on makes the observer's onError show the generic
                            // failure toast. The load-more and log calls leave this out and stay
                            // silent.
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes it.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    // onNext is followed at once by onComplete, so each call
                                    // delivers at most one body.
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // A non-2xx reply is closed unread and nothing is emitted, so
                                // neither the listener nor onError runs; only the log line records
                                // it.
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Catches only exceptions from building or posting the request. Anything
                    // thrown later inside the Callback runs on another thread and bypasses this
                    // block.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            // The Disposable is not kept, so the request and its callback run to the end whatever
            // happens to the caller.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if (StringUtils.isNotBlank(value)) {
                    try {
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        // getIntValue gives 0 when error is absent, so a reply without it counts
                        // as success.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            JSONObject jsonObject_ret = jsonObject_result.getJSONObject("ret");

                            // If ret or ret.list is missing, a NullPointerException is thrown here
                            // and caught below. The listener is then not called and no amounts are
                            // passed on.
                            List<MineAwardItem> list_items = parseAwardItems(jsonObject_ret.getJSONArray("list"));
                            // getDoubleValue gives 0 for a missing key, so the activity never unboxes null.
                            listener.onMineAwardListSuccess(jsonObject_ret.getDoubleValue("balance"), jsonObject_ret.getDoubleValue("total"), list_items);
                        } else {
                            // A nonzero code shows the server's msg and skips the listener.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached only through emitter.onError in onFailure, since subscribe catches its
                // own exceptions and onNext catches parse errors.
                UIUtils.showToast("请求失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads a further page of award rows: the same request as getMineAwardList plus the caller's
     * id. The reply's balance and total are ignored here, and only the parsed list reaches the
     * listener.
     */
    @Override
    public void getLoadMoreList(final Map<String, Object> map, final MineAwardLoadMoreListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    // A missing id in the map is put into the body as null.
                    jsonObject_params.put("id", map.get("id"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=mineAwardList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Unlike getMineAwardList, the failure is not passed to the emitter. A
                            // failed load-more therefore shows nothing to the user.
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
                            JSONObject jsonObject_ret = jsonObject_result.getJSONObject("ret");

                            List<MineAwardItem> list_items = parseAwardItems(jsonObject_ret.getJSONArray("list"));
                            listener.onMineAwardLoadMoreListSuccess(list_items);
                        } else {
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // This handler stays silent, and nothing in this call's chain signals an error to it.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Loads the first page of the exchange and withdrawal log. Here ret is the row array itself,
     * not an object holding a list, so parseLogItems reads ret directly.
     */
    @Override
    public void getMineAwardLogList(final Map<String, Object> map, final MineAwardLogListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=mineAwardLog", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The failure is only logged; the observer receives nothing.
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
                            // A missing ret gives null, and parseLogItems then throws. The catch
                            // below swallows that, and the listener is not called. An empty array
                            // reaches the listener as an empty list.
                            List<MineAwardItem> list_items = parseLogItems(jsonObject_result.getJSONArray("ret"));
                            listener.onMineAwardLogSuccess(list_items);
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
     * Loads a further page of the log: the same request as getMineAwardLogList plus the caller's
     * id, with results sent to onMineAwardLoadMoreLogSuccess.
     */
    @Override
    public void getLoadMoreLogList(final Map<String, Object> map, final MineAwardLoadMoreLogListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    // The id comes straight from the caller's map; this class keeps no record of
                    // the last row it parsed.
                    jsonObject_params.put("id", map.get("id"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=mineAwardLog", jsonObject_params, new Callback() {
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
                            List<MineAwardItem> list_items = parseLogItems(jsonObject_result.getJSONArray("ret"));
                            // Only this page's rows are passed on; the class keeps none from
                            // earlier pages.
                            listener.onMineAwardLoadMoreLogSuccess(list_items);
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
     * Asks the server to exchange the award cash for diamonds. Only the token is sent, so the
     * request names no amount. The listener receives the cash left afterwards.
     */
    @Override
    public void getExchange(final Map<String, Object> map, final MineAwardExchangeListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=awardExchangeDiamond", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            // Forwarding the failure makes onError show the generic failure toast.
                            emitter.onError(e);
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
                        // If ret is missing, getJSONObject returns null and the chained call
                        // throws into the catch below. A missing balance inside ret does not throw
                        // and passes 0 instead.
                        if (errorcode == 0) {
                            // ret.balance is the cash left after the exchange.
                            listener.onExchangeSuccess(jsonObject_result.getJSONObject("ret").getDoubleValue("balance"));
                        } else {
                            // A refused exchange shows the server's msg. The listener is not
                            // called, and no balance is passed on.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                UIUtils.showToast("请求失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Asks the server to withdraw the award cash. As with getExchange, only the token is sent, and
     * the listener receives the balance left afterwards.
     */
    @Override
    public void getPickUp(final Map<String, Object> map, final MineAwardPickUpListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=awardPickUp", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            // The failure goes to onError, which shows the generic failure toast.
                            emitter.onError(e);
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
                        // Follows the same path as getExchange. Error 0 passes ret.balance, a
                        // missing ret lands in the catch, and any other code shows msg.
                        if (errorcode == 0) {
                            // ret.balance is the cash left after the withdrawal.
                            listener.onPickUpSuccess(jsonObject_result.getJSONObject("ret").getDoubleValue("balance"));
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
                UIUtils.showToast("请求失败");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Builds type 0 rows from the award list, copying id, nickName, pay and prize as strings in
     * the server's order. The log fields cash and ctime are left unset on these rows. An empty
     * array gives an empty list, and a null array throws at size().
     */
    private static List<MineAwardItem> parseAwardItems(JSONArray jsonArray) {
        List<MineAwardItem> list_items = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject_item = jsonArray.getJSONObject(i);
            MineAwardItem mineAwardItem = new MineAwardItem();
            // Type 0 rows are award info: a friend's payment and my share of it.
            mineAwardItem.setType(0);
            mineAwardItem.setId(jsonObject_item.getString("id"));
            mineAwardItem.setNickName(jsonObject_item.getString("nickName"));
            mineAwardItem.setPay(jsonObject_item.getString("pay"));
            mineAwardItem.setPrize(jsonObject_item.getString("prize"));
            list_items.add(mineAwardItem);
        }
        return list_items;
    }

    /**
     * Builds type 1 rows from the log array, copying id, cash and ctime, and leaves nickName, pay
     * and prize unset. Order, empty and null arrays behave as in parseAwardItems.
     */
    private static List<MineAwardItem> parseLogItems(JSONArray jsonArray) {
        List<MineAwardItem> list_items = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject_item = jsonArray.getJSONObject(i);
            MineAwardItem mineAwardItem = new MineAwardItem();
            // Type 1 rows are the exchange and withdrawal log.
            mineAwardItem.setType(1);
            mineAwardItem.setId(jsonObject_item.getString("id"));
            mineAwardItem.setCash(jsonObject_item.getString("cash"));
            mineAwardItem.setCtime(jsonObject_item.getString("ctime"));
            list_items.add(mineAwardItem);
        }
        return list_items;
    }
}
