/*
 * Pick-up success callback that receives a balance as a primitive double.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface MineAwardPickUpListener {
    void onPickUpSuccess(double balance);
}
