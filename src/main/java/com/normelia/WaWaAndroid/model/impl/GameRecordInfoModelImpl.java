/*
 * Sends an appeal for a game record and reports the outcome message. The three map entries become
 * JSON params. An RxJava Observable subscribed on the io scheduler posts them through OkhttpUtil,
 * the callback emits the reply body, and observeOn hands it to the main thread. There the error
 * code decides between calling listener.onSuccess with a message and showing a toast of the
 * server's msg. Failed requests and unparsable replies are only logged or printed.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.GameRecordInfoModel;
import com.normelia.WaWaAndroid.model.listener.GameRecordInfoListener;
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Submits an appeal for one game record (by its order id) and hands the server's message to the
 * listener, which shows it.
 */
public class GameRecordInfoModelImpl implements GameRecordInfoModel {
    /**
     * userToken, orderId and content are copied from map unchanged, with no length or blank check
     * here. A missing key is sent as null.
     */
    @Override
    public void getSubmitInfo(final Map<String, Object> map, final GameRecordInfoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    jsonObject_params.put("orderId", map.get("orderId"));
                    jsonObject_params.put("content", map.get("content"));
                    // The callback emits and then completes, so each call yields at most one
                    // onNext.
                    OkhttpUtil.post("https://api.clawgame.example/?c=user&a=arClipAppeal", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logged: the observer is not told, so the listener never learns
                            // that the request failed.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() reads the full body and closes it.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Here logging comes before close; the order does not matter,
                                // since the body is never read.
                                UIUtils.setLogInfo("okhttp", "请求失败");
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
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        // A missing "error" reads as 0 and takes the success branch.
                        int errorcode = jsonObject_result.getIntValue("error");
                        if (errorcode == 0) {
                            // The server's msg is preferred, so {"error":0,"msg":"ok"} passes
                            // "ok". A blank or missing msg falls back to a fixed default text, so
                            // the listener always gets a non-blank string.
                            String msg = jsonObject_result.getString("msg");
                            if (StringUtils.isBlank(msg)) {
                                msg = "申诉成功";
                            }
                            listener.onSuccess(msg);
                        } else {
                            // For a non-zero code only the toast appears; the listener is not
                            // called.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Parse failures are printed only, and no message is shown.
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
