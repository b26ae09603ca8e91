/*
 * Does for the main tabs what NetworkConnectChangedReceiver does for the room: it reuses that
 * class's getNetState and pushes the result to TabMainActivity.evevt.
 */
package com.normelia.WaWaAndroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.normelia.WaWaAndroid.activity.TabMainActivity;

/**
 * 主页网络变化广播：每次网络状态广播都把当前状态（见 NetworkConnectChangedReceiver.getNetState）交给 TabMainActivity.evevt
 */
public class TabMainNetworkConnectChangedReceiver extends BroadcastReceiver {

    public interface NetEvevt {
        void onNetChange(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When no listener is set, the broadcast is dropped.
        if (TabMainActivity.evevt != null) {
            TabMainActivity.evevt.onNetChange(NetworkConnectChangedReceiver.getNetState(context));
        }
    }
}
