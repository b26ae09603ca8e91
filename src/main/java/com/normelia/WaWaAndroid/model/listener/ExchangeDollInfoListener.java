/*
 * Success callback that receives a single string, exdollInfo.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface ExchangeDollInfoListener {
    void onSuccess(String exdollInfo);
}
