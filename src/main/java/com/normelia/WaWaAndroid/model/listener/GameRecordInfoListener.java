package com.normelia.WaWaAndroid.model.listener;

/**
 * Success callback that receives the record information as one string.
 */
public interface GameRecordInfoListener {
    void onSuccess(String dollInfo);
}
