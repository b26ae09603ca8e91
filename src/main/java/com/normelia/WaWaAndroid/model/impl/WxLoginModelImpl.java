/*
 * Logs a user in by posting openId, accessToken, unionId, client and api_version as a form through
 * OkhttpUtil on a background stream. A non-blank 2xx reply is emitted as one value, while a failed
 * call or a non-2xx status becomes an error and a login-failed toast. On the main thread the
 * observer parses the reply. When error is zero it saves the returned tokens in the private
 * wwj_login preferences before calling the listener, and a nonzero error shows the server's msg.
 */
package com.normelia.WaWaAndroid.model.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.WxLoginModel;
import com.normelia.WaWaAndroid.model.listener.WxLoginListener;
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
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class WxLoginModelImpl implements WxLoginModel{
    //程序上下文
    private Context context;
    //构造函数传递参数（上下文）
    public WxLoginModelImpl(Context context){
        // onNext uses this context to open the wwj_login preferences. With a null context that
        // step throws, and the catch there only logs it.
        this.context = context;
    }
    @Override
    public void getLoginInfo(final Map<String, String> map, final WxLoginListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // FormBody.Builder.add rejects a null value, so all five keys must be in the map.
                // Otherwise subscribe throws, Observable.create routes that throw to onError, and
                // the user sees the login-failed toast.
                FormBody body = new FormBody.Builder()
                        .add("openId", map.get("openId"))
                        .add("accessToken", map.get("accessToken"))
                        .add("unionId", map.get("unionId"))
                        .add("client", map.get("client"))
                        .add("api_version", map.get("api_version"))
                        .build();
                OkhttpUtil.post("https://api.dollshop.example/?c=index&a=wxAppLogin", body, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        emitter.onError(e);
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if(response.isSuccessful()){
                            String result = response.body().string();
                            if(StringUtils.isNotBlank(result)){
                                if(StringUtils.isNotBlank(result)){
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }
                        }else{
                            // A non-2xx reply closes the body and signals an IOException carrying
                            // the status, such as HTTP 500, which ends as the login-failed toast.
                            response.close();
                            UIUtils.setLogInfo("okhttp", "请求失败");
                            emitter.onError(new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if(StringUtils.isNotBlank(value)){
                    try{
                        JSONObject jsonObjec = JSON.parseObject(value);
                        int errorcode = jsonObjec.getIntValue("error");
                        if (errorcode == 0) {
                            // A missing ret object makes the next line throw. The catch below only
                            // logs it, so no toast shows and the listener is not called.
                            JSONObject feedBack = jsonObjec.getJSONObject("ret");
                            String userToken_wx = feedBack.getString("userToken");
                            String userInfoToken = feedBack.getString("userInfoToken");
                            //存储登录信息
                            SharedPreferences sps_login = context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sps_login.edit();
                            // The keys are userToken_wwj and userinfoToken, with a lower-case i;
                            // any reader of these tokens must use the same names.
                            editor.putString("userToken_wwj", userToken_wx);
                            editor.putString("userinfoToken", userInfoToken);
                            // apply writes to disk in the background but updates the in-memory
                            // preferences at once, so the listener called next can already read
                            // both tokens.
                            editor.apply();
                            listener.onSuccess();
                        }else{
                            UIUtils.showToast(jsonObjec.getString("msg"));
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        UIUtils.setLogInfo("wxlogin", "服务器数据异常");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                UIUtils.showToast("登录失败，请稍后重试");
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
