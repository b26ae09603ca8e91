/*
 * Turns connectivity broadcasts into one of two states and pushes the state to the NetEvevt held
 * in TencentYunActivity2.evevt. getNetState is static so that other receivers can reuse the same
 * check.
 */
package com.normelia.WaWaAndroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.normelia.WaWaAndroid.activity.TencentYunActivity2;

/**
 * 房间页网络变化广播：每次网络状态广播都把当前状态交给 TencentYunActivity2.evevt
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    /** 无网络 */
    public static final int NETWORK_NONE = -1;
    /** 已连接（WiFi或移动网络） */
    public static final int NETWORK_CONNECTED = 1;

    public interface NetEvevt {
        void onNetChange(int netState);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // evevt is cleared when the room closes; later broadcasts are dropped.
        if (TencentYunActivity2.evevt != null) {
            TencentYunActivity2.evevt.onNetChange(getNetState(context));
        }
    }

    /**
     * 当前网络状态：NETWORK_CONNECTED 或 NETWORK_NONE
     */
    public static int getNetState(Context context) {
        // With no connectivity service, the state falls through to NETWORK_NONE.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, and a network
            // that is still connecting reports not connected, so both cases count as NETWORK_NONE.
            if (info != null && info.isConnected()) {
                return NETWORK_CONNECTED;
            }
        }
        return NETWORK_NONE;
    }
}
