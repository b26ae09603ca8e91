package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng social SDK's UMShareAPI: WeChat sign-in and sign-out, answered on the
 * device. Results come to the listener on the main thread (posted): onStart, then
 * <ul>
 * <li>onError if {@link #wechatInstalled} is false;</li>
 * <li>onCancel (profile) if {@link #signInIdentity} is null;</li>
 * <li>else onComplete with a copy of {@link #signInIdentity} (profile) or an empty map
 * (sign-out).</li>
 * </ul>
 * {@link #release()} drops results (and shares) not yet delivered.
 */
public class UMShareAPI {

    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    /** Whether WeChat counts as installed. Settable by tests. */
    public static boolean wechatInstalled = true;

    /**
     * The WeChat identity a sign-in hands back (keys as WeChat names them: openid, access_token,
     * unionid, optionally uid). Settable by tests; null makes sign-in report onCancel.
     */
    public static Map<String, String> signInIdentity = defaultIdentity();

    private static UMShareAPI instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** The identity {@link #signInIdentity} starts with. */
    public static Map<String, String> defaultIdentity() {
        Map<String, String> identity = new HashMap<>();
        identity.put("openid", "test-openid");
        identity.put("access_token", "test-access-token");
        identity.put("unionid", "test-unionid");
        return identity;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return wechatInstalled;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_DELETE, listener);
    }

    /** Nothing is waiting on another activity's result here, so there is nothing to forward. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
    }

    void deliver(Runnable r) {
        main.post(r);
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> identity = signInIdentity == null ? null : new HashMap<>(signInIdentity);
        deliver(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (!wechatInstalled) {
                    listener.onError(platform, action, new IllegalStateException("WeChat is not installed"));
                } else if (action == ACTION_DELETE) {
                    listener.onComplete(platform, action, new HashMap<String, String>());
                } else if (identity == null) {
                    listener.onCancel(platform, action);
                } else {
                    listener.onComplete(platform, action, identity);
                }
            }
        });
    }
}
