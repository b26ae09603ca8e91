package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library's BridgeHandler: Java code run when the page calls a handler
 * by name. {@code data} is what the page sent; {@code function} sends an answer back to it.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
