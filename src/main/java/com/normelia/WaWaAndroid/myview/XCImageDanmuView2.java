/*
 * Adds to XCImageDanmuView only a one-call way to show an avatar-and-text danmu: the parent's
 * createImageDanmu builds the view and startDanmu runs it at once.
 */
package com.normelia.WaWaAndroid.myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页/活动页的抓中弹幕布局：头像加文字的弹幕，从右向左移过
 */
public class XCImageDanmuView2 extends XCImageDanmuView {

    public XCImageDanmuView2(Context context) {
        super(context);
    }

    public XCImageDanmuView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示一条头像加文字的弹幕
     */
    public void createDanmuNewImageView2(Context context, String text, String avatarUrl) {
        startDanmu(createImageDanmu(context, text, avatarUrl));
    }
}
