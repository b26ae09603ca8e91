package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.model.impl.WxLoginModelImpl;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Set-up shared by the my-dolls, pickup, order and exchange tests: a signed-in user with dolls, and the doll config. */
final class DollTestUtil {

    private DollTestUtil() {
    }

    /** Signs a new player in as the app does; returns the token saved in wwj_login. */
    static String signIn(String openId, JSONObject dolls) {
        StubServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId + System.nanoTime());
        map.put("accessToken", "token");
        map.put("unionId", "union");
        map.put("client", "android");
        map.put("api_version", "1.1");
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new WxLoginModelImpl(context).getLoginInfo(map, () -> done.set(true));
        await("sign-in", 10, done::get);
        String token = context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        StubServer.setUser(token, new JSONObject().fluentPut("dolls", dolls));
        return token;
    }

    /** Loads the config's dolls into ConstantUtil as TabMainActivity does on start. */
    static void loadConfig() {
        AtomicReference<String> body = new AtomicReference<>();
        OkhttpUtil.get("http://www.clawapp.example/config/allconfig_1.json", callback(body));
        await("config", 10, () -> body.get() != null);
        ConstantUtil.ALLCONFIG_DOLLINFOLIST.clear();
        for (Object o : JSON.parseObject(body.get()).getJSONObject("ret").getJSONArray("doll")) {
            JSONObject d = (JSONObject) o;
            AllconfigDollInfoItem item = new AllconfigDollInfoItem();
            item.setDid(d.getString("did"));
            item.setName(d.getString("name"));
            item.setPic("http://www.clawapp.example" + d.getString("pic") + ".webp");
            item.setSize(d.getString("size"));
            item.setCoins(d.getString("coins"));
            item.setExchange_point(d.getString("exchange_point"));
            item.setExchange_need_point(d.getString("exchange_need_point"));
            item.setDiscount_exchange_need_point(d.getString("discount_exchange_need_point"));
            item.setPostScore(d.getString("post_score"));
            item.setDiamond(d.getString("diamond"));
            item.setIsDiamond(d.getIntValue("diamond") > 0 ? "0" : "1");
            ConstantUtil.ALLCONFIG_DOLLINFOLIST.add(item);
        }
    }

    /** A call to the stand-in for set-up the screens under test don't make themselves. */
    static JSONObject post(String url, JSONObject request) {
        AtomicReference<String> body = new AtomicReference<>();
        OkhttpUtil.post(url, request, callback(body));
        await("reply from " + url, 10, () -> body.get() != null);
        return JSON.parseObject(body.get());
    }

    static JSONObject dolls(Object... didAndCount) {
        JSONObject dolls = new JSONObject();
        for (int i = 0; i < didAndCount.length; i += 2) {
            dolls.put((String) didAndCount[i], didAndCount[i + 1]);
        }
        return dolls;
    }

    static JSONArray array(Object... values) {
        return new JSONArray().fluentAddAll(java.util.Arrays.asList(values));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Callback callback(AtomicReference<String> body) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("{\"error\":-1,\"msg\":\"" + e + "\"}");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
            }
        };
    }
}
