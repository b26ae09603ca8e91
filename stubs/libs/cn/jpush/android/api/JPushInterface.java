package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush SDK's JPushInterface: push is not rebuilt, so the alias the app binds is
 * only logged; nothing leaves the device.
 */
public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        Log.d("JPushInterface", "setAlias #" + sequence + ": " + alias);
    }
}
