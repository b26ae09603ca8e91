package com.normelia.WaWaAndroid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.utils.UIUtils;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** A machine card's room item and a second player on the game socket, for the room and game-record tests. */
final class RoomTestUtil {

    private RoomTestUtil() {
    }

    /** The machine card's room item, read from the machine list as the home page reads it. */
    static HomeRoomItem room(String token, String eid) {
        for (Object o : AppSession.call("https://api.example/?c=api&a=allVirtualListTag", new JSONObject().fluentPut("userToken", token))
                .getJSONObject("ret").getJSONArray("list")) {
            JSONObject m = (JSONObject) o;
            if (!m.getString("eid").equals(eid)) {
                continue;
            }
            HomeEquipItem e = new HomeEquipItem();
            e.setEid(eid);
            e.setMid(m.getString("mid"));
            e.setName(m.getString("name"));
            e.setPic("http://www.dollgame.example" + m.getString("pic"));
            e.setPrice(m.getString("price"));
            e.setDiscountPrice(m.getString("discountPrice"));
            e.setMaster_head(m.getString("master_head"));
            e.setDollId(m.getString("dollId").split(":")[0]);
            e.setFront_stream(m.getString("front_stream"));
            e.setSide_stream(m.getString("side_stream"));
            e.setDiamondPrice(m.getString("diamond"));
            e.setDiamondDiscountPrice(m.getString("discountDiamond"));
            e.setIsDiamond(m.getIntValue("diamond") > 0 ? "0" : "1");
            return UIUtils.homeEquipItem2HomeRoomItem(e);
        }
        throw new IllegalArgumentException(eid);
    }

    /** Another player's phone on the game socket: signs in with a token, sends codes, keeps the frames it gets. */
    static final class Player extends WebSocketClient {
        final List<JSONObject> frames = new CopyOnWriteArrayList<>();

        Player(String token) throws Exception {
            super(new URI("wss://127.0.0.1:8899/game"));
            if (!connectBlocking(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("socket did not open");
            }
            send(new JSONObject().fluentPut("code", 101).fluentPut("phpToken", token).toJSONString());
        }

        void code(int code, Object... keyValues) {
            JSONObject m = new JSONObject().fluentPut("code", code);
            for (int i = 0; i < keyValues.length; i += 2) {
                m.put((String) keyValues[i], keyValues[i + 1]);
            }
            send(m.toJSONString());
        }

        /** Waits for a frame of this code (after the first {@code skip} of them) and returns it. */
        JSONObject await(int code, int skip) {
            JSONObject[] hit = new JSONObject[1];
            TestUtil.await("frame " + code, 15, () -> {
                int n = 0;
                for (JSONObject f : frames) {
                    if (f.getIntValue("code") == code && n++ == skip) {
                        hit[0] = f;
                        return true;
                    }
                }
                return false;
            });
            return hit[0];
        }

        /** Enters a machine's room (mid) and plays whole games there: start, grab at the start spot, the result. */
        void play(String eid, int mid, int games) {
            code(1, "data", new JSONObject().fluentPut("mid", mid));
            for (int i = 0; i < games; i++) {
                int results = count(11002);
                int balances = count(11007);
                code(2, "v_id", Integer.parseInt(eid));
                TestUtil.await("start", 15, () -> count(11007) > balances);
                code(11);
                TestUtil.await("result", 15, () -> count(11002) > results);
            }
        }

        int count(int code) {
            int n = 0;
            for (JSONObject f : frames) {
                n += f.getIntValue("code") == code ? 1 : 0;
            }
            return n;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            frames.add(JSON.parseObject(message));
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /** In place of the game socket, for the rules: keeps the codes the room sends and says what the test makes the server say. */
    static final class FakeSocket extends WebSocketServer {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        private volatile WebSocket room;

        FakeSocket(int port) throws InterruptedException {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
            start();
        }

        /** A frame from the server to the room. */
        void say(Object... keyValues) {
            JSONObject m = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) {
                m.put((String) keyValues[i], keyValues[i + 1]);
            }
            room.send(m.toJSONString());
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            room = conn;
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            codes.add(JSON.parseObject(message).getIntValue("code"));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
        }
    }
}
