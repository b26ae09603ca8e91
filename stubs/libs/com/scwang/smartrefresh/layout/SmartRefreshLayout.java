/*
 * Turns vertical drags at the content's ends into refresh and load-more by shifting the content
 * child and the footer. A small IDLE/REFRESHING/LOADING state ignores touches until finishRefresh
 * or finishLoadmore is called. The real library draws a header view above the content and animates
 * the content back and forth. This stub draws no header and moves the content in jumps.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout: a FrameLayout that hosts one content
 * child (declared in the layout) and implements {@link RefreshLayout}.
 * <p>
 * Dragging down while the content cannot scroll further up moves the content down (at half the
 * finger distance); releasing it at least the header height down starts a refresh and calls the
 * OnRefreshListener. Dragging up while the content cannot scroll further down does the same for
 * load-more (the footer, if one is set, rises under the content). With auto load-more on (the
 * default), load-more also starts when the content is scrolled to its end. A refresh or load-more
 * holds the content offset until finishRefresh()/finishLoadmore(). Nothing starts without a
 * listener, or while a refresh or load-more is running.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private ClassicsFooter footer;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean loadmoreFinished;
    private float headerHeightDp = 80f;
    private float footerHeightDp = 60f;

    private final int touchSlop;
    private int state = IDLE;
    private boolean dragging;
    private float downY;
    private float lastY;
    /** Current content offset in px: above 0 pulled down, below 0 pulled up. */
    private float offset;

    private final ViewTreeObserver.OnScrollChangedListener autoLoadmore =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    View content = getContent();
                    if (enableAutoLoadmore && state == IDLE && !dragging && canLoadmore() && content != null
                            && !content.canScrollVertically(1) && content.canScrollVertically(-1)) {
                        startLoadmore();
                    }
                }
            };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    @Override
    public void setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        if (footer != null) {
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerPx(), Gravity.BOTTOM));
            moveContent(offset);
        }
    }

    @Override
    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    @Override
    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    @Override
    public void setHeaderHeight(float heightDp) {
        headerHeightDp = heightDp;
    }

    @Override
    public void setFooterHeight(float heightDp) {
        footerHeightDp = heightDp;
        if (footer != null) {
            footer.getLayoutParams().height = footerPx();
            footer.requestLayout();
            moveContent(offset);
        }
    }

    @Override
    public void finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            moveContent(0);
        }
    }

    @Override
    public void finishLoadmore() {
        if (state == LOADING) {
            state = IDLE;
            if (footer != null) {
                footer.setLoading(false);
            }
            moveContent(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                return startDragIfPulled(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                return canRefresh() || canLoadmore();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !startDragIfPulled(y)) {
                    return true;
                }
                float next = offset + (y - lastY) / 2;
                lastY = y;
                if (!canRefresh()) {
                    next = Math.min(next, 0);
                }
                if (!canLoadmore()) {
                    next = Math.max(next, 0);
                }
                moveContent(next);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release(ev.getActionMasked() == MotionEvent.ACTION_UP);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(autoLoadmore);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(autoLoadmore);
        super.onDetachedFromWindow();
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that is open. */
    private boolean startDragIfPulled(float y) {
        float dy = y - downY;
        View content = getContent();
        boolean down = dy > touchSlop && canRefresh() && (content == null || !content.canScrollVertically(-1));
        boolean up = dy < -touchSlop && canLoadmore() && (content == null || !content.canScrollVertically(1));
        if (down || up) {
            dragging = true;
            lastY = y;
        }
        return dragging;
    }

    private void release(boolean up) {
        float density = getResources().getDisplayMetrics().density;
        if (up && offset > 0 && offset >= Math.max(headerHeightDp * density, touchSlop)) {
            state = REFRESHING;
            moveContent(headerHeightDp * density);
            refreshListener.onRefresh(this);
        } else if (up && offset < 0 && -offset >= Math.max(footerPx(), touchSlop)) {
            startLoadmore();
        } else {
            moveContent(0);
        }
    }

    private void startLoadmore() {
        state = LOADING;
        if (footer != null) {
            footer.setLoading(true);
        }
        moveContent(-footerPx());
        loadmoreListener.onLoadmore(this);
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null;
    }

    private boolean canLoadmore() {
        return enableLoadmore && !loadmoreFinished && loadmoreListener != null;
    }

    private int footerPx() {
        return Math.max(1, (int) (footerHeightDp * getResources().getDisplayMetrics().density + 0.5f));
    }

    /** The hosted content: the first child that is not the footer. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != footer) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The new offset is applied at once through setTranslationY, with no animation, unlike the
     * library, which animates the content to its new position. Both finishing a refresh and
     * releasing short of the threshold snap straight back to 0 here.
     */
    private void moveContent(float newOffset) {
        offset = newOffset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(newOffset);
        }
        if (footer != null) {
            footer.setTranslationY(footerPx() + newOffset);
        }
    }
}
