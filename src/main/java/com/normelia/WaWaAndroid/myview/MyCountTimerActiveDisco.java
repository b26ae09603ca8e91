/*
 * Counts down on a TextView: each tick passes the whole seconds left to UIUtils.second2HMS and
 * shows the text it returns, and when the time is up finishText takes its place.
 */
package com.normelia.WaWaAndroid.myview;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.normelia.WaWaAndroid.utils.UIUtils;

/**
 * 活动折扣剩余时间倒计时：每秒显示 HH:mm:ss，结束时显示 finishText
 */
public class MyCountTimerActiveDisco extends CountDownTimer {

    private TextView tv_time;
    private String finishText;

    public MyCountTimerActiveDisco(long millisInFuture, long countDownInterval, TextView tv_time, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tv_time = tv_time;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up before converting, so 3599500 ms counts as 3600 seconds and a partial second
        // is never dropped early.
        tv_time.setText(UIUtils.second2HMS((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        tv_time.setText(finishText);
    }
}
