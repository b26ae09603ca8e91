package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelia.WaWaAndroid.activity.TabMainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the start-up tests share: the main tabs, the screens started, the dialogs shown. */
final class Screens {

    private static final List<TabMainActivity> OPENED = new ArrayList<>();

    private Screens() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The main tabs as login and the splash open them. */
    static TabMainActivity openMain() {
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        OPENED.add(main);
        return main;
    }

    /** Stops what the main tabs opened keep alive (they never close the socket nor leave EventBus); after each test. */
    static void closeMains() {
        for (TabMainActivity main : OPENED) {
            main.wsBaseManager.stopConnect();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                EventBus.getDefault().unregister(f);
            }
            EventBus.getDefault().unregister(main);
        }
        OPENED.clear();
    }

    /** The fragment of that kind the user sees in the main tabs: a tab, or a page of the home tab. */
    static Fragment shown(TabMainActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden() && f.getUserVisibleHint() && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    static boolean shows(TabMainActivity main, Class<? extends Fragment> type, String text) {
        Fragment f = shown(main, type);
        return f != null && texts(f.getView()).contains(text);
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

    static String awaitStartedClass(String what) {
        return awaitStarted(what).getComponent().getClassName();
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
