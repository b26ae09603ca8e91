package com.normelia.WaWaAndroid.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in game server's socket, wss://api.app.example:8899/game (part of {@link StubServer}).
 * Frames are JSON text. 101 binds the socket to the user of phpToken; 102 answers 11006; 1 (enter
 * room data.mid) answers 11004 to the entrant and 11003 to the others in the room; 2 (start, v_id =
 * eid) charges one game (coins, or diamonds in a diamond room) or answers 11001 err_code 110002
 * when short, then sends 11005 to the room, 11007 with the new balance to the player and 11009
 * (status 1) to every socket; 3 to 10 move the claw; 11 grabs: 11002 to the room (a hit also to
 * every other socket, for the main screen's danmu), a game record, the doll on a hit, then 11009
 * (status 0), then the room's 11004 with no player (the machine is free) to everyone in the room.
 *
 * <p><b>Hit rule.</b> Each game the claw starts at (0, 0). A press code moves it one step, in the
 * first camera's directions: 3 y-1, 7 y+1, 9 x-1, 5 x+1; the release codes 4, 6, 8 and 10 do not
 * move it. The grab hits when the claw stands on the machine's doll spot ("spot": [x, y] of the
 * machine in stub/seed.json). A game not grabbed within the seed's gameSeconds is grabbed by the
 * server where the claw stands; a player whose socket closes mid-game misses.
 */
final class GameSocket extends WebSocketServer {

    /** Not an error the app knows: the socket has no user, or the machine is busy or unknown. */
    private static final int ERR_REFUSED = 110001;
    private static final int ERR_SHORT = 110002;

    private static final class Session {
        JSONObject user;
        int mid = -1;
    }

    private static final class Game {
        JSONObject user;
        JSONObject machine;
        int x;
        int y;
        ScheduledFuture<?> timeout;
    }

    private final Api api;
    private final ScheduledExecutorService timer;
    private final Map<Integer, Game> games = new HashMap<>();
    final CountDownLatch started = new CountDownLatch(1);

