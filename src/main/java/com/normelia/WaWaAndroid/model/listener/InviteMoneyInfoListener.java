package com.normelia.WaWaAndroid.model.listener;

/**
 * Success callback that receives the balance and the total, both passed as strings.
 */
public interface InviteMoneyInfoListener {
    void onSuccess(String balance,String total);
}
