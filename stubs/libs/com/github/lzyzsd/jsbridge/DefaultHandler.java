package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library's DefaultHandler: answers a call for a handler name that was
 * never registered with an empty answer, so the page's callback is not left waiting.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