    GameSocket(Api api, InetSocketAddress address, ScheduledExecutorService timer) {
        super(address);
        this.api = api;
        this.timer = timer;
        setReuseAddr(true);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/game")) {
            conn.close(CloseFrame.POLICY_VALIDATION, "no such path");
            return;
        }
        conn.setAttachment(new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (api) {
            try {
                leave(conn);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        synchronized (api) {
            try {
                Session s = conn.getAttachment();
                if (s != null) {
                    handle(conn, s, JSON.parseObject(text));
                }
            } catch (Api.Fail f) {
                conn.send(refusal(ERR_REFUSED).fluentPut("msg", f.getMessage()).toJSONString());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void handle(WebSocket conn, Session s, JSONObject m) {
        int code = m.getIntValue("code");
        if (code == 101) {
            s.user = api.user(m.getString("phpToken"));
            if (s.user == null) {
                conn.send(refusal(ERR_REFUSED).fluentPut("msg", "登录已失效").toJSONString());
            }
            return;
        }
        if (code == 102) {
            conn.send(new JSONObject().fluentPut("code", 11006).toJSONString());
            return;
        }
        if (s.user == null) {
            conn.send(refusal(ERR_REFUSED).fluentPut("msg", "未登录").toJSONString());
            return;
        }
        if (code == 1) {
            enter(conn, s, m.getJSONObject("data").getIntValue("mid"));
        } else if (code == 2) {
            start(conn, s, api.machine(m.getString("v_id")));
        } else if (code >= 3 && code <= 11) {
            Game g = gameOf(s.user);
            if (g == null) {
                return;
            }
            g.x += code == 5 ? 1 : code == 9 ? -1 : 0;
            g.y += code == 7 ? 1 : code == 3 ? -1 : 0;
            if (code == 11) {
                finish(g, onSpot(g));
            }
        }
    }

    private void enter(WebSocket conn, Session s, int mid) {
        if (s.mid != mid) {
            leave(conn);
        }
        s.mid = mid;
        conn.send(roomInfo(mid).toJSONString());
        JSONArray players = watchers(mid);
        JSONObject joined = new JSONObject(true).fluentPut("code", 11003).fluentPut("room_player", player(s.user))
                .fluentPut("leave", false).fluentPut("player_count", players.size());
        toRoom(mid, joined, conn);
    }

    private void leave(WebSocket conn) {
        Session s = conn.getAttachment();
        if (s == null || s.user == null) {
            return;
        }
        Game g = gameOf(s.user);
        if (g != null && !conn.isOpen() && others(s.user, conn) == 0) {
            finish(g, false);
        }
        if (s.mid != -1) {
            int mid = s.mid;
            s.mid = -1;
            JSONObject left = new JSONObject(true).fluentPut("code", 11003).fluentPut("room_player", player(s.user))
                    .fluentPut("leave", true).fluentPut("player_count", watchers(mid).size());
            toRoom(mid, left, conn);
        }
    }

    private void start(WebSocket conn, Session s, JSONObject machine) {
        int mid = machine.getIntValue("mid");
        Game running = games.get(mid);
        if (running != null) {
            if (running.user != s.user) {
                conn.send(refusal(ERR_REFUSED).fluentPut("msg", "机器正在使用中").toJSONString());
            }
            return;
        }
        if (!api.charge(s.user, machine)) {
            conn.send(refusal(ERR_SHORT).toJSONString());
            return;
        }
        Game g = new Game();
        g.user = s.user;
        g.machine = machine;
        games.put(mid, g);
        g.timeout = timer.schedule(() -> {
            synchronized (api) {
                if (games.get(mid) == g) {
                    finish(g, onSpot(g));
                }
            }
        }, api.seed.getLongValue("gameSeconds"), TimeUnit.SECONDS);
        toRoom(mid, new JSONObject(true).fluentPut("code", 11005).fluentPut("player", player(s.user)).fluentPut("mid", mid), null);
        conn.send(new JSONObject().fluentPut("code", 11007).fluentPut("coin", Api.purse(s.user, machine)).toJSONString());
        toAll(new JSONObject(true).fluentPut("code", 11009).fluentPut("mid", mid).fluentPut("status", 1), null);
    }

    private static boolean onSpot(Game g) {
        JSONArray spot = g.machine.getJSONArray("spot");
        return g.x == spot.getIntValue(0) && g.y == spot.getIntValue(1);
    }

    private void finish(Game g, boolean hit) {
        int mid = g.machine.getIntValue("mid");
        games.remove(mid);
        g.timeout.cancel(false);
        api.addRecord(g.user, g.machine, hit, false, Api.now());
        JSONObject doll = api.doll(g.machine.getString("dollId"));
        JSONObject result = new JSONObject(true).fluentPut("code", 11002).fluentPut("player", player(g.user))
                .fluentPut("hit", hit ? 1 : 0).fluentPut("waiting", api.seed.getIntValue("waiting")).fluentPut("mid", mid)
                .fluentPut("doll_name", doll.getString("name")).fluentPut("doll_id", doll.getIntValue("did"));
        toRoom(mid, result, null);
        if (hit) {
            for (WebSocket c : getConnections()) {
                Session s = c.getAttachment();
                if (s != null && s.user != null && s.mid != mid) {
                    c.send(result.toJSONString());
                }
            }
        }
        toAll(new JSONObject(true).fluentPut("code", 11009).fluentPut("mid", mid).fluentPut("status", 0), null);
        toRoom(mid, roomInfo(mid), null);
    }

    /** 11004: the machine's player (null when it is free) and the room's watchers. */
    private JSONObject roomInfo(int mid) {
        Game g = games.get(mid);
        JSONArray players = watchers(mid);
        return new JSONObject(true).fluentPut("code", 11004).fluentPut("player", g == null ? null : player(g.user))
                .fluentPut("player_count", players.size()).fluentPut("players", players);
    }

    private Game gameOf(JSONObject user) {
        for (Game g : games.values()) {
            if (g.user == user) {
                return g;
            }
        }
        return null;
    }

    private int others(JSONObject user, WebSocket except) {
        int n = 0;
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            n += c != except && c.isOpen() && s != null && s.user == user ? 1 : 0;
        }
        return n;
    }

    /** The distinct users whose sockets are in the room. */
    private JSONArray watchers(int mid) {
        JSONArray out = new JSONArray();
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (s != null && s.user != null && s.mid == mid && c.isOpen() && !out.contains(player(s.user))) {
                out.add(player(s.user));
            }
        }
        return out;
    }

    private void toRoom(int mid, JSONObject frame, WebSocket except) {
        for (WebSocket c : getConnections()) {
            Session s = c.getAttachment();
            if (c != except && c.isOpen() && s != null && s.mid == mid) {
                c.send(frame.toJSONString());
            }
        }
    }

    private void toAll(JSONObject frame, WebSocket except) {
        for (WebSocket c : getConnections()) {
            if (c != except && c.isOpen()) {
                c.send(frame.toJSONString());
            }
        }
    }

    private static JSONObject player(JSONObject u) {
        return new JSONObject(true).fluentPut("uid", u.getIntValue("uid")).fluentPut("name", u.getString("nickName"))
                .fluentPut("avatar", u.getString("headFile")).fluentPut("client", "android");
    }

    private static JSONObject refusal(int err) {
        return new JSONObject(true).fluentPut("code", 11001).fluentPut("err_code", err);
    }
}
