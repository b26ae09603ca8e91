/*
 * Sends an invite bind request off the main thread and reports the outcome on the main thread. The
 * subscribe body posts userToken and bindCode as JSON through OkhttpUtil. Its callback turns a
 * non-blank 2xx reply into one value plus completion, and turns a failed call or a non-2xx status
 * into an error. The observer parses the reply and calls the listener only when the error field is
 * zero; otherwise it shows a toast.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.InputInviteModel;
import com.normelia.WaWaAndroid.model.listener.InputInviteListener;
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

public class InputInviteModelImpl implements InputInviteModel{
    @Override
    public void getSubmitInfo(final Map<String, Object> map, final InputInviteListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try{
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken",map.get("userToken"));
                    jsonObject_params.put("bindCode", map.get("bindCode"));
                OkhttpUtil.post("https://api.dollshop.example/?c=friend&a=bindFriend", jsonObject_params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        emitter.onError(e);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A 2xx reply with a blank body emits nothing, so neither the listener nor
                        // a toast fires.
                        if(response.isSuccessful()){
                            String result = response.body().string();
                            if(StringUtils.isNotBlank(result)){
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }else{
                            UIUtils.setLogInfo("okhttp", "请求失败");
                            // The status is read before closing so it can go into the message; for
                            // example, a 404 becomes IOException HTTP 404 and then the generic
                            // failure toast.
                            int code = response.code();
                            response.close();
                            emitter.onError(new IOException("HTTP " + code));
                        }
                    }
                });
                } catch (Exception e){
                    // Failures while building the parameters or starting the post are only
                    // printed. The emitter gets no signal, so the observer stays silent.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            // The callbacks below run on the Android main thread. Because delayError is false, an
            // error can overtake values still queued in the 100-slot buffer.
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if(StringUtils.isNotBlank(value)){
                    try{
                        JSONObject jsonObject = JSON.parseObject(value);
                        // getIntValue gives 0 when the field is absent, so a reply without error
                        // counts as success. A reply with error 2 instead shows its msg text as a
                        // toast.
                        int errorcode = jsonObject.getIntValue("error");
                        if(errorcode == 0){
                            listener.onSuccess();
                        }else{
                            UIUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        UIUtils.showToast("服务器数据异常");
                    }
                }else{
                    UIUtils.showToast("服务器数据异常");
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
}
