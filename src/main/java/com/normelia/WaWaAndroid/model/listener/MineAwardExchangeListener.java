/*
 * Exchange success callback that receives a balance as a primitive double.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface MineAwardExchangeListener {
    void onExchangeSuccess(double balance);
}
