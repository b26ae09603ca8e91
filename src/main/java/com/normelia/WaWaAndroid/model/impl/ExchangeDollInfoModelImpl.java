/*
 * Posts an exchange request built from four map entries and, when the server reports error 0,
 * passes the body through without parsing it further. The work runs in an RxJava Observable:
 * subscribing on the io scheduler issues the OkHttp post, the callback emits the body, and
 * observeOn delivers it to the Android main thread for the error check. A non-zero error code
 * shows the server's msg as a toast. Network failures, non-2xx replies and parse errors are only
 * logged or printed, and the listener hears nothing of them.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.ExchangeDollInfoModel;
import com.normelia.WaWaAndroid.model.listener.ExchangeDollInfoListener;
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
 * Exchanges owned dolls for one exchangeable doll. On success the raw reply body goes to the
 * listener: ExchangeDollFragment parses it like a dollExchangeInfo reply to refresh its lists.
 */
public class ExchangeDollInfoModelImpl implements ExchangeDollInfoModel {
    /**
     * Reads userToken, positionId, did and exchangeDolls from map. A missing key puts null into
     * the params, and values are sent as given, with no type check or conversion here.
     */
    @Override
    public void getExchangeResult(final Map<String, Object> map, final ExchangeDollInfoListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    jsonObject_params.put("positionId", map.get("positionId"));
                    jsonObject_params.put("did", map.get("did"));
                    // A JSONObject {did: count} of the dolls given up.
                    jsonObject_params.put("exchangeDolls", map.get("exchangeDolls"));
                    OkhttpUtil.post("https://wx.api.clawgame.example/?c=dollexchange&a=dollExchange", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logged: the observer gets no callback for a failed network
                            // call.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted.
                            if (response.isSuccessful()) {
                                // string() consumes and closes the body, so this branch needs no
                                // separate close.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Closes the body before logging, so the connection is freed even
                                // though the reply is never read.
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
                        // The reply is parsed only to read error and msg; the listener gets the
                        // original string and has to parse it again itself.
                        JSONObject jsonObject_result = JSON.parseObject(value);
                        int errorcode = jsonObject_result.getIntValue("error");
                        // A reply with no "error" key reads as 0 through getIntValue and so goes
                        // to the listener as a success.
                        if (errorcode == 0) {
                            listener.onSuccess(value);
                        } else {
                            // With no msg key, getString gives null and that null is what the
                            // toast receives.
                            UIUtils.showToast(jsonObject_result.getString("msg"));
                        }
                    } catch (Exception e) {
                        // Invalid JSON is only printed; no toast or listener call follows.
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
