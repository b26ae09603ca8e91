/*
 * No-argument callback that WxLoginModelImpl calls after saving both login tokens.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface WxLoginListener {
    void onSuccess();
}
