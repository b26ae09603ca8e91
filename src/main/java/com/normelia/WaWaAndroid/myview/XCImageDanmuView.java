/*
 * Adds a danmu type built from a circular avatar and a line of text inside the inherited rounded
 * translucent background. The parent's startDanmu then measures it, places it on a random row and
 * animates it across like a text message. The avatar arrives later from Glide as a bitmap and is
 * shown as a circle.
 */
package com.normelia.WaWaAndroid.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * 礼物（抓中）弹幕布局：圆形头像加文字的弹幕，从右向左移过
 */
public class XCImageDanmuView extends XCDanmuView {

    public XCImageDanmuView(Context context) {
        super(context);
    }

    public XCImageDanmuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示一条头像加文字的弹幕
     */
    public void createDanmuNewImageView(Context context, String text, String avatarUrl) {
        // No isShow flag here: every call adds and animates a message.
        startDanmu(createImageDanmu(context, text, avatarUrl));
    }

    protected View createImageDanmu(Context context, String text, String avatarUrl) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The layout carries the rounded background and the extra right padding, so the avatar
        // sits close to the left curve and the text has room on the right.
        layout.setPadding(dp(3), dp(3), dp(12), dp(3));
        layout.setBackground(roundBackground());

        final ImageView iv_avatar = new ImageView(getContext());
        iv_avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(iv_avatar, new LinearLayout.LayoutParams(dp(26), dp(26)));
        // With a null context no image is requested, but the empty 26 dp avatar slot still holds
        // its space.
        if (context != null) {
            Glide.with(context).load(avatarUrl).asBitmap().centerCrop().into(new BitmapImageViewTarget(iv_avatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Glide hands over a center-cropped bitmap, which is wrapped as a circular
                    // drawable here instead of being set on the ImageView square.
                    RoundedBitmapDrawable circle = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circle.setCircular(true);
                    iv_avatar.setImageDrawable(circle);
                }
            });
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = dp(6);
        // The text uses the no-background variant, because the surrounding layout already draws
        // the pill.
        layout.addView(createTextView(text, false), lp);
        return layout;
    }
}
