package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.impl.WxLoginModelImpl;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Brings a test to where the app is once the user has signed in and the main tabs have loaded: the
 * tokens saved by WxLoginModelImpl, the user's prefs from wxAppMainData and the pay lists from
 * allconfig, saved as TabMainActivity saves them.
 */
final class AppSession {

    private AppSession() {
    }

    /** Signs in as a (new) WeChat user {@code openId}; returns the user's token. */
    static String signIn(String openId) {
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("accessToken", "token-" + openId);
        map.put("unionId", "union-" + openId);
        map.put("client", "android");
        map.put("api_version", "1.1");
        AtomicBoolean done = new AtomicBoolean();
        new WxLoginModelImpl(context).getLoginInfo(map, () -> done.set(true));
        await("sign-in", 10, done::get);
        String token = context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");

        JSONObject user = call("http://api.example/?c=index&a=wxAppMainData", new JSONObject().fluentPut("userToken", token))
                .getJSONObject("ret").getJSONObject("user");
        SharedPreferences.Editor info = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        for (String k : new String[]{"uid", "nickName", "headFile", "sex", "coin", "diamond", "from_uid", "isOldPlayer"}) {
            info.putString(k, user.getString(k));
        }
        info.putString("ispay", user.getString("isPay")).commit();

        JSONObject config = call("http://www.clawapp.example/config/allconfig_1.json", null).getJSONObject("ret");
        context.getSharedPreferences("sps_config", Context.MODE_PRIVATE).edit()
                .putString("allconfig", config.getString("pay")).putString("diamondpay", config.getString("diamondPay")).commit();
        return token;
    }

    /** POSTs {@code body} (GETs when null) and returns the parsed answer. */
    static JSONObject call(String url, JSONObject body) {
        AtomicReference<String> reply = new AtomicReference<>();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.set("{\"error\":-1,\"msg\":\"" + e + "\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.set(response.body().string());
            }
        };
        if (body == null) {
            OkhttpUtil.get(url, callback);
        } else {
            OkhttpUtil.post(url, body, callback);
        }
        await("answer of " + url, 10, () -> reply.get() != null);
        return JSON.parseObject(reply.get());
    }
}
