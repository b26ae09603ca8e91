package com.normelia.WaWaAndroid.model.listener;

/**
 * Success callback that receives allPrize and payPeople, both passed as strings.
 */
public interface InviteMoneyInfoListener {
    void onSuccess(String allPrize,String payPeople);
}
