/*
 * startShowNetSpeed records the KB this app has received so far and the current time. A Timer
 * thread then samples again each second and turns the difference into a speed. lastTotalRxBytes
 * and lastTimeStamp carry each sample to the next, and cancelTimer ends the sampling.
 */
package com.normelia.WaWaAndroid.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the download speed of this app once a second and posts it as text to the given
 * handler (message 2019).
 */
public class NetWorkSpeedUtils {

    private final Context context;
    private final Handler mHandler;
    private Timer timer;
    private long lastTotalRxBytes;
    private long lastTimeStamp;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    public void startShowNetSpeed() {
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        timer = new Timer();
        // The first sample comes one second after the call, then one each second, on the Timer's
        // own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showNetSpeed();
            }
        }, 1000, 1000);
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private long getTotalRxBytes() {
        long bytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        // The total is converted to whole KB. On a device without per-uid stats it stays 0, so
        // every speed reads 0.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // The interval is at least 1 ms, so the division below never divides by zero.
        long interval = Math.max(nowTimeStamp - lastTimeStamp, 1);
        // Example: 600 KB more after 1200 ms gives 600 * 1000 / 1200 = 500.
        long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / interval;
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mHandler.obtainMessage();
        msg.what = 2019;
        msg.obj = speed + " kb/s";
        mHandler.sendMessage(msg);
    }
}
