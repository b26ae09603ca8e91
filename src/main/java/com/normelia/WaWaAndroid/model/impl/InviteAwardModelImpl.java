/*
 * Talks to three invite endpoints: one lists the reward tiers and two claim a tier by tid. Each
 * method follows the same chain. The params are put into a JSONObject, an RxJava Observable
 * subscribed on the io scheduler posts them through OkhttpUtil, and the OkHttp callback emits a
 * non-blank 2xx body and completes. observeOn then delivers that body to the main thread for
 * parsing. A reply with error 0 reaches the listener, and any other code shows the server's msg as
 * a toast. Network failures, non-2xx replies and malformed JSON are only logged or printed, so no
 * listener method runs for them. The methods share no state.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.InviteFriendInItem;
import com.normelia.WaWaAndroid.domain.InviteFriendPayItem;
import com.normelia.WaWaAndroid.model.InviteAwardModel;
import com.normelia.WaWaAndroid.model.listener.InviteAwardFriendPayPrizeListener;
import com.normelia.WaWaAndroid.model.listener.InviteAwardFriendPrizeListener;
import com.normelia.WaWaAndroid.model.listener.InviteAwardListListener;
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
 * Invite rewards: the reward tiers for registered friends and for paying friends, and claiming one tier.
 */
public class InviteAwardModelImpl implements InviteAwardModel {
    /**
     * Only userToken is sent. The reply must hold ret with two arrays, friendIn and friendPay, and
     * both are parsed before the listener is called.
     */
    @Override
    public void getInviteAwardList(final Map<String, Object> map, final InviteAwardListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=friendPrizeList", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logged: the observer gets no callback, so the listener is not
                            // told.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads the body into memory and closes it.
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
                    // Exceptions thrown while building or posting are printed only.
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
                        // getIntValue gives 0 for a missing "error", so such a reply is treated as
                        // success.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            // If ret or either array is missing, a later call throws and no list
                            // is delivered, even when the other array was fine.
                            JSONObject jsonObject_ret = jsonObject_result.getJSONObject("ret");
                            List<InviteFriendInItem> list_ins = new ArrayList<>();
                            JSONArray jsonArray_in = jsonObject_ret.getJSONArray("friendIn");
                            for (int i = 0; i < jsonArray_in.size(); i++) {
                                // Each element must be an object. id, name, num and prizeNum are
                                // kept as strings, so a number such as 5 becomes "5", and each is
                                // null when absent.
                                JSONObject jsonObject_item = jsonArray_in.getJSONObject(i);
                                InviteFriendInItem inItem = new InviteFriendInItem();
                                inItem.setId(jsonObject_item.getString("id"));
                                inItem.setName(jsonObject_item.getString("name"));
                                inItem.setNum(jsonObject_item.getString("num"));
                                inItem.setPrizeNum(jsonObject_item.getString("prizeNum"));
                                // getIntValue gives 0 for a missing status, so such an item looks
                                // the same as one sent with status 0.
                                inItem.setStatus(jsonObject_item.getIntValue("status"));
                                // Items keep the order the server sent them in.
                                list_ins.add(inItem);
                            }
                            List<InviteFriendPayItem> list_pays = new ArrayList<>();
                            // Parsed exactly like friendIn, reading the same five fields, but into
                            // InviteFriendPayItem objects.
                            JSONArray jsonArray_pay = jsonObject_ret.getJSONArray("friendPay");
                            for (int i = 0; i < jsonArray_pay.size(); i++) {
                                JSONObject jsonObject_item = jsonArray_pay.getJSONObject(i);
                                InviteFriendPayItem payItem = new InviteFriendPayItem();
                                payItem.setId(jsonObject_item.getString("id"));
                                payItem.setName(jsonObject_item.getString("name"));
                                payItem.setNum(jsonObject_item.getString("num"));
                                payItem.setPrizeNum(jsonObject_item.getString("prizeNum"));
                                payItem.setStatus(jsonObject_item.getIntValue("status"));
                                list_pays.add(payItem);
                            }
                            // Either list can be empty, but on this path the listener always gets
                            // two non-null lists.
                            listener.onSuccess(list_ins, list_pays);
                        } else {
                            // For a non-zero code only the toast appears; the listener is not
                            // called.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing array is printed here, and no list reaches
                        // the listener.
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

    /**
     * Claims a registered-friend tier: sends userToken and tid as given. The reply is checked only
     * for its error code, and its data is not passed on.
     */
    @Override
    public void getFriendPrize(final Map<String, Object> map, final InviteAwardFriendPrizeListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    jsonObject_params.put("tid", map.get("tid"));
                    // This call differs from getFriendPayPrize only in the action named in the URL
                    // and in the listener method called on success.
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=getFriendPrize", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logged: the listener is not told that the claim request failed.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads and closes the body.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Closes the unread body of the non-2xx reply.
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while posting are printed only.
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
                        // A reply with no "error" key reads as 0, so the claim is reported as a
                        // success.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            // No field of the reply reaches the listener; it only learns that the
                            // code was 0.
                            listener.onFriendPrizeSuccess();
                        } else {
                            // The server's msg becomes a toast, and the listener gets no call.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Invalid JSON is printed only.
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

    /**
     * Claims a paying-friend tier by tid. It has the same chain and checks as getFriendPrize, but
     * it posts to its own action and calls onFriendPayPrizeSuccess.
     */
    @Override
    public void getFriendPayPrize(final Map<String, Object> map, final InviteAwardFriendPayPrizeListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    jsonObject_params.put("tid", map.get("tid"));
                    OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=getFriendPayPrize", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logged: no listener call follows a network failure.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads and closes the body.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Closes the unread body before logging.
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while posting are printed only.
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
                        // A missing "error" reads as 0 and counts as a successful claim.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            listener.onFriendPayPrizeSuccess();
                        } else {
                            // For a non-zero code only the server's msg is shown.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Parse failures are printed only.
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
