/*
 * Forwards the three screen broadcasts to the LockScreenListener given at construction, one
 * listener method per action.
 */
package com.normelia.WaWaAndroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normelia.WaWaAndroid.listener.LockScreenListener;

/**
 * 亮屏、锁屏、解锁广播，转给 LockScreenListener
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {

    private LockScreenListener mLockScreenListener;

    /**
     * The listener must not be null, since onReceive calls it without a check. Because the
     * constructor takes an argument, this receiver is created and registered from code rather than
     * declared in the manifest.
     */
    public LockScreenBroadcastReceiver(LockScreenListener lockScreenListener) {
        mLockScreenListener = lockScreenListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is ignored.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            mLockScreenListener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            mLockScreenListener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            mLockScreenListener.onUserPresent();
        }
    }
}
