package com.normelia.WaWaAndroid.activity;

import static com.normelia.WaWaAndroid.TestUtil.await;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.model.impl.WxLoginModelImpl;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** A new player signed in as the app signs in (WxLoginModelImpl), with the userinfo prefs the main screen keeps. */
final class SignedInUser {

    final String token;
    final String uid;

    SignedInUser(String openId) {
        StubServer.ensureStarted();
        Context context = RuntimeEnvironment.getApplication();
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("accessToken", "token-" + openId);
        map.put("unionId", "union-" + openId);
        map.put("client", "android");
        map.put("api_version", "1.1");
        boolean[] done = new boolean[1];
        new WxLoginModelImpl(context).getLoginInfo(map, () -> done[0] = true);
        await("sign-in", 10, () -> done[0]);
        token = context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        JSONObject user = StubServer.user(token);
        uid = user.getString("uid");
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("uid", uid)
                .putString("nickName", user.getString("nickName")).putString("headFile", user.getString("headFile")).commit();
    }

    JSONObject server() {
        return StubServer.user(token);
    }

    void set(String key, Object value) {
        StubServer.setUser(token, new JSONObject().fluentPut(key, value));
    }

    /** The list's row at adapter position {@code pos} (header included), laid out. */
    static View row(RecyclerView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** A finger drags the list's refresh layout up from its middle: the gesture that asks for more rows. */
    static void pullUp(RecyclerView list) {
        row(list, 0);
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }
}
