package com.normelia.WaWaAndroid.myview;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 启动页广告倒计时：每秒把剩余秒数写成“跳过广告 N”，结束时显示 finishText
 */
public class MyCountTimer extends CountDownTimer {

    private TextView tv_time;
    private String finishText;

    public MyCountTimer(long millisInFuture, long countDownInterval, TextView tv_time, String finishText) {
        super(millisInFuture, countDownInterval);
        this.tv_time = tv_time;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounded up, so a 10 s timer shows 10 ... 1 and then the finish text.
        tv_time.setText("跳过广告 " + (millisUntilFinished + 999) / 1000);
    }

    @Override
    public void onFinish() {
        tv_time.setText(finishText);
    }
}
