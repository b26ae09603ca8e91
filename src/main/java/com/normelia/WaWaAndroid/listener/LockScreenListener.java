/*
 * Callbacks for screen on, screen off and user unlock, with a log tag.
 */
package com.normelia.WaWaAndroid.listener;

/**
 * 监听锁屏接口
 */

public interface LockScreenListener {
    String Tag = "LockScreenListener";
    // 解锁
    void onUserPresent();
    // 开屏
    void onScreenOn();
    // 锁屏
    void onScreenOff();
}
