/*
 * InputInviteModelImpl calls this only when the bind reply's error is zero.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface InputInviteListener {
    void onSuccess();
}
