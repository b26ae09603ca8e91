package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JsBridge library's BridgeWebView: a WebView whose page can call Java handlers
 * registered by name.
 * <p>
 * The view exposes itself to the page's JavaScript as {@code window.AndroidBridge}; the page calls
 * {@code AndroidBridge.callHandler(name, data, callbackName)}, and tests call
 * {@link #callHandler(String, String, String)} directly. The handler registered under the name runs
 * on the main thread (the default handler when there is none); its answer is passed to the page
 * function named {@code callbackName}, if one was given.
 */
public class BridgeWebView extends WebView {

    /** Name under which the bridge is visible to the page's JavaScript. */
    public static final String JS_INTERFACE_NAME = "AndroidBridge";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, JS_INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * Calls the handler registered as {@code handlerName} with {@code data}. Runs it at once when
     * called on the main thread, else posts it there (page calls arrive on a WebView thread).
     *
     * @param callbackName a page JavaScript function to receive the handler's answer, or null
     */
    @JavascriptInterface
    public void callHandler(final String handlerName, final String data, final String callbackName) {
        Runnable call = new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    handler = defaultHandler;
                }
                if (handler != null) {
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackName != null && callbackName.matches("[\\w.$]+")) {
                                loadUrl("javascript:" + callbackName + "(" + JSONObject.quote(answer == null ? "" : answer) + ")");
                            }
                        }
                    });
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call.run();
        } else {
            mainHandler.post(call);
        }
    }
}
