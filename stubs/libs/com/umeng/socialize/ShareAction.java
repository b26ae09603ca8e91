package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.FileNotFoundException;

/**
 * Stand-in for the Umeng social SDK's ShareAction: builds one share and runs it. Nothing leaves
 * the device: share() reports onStart and then onResult on the main thread, or onError when WeChat
 * is not installed ({@link UMShareAPI#wechatInstalled}) or the image file cannot be read.
 */
public class ShareAction {

    private final Activity activity;
    private UMImage media;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final UMImage image = media;
        if (listener == null) {
            return;
        }
        UMShareAPI.get(activity).deliver(new Runnable() {
            @Override
            public void run() {
                listener.onStart(target);
                if (!UMShareAPI.wechatInstalled) {
                    listener.onError(target, new IllegalStateException("WeChat is not installed"));
                } else if (image != null && !image.isReadable()) {
                    listener.onError(target, new FileNotFoundException("share image cannot be read"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }
}
