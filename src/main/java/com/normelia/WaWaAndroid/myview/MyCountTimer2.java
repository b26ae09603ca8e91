/*
 * Counts down on a TextView: each tick writes the whole seconds remaining followed by "s", and the
 * end writes finishText in place of a number.
 */
package com.normelia.WaWaAndroid.myview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 游戏下爪倒计时：每秒显示剩余秒数“Ns”，结束时显示 finishText
 */
public class MyCountTimer2 extends CountDownTimer {

    private TextView tv_daojishi;
    private String finishText;

    public MyCountTimer2(long millisInFuture, long countDownInterval, TextView tv_daojishi, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tv_daojishi = tv_daojishi;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up, so 9990 ms shows "10s" and 1500 ms shows "2s". The label never shows 0s
        // before onFinish replaces it.
        tv_daojishi.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        tv_daojishi.setText(finishText);
    }
}
