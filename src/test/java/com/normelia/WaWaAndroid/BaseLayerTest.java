/*
 * Drives the network base layer against the example hosts: sign-in through WxLoginModelImpl,
 * OkhttpUtil's callbacks, and WsManager's connect, send, reconnect and main-thread delivery. Each
 * test waits with await, polling atomics or a RecordingListener that callbacks fill from other
 * threads. The last test builds two BaseActivity screens in the order Android pauses one and
 * starts another, to check that heartbeat answers keep reaching a listener that replaced the base
 * one.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.BaseActivity;
import com.normelia.WaWaAndroid.model.impl.WxLoginModelImpl;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.wsmanager.WsManager;
import com.normelia.WaWaAndroid.wsmanager.listener.WsStatusListener;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** The base layer's rules that every screen rests on: http calls, the game socket and its heartbeat. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private Context context;

    @Before
    public void setUp() {
        // Runs before every test, so whichever test runs first starts the stub server.
        StubServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Signs in through the real login model with a WeChat-style map and returns the token it saved
     * under userToken_wwj, or an empty string if none was saved. The done flag is set by the
     * model's callback, and await gives it 10 seconds.
     */
    private String signIn(String openId) {
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("accessToken", "token-" + openId);
        map.put("unionId", "union-" + openId);
        map.put("client", "android");
        map.put("api_version", "1.1");
        AtomicBoolean done = new AtomicBoolean();
        new WxLoginModelImpl(context).getLoginInfo(map, () -> done.set(true));
        await("sign-in", 10, done::get);
        return context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
    }

    private JSONObject postJson(String url, JSONObject body) {
        // The reply crosses from OkHttp's thread to the test thread in this AtomicReference, and
        // await polls it for up to 10 seconds.
        AtomicReference<String> reply = new AtomicReference<>();
        OkhttpUtil.post(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call also sets reply, so the wait ends at once rather than timing out.
                reply.set("failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.set(response.body().string());
            }
        });
        await("reply from " + url, 10, () -> reply.get() != null);
        return JSON.parseObject(reply.get());
    }

    @Test
    public void signInSavesTokenThatTheSplashTokenCheckAccepts() {
        String token = signIn("base-layer-user");
        // The token must be non-empty. The check below then accepts it with error 0 and rejects an
        // empty token with a non-zero error.
        assertTrue(token.length() > 0);

        JSONObject good = new JSONObject();
        good.put("userToken", token);
        assertEquals(0, postJson("https://api.example/?c=index&a=appCheckToken", good).getIntValue("error"));

        JSONObject blank = new JSONObject();
        blank.put("userToken", "");
        assertNotEquals(0, postJson("https://api.example/?c=index&a=appCheckToken", blank).getIntValue("error"));
    }

    @Test
    public void okhttpGetsOverHttpAndCallsBackOnFailure() {
        AtomicReference<String> config = new AtomicReference<>();
        OkhttpUtil.get("http://www.clawapp.example/config/allconfig_1.json", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                config.set("failure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                config.set(response.body().string());
            }
        });
        await("config", 10, () -> config.get() != null);
        // The config answer must parse and list at least one doll under ret.doll.
        assertTrue(JSON.parseObject(config.get()).getJSONObject("ret").getJSONArray("doll").size() > 0);

        AtomicReference<IOException> failure = new AtomicReference<>();
        // A .invalid host name never resolves, so no response can come, and the test passes only
        // if OkHttp calls onFailure.
        OkhttpUtil.get("http://unknown-host.invalid/", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure.set(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
            }
        });
        await("failure callback", 10, () -> failure.get() != null);
    }

    /** Records each callback and whether it ran on the main thread. */
    private static class RecordingListener extends WsStatusListener {
        /**
         * A CopyOnWriteArrayList lets has iterate while a callback on another thread appends to
         * it.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final AtomicBoolean offMainThread = new AtomicBoolean();

        private void record(String event) {
            // Any callback run away from the main looper sets this flag, and the tests assert that
            // it never happened.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                offMainThread.set(true);
            }
            events.add(event);
        }

        @Override
        public void onOpen(Response response) {
            record("open");
        }

        @Override
        public void onMessage(String text) {
            record(text);
        }

        @Override
        public void onReconnect() {
            record("reconnect");
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            record("failure");
        }

        /**
         * Matches substrings, so a message text containing 11006 counts as the heartbeat answer.
         */
        boolean has(String part) {
            for (String event : events) {
                if (event.contains(part)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void wsManagerConnectsSendsAndCallsBackOnTheMainThread() {
        RecordingListener listener = new RecordingListener();
        WsManager manager = new WsManager.Builder(context).wsUrl("wss://api.app.example:8899/game").needReconnect(true).build();
        manager.setWsStatusListener(listener);
        manager.startConnect();
        await("open", 10, () -> listener.has("open"));
        assertTrue(manager.isWsConnected());

        // Code 102 goes out as a text frame, and the test then waits for a message containing
        // 11006 in answer.
        assertTrue(manager.sendMessage("{\"code\":102}"));
        await("heartbeat answer 11006", 10, () -> listener.has("11006"));
        assertTrue(!listener.offMainThread.get());
        manager.stopConnect();
        // stopConnect clears isConnected at once, so a send straight after it is refused without
        // waiting for the close.
        assertTrue(!manager.sendMessage("{\"code\":102}"));
    }

    @Test
    public void wsManagerReconnectsWhenTheServerComesUp() throws Exception {
        RecordingListener listener = new RecordingListener();
        // Nothing listens on port 18899 yet, so the first connect fails and WsManager schedules a
        // reconnect 2 seconds later.
        WsManager manager = new WsManager.Builder(context).wsUrl("ws://localhost:18899/game").needReconnect(true).build();
        manager.setWsStatusListener(listener);
        manager.startConnect();
        await("first failure", 10, () -> listener.has("failure"));

        WebSocketServer server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 18899)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
            }
        };
        // Lets the port be bound again even if an earlier run left it in a waiting state.
        server.setReuseAddr(true);
        server.start();
        try {
            // Retries wait 2, 4, 6 seconds and so on, so 30 seconds leaves room for several tries
            // before the server accepts one. The open must also have been preceded by an
            // onReconnect.
            await("reconnect and open", 30, () -> listener.has("open"));
            assertTrue(listener.has("reconnect"));
            assertTrue(!listener.offMainThread.get());
        } finally {
            // Stopping the manager first keeps it from reconnecting while the server shuts down.
            manager.stopConnect();
            server.stop(1000);
        }
    }

    /** Another screen on top of the one that opened the socket keeps the heartbeat going. */
    @Test
    public void heartbeatGoesOutWhileAnotherScreenIsOnTop() {
        signIn("heartbeat-user");
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        // The test then reads the manager that initBaseWsManager placed in UILApplication.
        first.get().initBaseWsManager();
        WsManager manager = ((UILApplication) context).getWsManager();
        RecordingListener listener = new RecordingListener();
        manager.setWsStatusListener(listener); // as the main tabs do, replacing the base listener
        // Pause, then the next screen's setup, then stop: the order Android uses when one activity
        // starts on top of another.
        first.pause();
        Robolectric.buildActivity(BaseActivity.class).setup(); // the next screen, resumed on top
        first.stop();
        await("open", 10, () -> listener.has("open"));
        // The test sends nothing itself, so a message containing 11006 shows the app kept sending
        // while the first screen was stopped.
        await("heartbeat answer 11006", 15, () -> listener.has("11006"));
        manager.stopConnect();
    }
}
