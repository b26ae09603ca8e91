/*
 * Shows a list of image URLs as swipeable pages with a row of dots along the bottom, and advances
 * a page every AUTO_PLAY_DELAY ms. setImagesUrl copies the list, rebuilds one dot per URL,
 * installs a fresh BannerAdapter that reads that list, and restarts the timer. The single
 * autoPlayTask is the only timer: every place that posts it removes it first, and touch, attach
 * and detach stop or re-post it. Page changes, whether from swipes or the timer, reach selectPoint
 * through the page listener, so the highlighted dot follows the current page.
 */
package com.normelia.WaWaAndroid.myview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示网络图片（Glide 加载），底部指示点，每 4 秒自动翻页，按住时暂停
 */
public class FlyBanner extends RelativeLayout {

    /**
     * Milliseconds. The same wait is used after new URLs, after the finger lifts and after
     * re-attaching.
     */
    private static final long AUTO_PLAY_DELAY = 4000;

    private ViewPager viewPager;
    private LinearLayout ll_points;
    private List<String> imgUrls = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * 点击某一张图片
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Reposts itself after each step, so there is one ongoing loop per post. Callers remove it
     * before posting so that two loops never run at once.
     */
    private Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one URL nothing moves and the task is not reposted, so the loop stops
            // until something posts it again.
            if (imgUrls.size() > 1) {
                // Wraps from the last page to the first. For example, with 3 URLs on page 2, (2 +
                // 1) % 3 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imgUrls.size());
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ll_points = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        int margin = dp(8);
        lp.setMargins(margin, margin, margin, margin);
        addView(ll_points, lp);
        // Runs after addView so that ll_points already has the RelativeLayout params this method
        // casts and edits. The dots default to centered.
        setPoinstPosition(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
    }

    /**
     * 指示点位置：0 左，1 居中，2 右
     */
    public void setPoinstPosition(int position) {
        LayoutParams lp = (LayoutParams) ll_points.getLayoutParams();
        // All three rules are cleared first, so a change of position never leaves an earlier
        // alignment active beside the new one. Any value other than 0 or 2 centers the dots.
        lp.addRule(ALIGN_PARENT_LEFT, 0);
        lp.addRule(CENTER_HORIZONTAL, 0);
        lp.addRule(ALIGN_PARENT_RIGHT, 0);
        lp.addRule(position == 0 ? ALIGN_PARENT_LEFT : position == 2 ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        ll_points.setLayoutParams(lp);
    }

    /**
     * 设置图片地址，从第一张重新开始
     */
    public void setImagesUrl(List<String> urls) {
        // Stops the pending step before the pages change, so the timer can't act on a
        // half-replaced list.
        removeCallbacks(autoPlayTask);
        // The copy keeps later edits to the caller's list from changing getCount behind the
        // pager's back.
        imgUrls = new ArrayList<>(urls);
        ll_points.removeAllViews();
        for (int i = 0; i < imgUrls.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            ll_points.addView(new View(getContext()), lp);
        }
        // A single image, or none, hides the dot row.
        ll_points.setVisibility(imgUrls.size() > 1 ? VISIBLE : GONE);
        viewPager.setAdapter(new BannerAdapter());
        // The first dot is set directly to match the new adapter starting on its first page.
        selectPoint(0);
        postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Builds a new oval for each dot on each call. The selected dot gets opaque white and the rest
     * get white with 0x80 alpha. A position with no dot leaves them all dim.
     */
    private void selectPoint(int position) {
        for (int i = 0; i < ll_points.getChildCount(); i++) {
            GradientDrawable point = new GradientDrawable();
            point.setShape(GradientDrawable.OVAL);
            point.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            ll_points.getChildAt(i).setBackground(point);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No automatic paging while the finger is down.
        int action = ev.getActionMasked();
        // This runs for every event, including those the inner ViewPager consumes. Releasing or
        // cancelling waits a full delay before the next automatic step.
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(autoPlayTask);
            postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching always restarts the wait from zero, and the earlier remove keeps it to one
        // pending post.
        removeCallbacks(autoPlayTask);
        postDelayed(autoPlayTask, AUTO_PLAY_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while the view is off the window, so the task does not keep reposting
        // itself.
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }

    private int dp(int dp) {
        // Rounds dp to pixels. At density 1.5, dp(3) = (int)(4.5 + 0.5) = 5 and dp(8) = (int)(12 +
        // 0.5) = 12.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reads imgUrls live. This stays consistent because setImagesUrl swaps the list and
            // then sets a new adapter.
            return imgUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView, which instantiateItem returns and
            // destroyItem removes.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every page builds a new ImageView, and Glide loads the URL into it center-cropped.
            Glide.with(getContext()).load(imgUrls.get(position)).centerCrop().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after the pages exist still
                    // receives clicks, with the position captured when the page was built.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
