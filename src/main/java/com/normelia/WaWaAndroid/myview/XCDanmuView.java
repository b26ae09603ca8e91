/*
 * Runs each message as a child view that slides from the right edge to past the left edge at
 * constant speed, on a randomly chosen row. startDanmu measures the view, picks the row, adds the
 * view and starts an ObjectAnimator on translationX. The finished animator removes both itself and
 * the view. runningAnims holds the animators still running, which isWorking reports on and stop
 * cancels.
 */
package com.normelia.WaWaAndroid.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 弹幕布局：每条弹幕是一个子View，放在随机一行，从右边移到左边移出后删除
 */
public class XCDanmuView extends RelativeLayout {

    /**
     * Every message takes this many milliseconds, so wider messages move faster across the screen.
     */
    private static final long DANMU_DURATION = 8000;

    private Random random = new Random();
    /**
     * Holds only animators that are still running. The end listener removes each one, and stop
     * clears the list.
     */
    private List<Animator> runningAnims = new ArrayList<>();

    public XCDanmuView(Context context) {
        super(context);
    }

    public XCDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 房间内文字弹幕；isShow 为 false（弹幕开关关闭）时不显示
     */
    public void createDanmuView(String text, boolean isShow) {
        // When isShow is false the message is dropped, not queued for later.
        if (isShow) {
            startDanmu(createTextView(text, false));
        }
    }

    /**
     * 带半透明圆角底色的文字弹幕；isShow 为 false 时不显示
     */
    public void createDanmuView2(String text, boolean isShow) {
        if (isShow) {
            startDanmu(createTextView(text, true));
        }
    }

    /**
     * 是否还有弹幕在移动
     */
    public boolean isWorking() {
        return !runningAnims.isEmpty();
    }

    /**
     * 停止并清除全部弹幕
     */
    public void stop() {
        // Iterates over a copy because cancel triggers onAnimationEnd, which removes the animator
        // from runningAnims. Changing the live list during the loop would throw.
        for (Animator anim : new ArrayList<>(runningAnims)) {
            anim.cancel();
        }
        runningAnims.clear();
        removeAllViews();
    }

    /**
     * Plain text gets only a shadow so it stays readable. The background variant adds padding and
     * the rounded translucent pill.
     */
    protected TextView createTextView(String text, boolean withBackground) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        if (withBackground) {
            textView.setPadding(dp(10), dp(3), dp(10), dp(3));
            textView.setBackground(roundBackground());
        }
        return textView;
    }

    protected GradientDrawable roundBackground() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x66000000);
        background.setCornerRadius(dp(15));
        return background;
    }

    /**
     * 把一条弹幕加到随机一行，匀速移过整个宽度后删除
     */
    protected void startDanmu(final View danmu) {
        // Measured before adding, with no limits, so the single-line view reports its full width
        // and height for the row math and the end position.
        danmu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int rowHeight = Math.max(danmu.getMeasuredHeight() + dp(4), 1);
        // For example, a 300 px tall layout with 60 px rows gives 5 rows and a top margin of 0,
        // 60, 120, 180 or 240. Before layout the height is 0, so rows is 1 and every message uses
        // the top row.
        int rows = Math.max(getHeight() / rowHeight, 1);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = random.nextInt(rows) * rowHeight;
        // Set before addView, so the first frame draws the message off the right edge, not at the
        // left.
        danmu.setTranslationX(getWidth());
        addView(danmu, lp);

        // The message ends at minus its own width, so it is fully off the left edge when it is
        // removed.
        ObjectAnimator anim = ObjectAnimator.ofFloat(danmu, "translationX", getWidth(), -danmu.getMeasuredWidth());
        anim.setDuration(DANMU_DURATION);
        anim.setInterpolator(new LinearInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancel also reaches here, so stop and normal finishes clean up the same way.
                runningAnims.remove(animation);
                removeView(danmu);
            }
        });
        runningAnims.add(anim);
        anim.start();
    }

    protected int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
