/*
 * Shows its drawable fitted and centered through its own image matrix, then lets the user
 * pinch-zoom between 1 and maxZoom and drag when zoomed in. fitImage resets the matrix and zoom
 * whenever the drawable or view size changes. Every scale or drag step is followed by
 * fixTranslation, which centers any axis smaller than the view and keeps any larger axis from
 * leaving a gap at an edge. onTouchEvent feeds the scale detector, drags with one finger, and
 * calls performClick only for a gesture that never moved or used a second finger.
 */
package com.normelia.WaWaAndroid.myview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 可双指缩放、放大后可拖动的ImageView；图片先居中完整显示，单击仍触发点击监听
 */
public class TouchImageView extends ImageView {

    private Matrix matrix;
    /**
     * The zoom relative to the fitted size, where 1 means fully fitted. The matrix already holds
     * the fit scale, so this only tracks the user's zoom on top of it.
     */
    private float zoom = 1f;
    private float maxZoom = 3f;
    private PointF last = new PointF();
    private PointF start = new PointF();
    /**
     * Set by a second finger or by movement beyond the touch slop. It stops ACTION_UP from
     * counting as a click.
     */
    private boolean moved;
    private int touchSlop;
    private ScaleGestureDetector scaleDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the zoom and applies only the ratio to the matrix. For example, zoom 2.5
                // with a factor of 1.5 would reach 3.75; it is clamped to 3, so the matrix scales
                // by 1.2 around the pinch center.
                float newZoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), maxZoom));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        // MATRIX scale type makes the view draw with the matrix that is set here, rather than one
        // ImageView computes itself.
        setScaleType(ScaleType.MATRIX);
        // Usually returns early here because the size is still 0. onSizeChanged performs the first
        // real fit.
        fitImage();
    }

    /**
     * 最大放大倍数（相对于完整显示时的大小）
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image resets to fit and drops any earlier zoom or pan.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * 缩放到完整显示并居中（fitCenter）
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // matrix is still null while the ImageView constructor sets an android:src drawable.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // For example, a 2000×1000 image in a 1080×1920 view gives scale min(0.54, 1.92) = 0.54,
        // so the image is 1080×540 and is shifted down by (1920 - 540) / 2 = 690.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
        zoom = 1f;
        setImageMatrix(matrix);
    }

    /**
     * 比控件小的方向居中，比控件大的方向不留空白
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // Maps the drawable's bounds through the matrix to find where the image sits on screen,
        // then shifts each axis by fixDelta.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(fixDelta(rect.left, rect.right, getWidth()), fixDelta(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    /**
     * For a view size of 1080: an image span of 100..800 fits, so it moves by (1080 - 700) / 2 -
     * 100 = 90 and is centered. A span of 50..2000 moves by -50 so no gap shows on the left. A
     * span of -500..900 moves by 180 so no gap shows on the right.
     */
    private float fixDelta(float min, float max, int viewSize) {
        if (max - min <= viewSize) {
            return (viewSize - (max - min)) / 2 - min;
        }
        if (min > 0) {
            return -min;
        }
        if (max < viewSize) {
            return viewSize - max;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so it can track pinches. The MOVE case then
        // checks isInProgress to avoid dragging during a pinch.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                start.set(last);
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Any second finger makes the gesture a non-click.
                moved = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continue dragging from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(index), event.getY(index));
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging works only when zoomed in. At zoom 1 the image fits the view and
                // fixTranslation would center it again anyway.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && zoom > 1f) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                // Measured from the down point, not from the last event, so slow drift that adds
                // up beyond the slop also cancels the click.
                if (Math.hypot(event.getX() - start.x, event.getY() - start.y) > touchSlop) {
                    moved = true;
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // The method always returns true and never passes events to the base class, so
                    // this call is the only way a click listener fires.
                    performClick();
                }
                break;
        }
        return true;
    }
}
