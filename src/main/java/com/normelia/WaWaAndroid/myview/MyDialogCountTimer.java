/*
 * Counts down on a TextView as a bare number of whole seconds left on each tick, and shows
 * finishText once the time runs out.
 */
package com.normelia.WaWaAndroid.myview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 抓取失败弹框倒计时：每秒显示剩余秒数，结束时显示 finishText
 */
public class MyDialogCountTimer extends CountDownTimer {

    private TextView tv_time;
    private String finishText;

    public MyDialogCountTimer(long millisInFuture, long countDownInterval, TextView tv_time, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tv_time = tv_time;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining time is rounded up to whole seconds: 4999 ms shows 5 and 1 ms shows 1.
        tv_time.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        tv_time.setText(finishText);
    }
}
