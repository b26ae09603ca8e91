package com.normelia.WaWaAndroid.model.listener;

/**
 * Success callback that receives the server's message on the appeal.
 */
public interface GameRecordInfoListener {
    void onSuccess(String msg);
}
