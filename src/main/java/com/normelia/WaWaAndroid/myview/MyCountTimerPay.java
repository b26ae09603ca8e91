/*
 * Counts down on a TextView: each tick shows the remaining whole seconds as formatted by
 * UIUtils.second2HMS, and when the countdown ends finishText replaces the time.
 */
package com.normelia.WaWaAndroid.myview;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.normelia.WaWaAndroid.utils.UIUtils;

/**
 * 限时充值倒计时：每秒显示剩余时间 HH:mm:ss，结束时显示 finishText
 */
public class MyCountTimerPay extends CountDownTimer {

    private TextView tv_daojishi;
    private String finishText;

    public MyCountTimerPay(long millisInFuture, long countDownInterval, TextView tv_daojishi, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tv_daojishi = tv_daojishi;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up, so 61200 ms becomes 62 seconds. The value reaches zero only in onFinish,
        // through finishText.
        tv_daojishi.setText(UIUtils.second2HMS((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        tv_daojishi.setText(finishText);
    }
}
