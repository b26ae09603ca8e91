package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for JAnalytics' JAnalyticsInterface: analytics are not rebuilt, so events are only
 * logged; nothing leaves the device.
 */
public class JAnalyticsInterface {

    public static void onEvent(Context context, PurchaseEvent event) {
        Log.d("JAnalytics", String.valueOf(event));
    }
}
