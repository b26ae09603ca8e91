package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's UMAuthListener: the outcome of a sign-in, profile or
 * sign-out request of {@link UMShareAPI}, delivered on the main thread: onStart, then one of
 * onComplete (with the identity map), onError or onCancel. {@code action} says which request.
 */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
