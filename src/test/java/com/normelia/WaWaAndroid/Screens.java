package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelia.WaWaAndroid.model.impl.WxLoginModelImpl;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** What the start issue's tests share: the app's sign-in, the screens started, the dialog shown. */
final class Screens {

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as the login screen does (WxLoginModelImpl, tokens saved in wwj_login); returns the token. */
    static String signIn(String openId) {
        Map<String, String> map = new HashMap<>();
        map.put("openId", openId);
        map.put("accessToken", "token-" + openId);
        map.put("unionId", "union-" + openId);
        map.put("client", "android");
        map.put("api_version", "1.1");
        boolean[] done = new boolean[1];
        new WxLoginModelImpl(app()).getLoginInfo(map, () -> done[0] = true);
        await("sign-in", 10, () -> done[0]);
        return app().getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
    }

    /** Lets the app run for {@code millis} (its calls to the stand-in answer within that time). */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        await("time to pass", (int) (millis / 1000) + 5, () -> System.currentTimeMillis() >= end);
    }

    /** The next screen the app started, or null; the system's permission dialog is not one. */
    static Intent started() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()) ? started() : next;
    }

    static Intent awaitStarted(String what) {
        Intent[] next = new Intent[1];
        await(what, 10, () -> (next[0] = started()) != null);
        return next[0];
    }

    static String startedClass() {
        Intent next = started();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The showing dialog that shows {@code text}, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** Every text a view tree shows, one line each. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
