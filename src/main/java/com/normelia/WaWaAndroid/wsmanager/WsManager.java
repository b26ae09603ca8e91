/*
 * Wraps one OkHttp WebSocket to the fixed url given to Builder. startConnect opens it; OkHttp's
 * listener updates isConnected and mWebSocket on OkHttp's thread and reposts each event to the
 * main thread, where the current WsStatusListener receives it. A failure, or no network at connect
 * time, schedules reconnectRunnable on the main handler with a delay that grows per attempt, and a
 * successful open resets it. stopConnect sets isManualClose, which blocks reconnects until
 * startConnect clears it.
 */
package com.normelia.WaWaAndroid.wsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.normelia.WaWaAndroid.utils.UIUtils;
import com.normelia.WaWaAndroid.wsmanager.listener.WsStatusListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The game socket: connects with OkHttp, reconnects by itself after a failure (when asked to),
 * sends text frames and hands every event to its WsStatusListener on the main thread.
 */
public class WsManager {

    private static final int RECONNECT_INTERVAL = 2 * 1000;
    private static final long RECONNECT_MAX_TIME = 30 * 1000;

    private final OkHttpClient mOkHttpClient;
    private final String wsUrl;
    private final boolean isNeedReconnect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket mWebSocket;
    private WsStatusListener wsStatusListener;
    /**
     * Volatile because it is written on OkHttp's thread and read by sendMessage and isWsConnected
     * on the callers' threads.
     */
    private volatile boolean isConnected;
    /**
     * Set by stopConnect and cleared by startConnect; tryReconnect does nothing while it is set.
     */
    private boolean isManualClose;
    /**
     * Attempts since the last successful open; it sets the next reconnect delay.
     */
    private int reconnectCount;

    /**
     * Runs on the main handler once the delay is over. The listener hears onReconnect first, then
     * buildConnect asks for a fresh socket and may itself schedule the next try.
     */
    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (wsStatusListener != null) {
                wsStatusListener.onReconnect();
            }
            buildConnect();
        }
    };

    private final WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            // Set before the post, so sendMessage works as soon as isConnected is true, even
            // before the listener hears onOpen.
            mWebSocket = webSocket;
            isConnected = true;
            // Resetting the count means the next failure waits 2 seconds again, not the longer
            // delay reached earlier.
            reconnectCount = 0;
            // The listener field is read when the runnable runs on the main thread, so a listener
            // set after the event but before the post runs still receives it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onOpen(response);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onMessage(text);
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onMessage(bytes);
                    }
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, final int code, final String reason) {
            isConnected = false;
            // Answers the server's close with the same code and reason, so the close handshake
            // completes and onClosed follows.
            webSocket.close(code, reason);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onClosing(code, reason);
                    }
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            // A completed close ends here without calling tryReconnect; only onFailure and an
            // offline buildConnect schedule a reconnect.
            isConnected = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onClosed(code, reason);
                    }
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            isConnected = false;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (wsStatusListener != null) {
                        wsStatusListener.onFailure(t, response);
                    }
                    // Scheduled after the listener has heard the failure, on the main thread,
                    // which is also where reconnectRunnable runs.
                    tryReconnect();
                }
            });
        }
    };

    private WsManager(Builder builder) {
        // Without a client from the Builder, each manager creates its own default OkHttpClient.
        mOkHttpClient = builder.mOkHttpClient != null ? builder.mOkHttpClient : new OkHttpClient();
        wsUrl = builder.wsUrl;
        isNeedReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener wsStatusListener) {
        this.wsStatusListener = wsStatusListener;
    }

    public boolean isWsConnected() {
        return isConnected;
    }

    public void startConnect() {
        isManualClose = false;
        buildConnect();
    }

    public void stopConnect() {
        isManualClose = true;
        // Drops a pending reconnect, so a stopped manager does not reopen by itself.
        mainHandler.removeCallbacks(reconnectRunnable);
        if (mWebSocket != null) {
            mWebSocket.close(1000, "normal close");
        }
        // Cleared at once rather than waiting for onClosed, so sendMessage returns false right
        // after stopConnect.
        isConnected = false;
    }

    public boolean sendMessage(String msg) {
        // Returns false when the socket is not open, or when OkHttp's send refuses the frame, as
        // it does once the socket is closing.
        return isConnected && mWebSocket != null && mWebSocket.send(msg);
    }

    /**
     * Synchronized because both startConnect on the caller's thread and reconnectRunnable on the
     * main thread call it.
     */
    private synchronized void buildConnect() {
        // When offline, no socket is requested and a reconnect is scheduled instead, provided
        // reconnecting is on and the manager was not stopped. Calling startConnect with no network
        // therefore keeps retrying on the growing delay.
        if (!UIUtils.isNetworkAvailable()) {
            tryReconnect();
            return;
        }
        mWebSocket = mOkHttpClient.newWebSocket(new Request.Builder().url(wsUrl).build(), mWebSocketListener);
    }

    private void tryReconnect() {
        if (!isNeedReconnect || isManualClose) {
            return;
        }
        // Example: a reconnectCount of 0 gives 2000 ms, 1 gives 4000 ms, and 14 or more gives the
        // 30000 ms cap. The cast to long comes before the multiplication.
        long delay = Math.min((long) RECONNECT_INTERVAL * (reconnectCount + 1), RECONNECT_MAX_TIME);
        reconnectCount++;
        // Removing first keeps at most one reconnect pending, so a new failure replaces a waiting
        // reconnect with the longer delay.
        mainHandler.removeCallbacks(reconnectRunnable);
        mainHandler.postDelayed(reconnectRunnable, delay);
    }

    /**
     * needReconnect defaults to true. wsUrl must be set before connecting, because buildConnect
     * passes it to Request.Builder.url, which rejects null.
     */
    public static final class Builder {

        private final Context mContext;
        private String wsUrl;
        private boolean needReconnect = true;
        private OkHttpClient mOkHttpClient;

        public Builder(Context val) {
            mContext = val;
        }

        public Builder wsUrl(String val) {
            wsUrl = val;
            return this;
        }

        public Builder client(OkHttpClient val) {
            mOkHttpClient = val;
            return this;
        }

        public Builder needReconnect(boolean val) {
            needReconnect = val;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
