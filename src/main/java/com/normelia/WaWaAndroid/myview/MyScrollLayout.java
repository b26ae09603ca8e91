/*
 * Lays its children side by side, each the size of this layout, and scrolls between them one
 * screen at a time. A horizontal drag moves the content directly. On release, a fast fling or the
 * nearest page decides the target, and snapToScreen animates there through the Scroller that
 * computeScroll drains frame by frame. mCurScreen holds the current page index, and the
 * OnViewChangeListener is told only when that index changes.
 */
package com.normelia.WaWaAndroid.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.normelia.WaWaAndroid.listener.OnViewChangeListener;

/**
 * 横向分页滑动布局（引导页）：子View各占一屏，左右滑动后停在整页上，换页时通知监听
 */
public class MyScrollLayout extends ViewGroup {

    /**
     * Measured in pixels per second, because velocity is computed over 1000 ms. A positive value
     * means the finger moved right.
     */
    private static final int SNAP_VELOCITY = 600;

    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * The page index that snaps start from. It changes only in snapToScreen, which keeps it within
     * 0 to childCount - 1.
     */
    private int mCurScreen;
    /**
     * The x of the previous event. onInterceptTouchEvent and onTouchEvent both read it, and each
     * drag step measures from it.
     */
    private float mLastMotionX;
    private int mTouchSlop;
    private OnViewChangeListener mOnViewChangeListener;

    public MyScrollLayout(Context context) {
        this(context, null);
    }

    public MyScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        mOnViewChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child gets exactly this layout's measured size, so one page is one screen wide.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only visible children are placed, left to right, each starting where the previous
            // one ended.
            if (child.getVisibility() != GONE) {
                child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
                childLeft += child.getMeasuredWidth();
            }
        }
        if (changed) {
            // After a size change the scroll is set again, so the current page stays aligned to
            // the new width.
            scrollTo(mCurScreen * getWidth(), 0);
        }
    }

    private void snapToScreen(int whichScreen) {
        // Clamps the target. For example, -1 becomes 0, and 5 with 3 children becomes 2.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        // The duration is twice the pixel distance. With a width of 1080 and a scroll at 300,
        // snapping to page 1 moves 780 px over 1560 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
        // A snap back to the same page still animates, but it does not notify the listener.
        if (whichScreen != mCurScreen) {
            mCurScreen = whichScreen;
            if (mOnViewChangeListener != null) {
                mOnViewChangeListener.OnViewChange(mCurScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Called during drawing. While the Scroller is still running, this applies the next
        // position and asks for another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children keep taps; a horizontal drag beyond the touch slop is taken over here.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If a child consumes this DOWN, onTouchEvent never sees it, so the later drag
                // steps are measured from this point.
                mLastMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                return Math.abs(ev.getX() - mLastMotionX) > mTouchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tracker is created on the first event of a gesture and recycled when the gesture
        // ends.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger landing mid-animation stops the snap where it is, so the drag continues
                // from the visible position.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta and scrolls toward later pages.
                // The clamp keeps the scroll from running past the first or last page.
                int deltaX = (int) (mLastMotionX - x);
                int maxScrollX = (getChildCount() - 1) * getWidth();
                int newScrollX = Math.max(0, Math.min(getScrollX() + deltaX, maxScrollX));
                scrollTo(newScrollX, 0);
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocityX = mVelocityTracker.getXVelocity();
                // A fling only moves one page, and only when there is a page in that direction.
                // Slower releases fall through to rounding.
                if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
                    snapToScreen(mCurScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
                    snapToScreen(mCurScreen + 1);
                } else {
                    // Too slow for a fling: settle on the page that shows the most.
                    int width = Math.max(getWidth(), 1);
                    // Rounds to the nearest page, with the width kept at least 1 so it never
                    // divides by zero. At a width of 1080, scroll 1700 gives (1700 + 540) / 1080 =
                    // 2 and scroll 1500 gives 1.
                    snapToScreen((getScrollX() + width / 2) / width);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        return true;
    }
}
