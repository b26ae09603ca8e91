package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for the Umeng social SDK's UMShareListener: the outcome of a {@link ShareAction},
 * delivered on the main thread: onStart, then one of onResult, onError or onCancel.
 */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
