/*
 * Sends the stored token for validation and passes the numeric result code on to the listener. The
 * request runs in an RxJava Observable on the io scheduler. A network failure and a non-2xx status
 * are both turned into emitter.onError, and that error travels through observeOn to the main
 * thread. A 2xx body instead becomes onNext, where only the "error" field is read. A blank body,
 * an exception while posting and malformed JSON each end with no listener call at all.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.GuideModel;
import com.normelia.WaWaAndroid.model.listener.GuideCheckTokenListener;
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
 * Checks the stored userToken with appCheckToken (the call SplashActivity makes) and hands the
 * reply's error code to the listener, whatever it is: 0 means the token is still valid. A failed
 * request calls the listener's onError.
 */
public class GuideModelImpl implements GuideModel {
    /**
     * Only userToken is taken from map; other entries are ignored.
     */
    @Override
    public void getCheckToken(final Map<String, Object> map, final GuideCheckTokenListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", map.get("userToken"));
                    OkhttpUtil.post("https://wx.api.clawgame.example/?c=index&a=appCheckToken", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            // Routes the IOException to the observer's onError, which runs on the
                            // main thread because of observeOn.
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only an HTTP 2xx reply with a non-blank body is emitted; another
                            // status is an error.
                            if (response.isSuccessful()) {
                                // string() reads the body into memory and closes it.
                                String result = response.body().string();
                                // A blank 2xx body emits nothing and signals no error, so neither
                                // listener method runs.
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                response.close();
                                // code() still works after close because it comes from the
                                // Response, not from the body. A 503 reply, for example, becomes
                                // an IOException with the text "HTTP 503".
                                emitter.onError(new IOException("HTTP " + response.code()));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown while building or posting are only printed; they are not
                    // passed to the emitter, so the listener gets no call.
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
                        // A missing "error" reads as 0. A non-zero code is passed on too: the
                        // guide page then opens the login screen.
                        listener.onSuccess(jsonObject_result.getIntValue("error"));
                    } catch (Exception e) {
                        // Invalid JSON is only printed, and the listener gets neither onSuccess
                        // nor onError.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Reached for both a network failure and a non-2xx status. The Throwable is
                // dropped, so the listener cannot tell the two apart.
                listener.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
