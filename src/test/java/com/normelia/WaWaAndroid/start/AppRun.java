package com.normelia.WaWaAndroid.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.yancy.gallerypick.config.GalleryPick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the app as Android would: the manifest's launcher activity, then each screen it opens, on a main looper that
 * advances with the wall clock (the Choreographer's frames too); each tick the top window draws a frame (so scrolls and
 * page turns finish), a screen started with FLAG_ACTIVITY_CLEAR_TASK ends the screens below it, and a screen started
 * for a result hands its result to the screen below when it finishes. Every few seconds (and on "show") it prints the
 * screen on top and the texts it shows, and those of its dialogs and popups showing; the commands find views in the
 * latest showing dialog or popup first. Commands on standard input: click ID_NAME [N] | touch ID_NAME [N] |
 * tap TEXT | swipe ID_NAME up|down|left|right | type ID_NAME TEXT | back | pick PATH... | clip TEXT |
 * open CLASS [KEY=VALUE...] | js HANDLER [DATA] | show | quit (N: the Nth visible view with that id, 0 first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp") // a phone's screen
public class AppRun {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The request code of each screen on the stack that was started for a result. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    private final ConcurrentLinkedQueue<String> commands = new ConcurrentLinkedQueue<>();
    private ShadowActivity.PermissionsRequest granted;

    @Test
    public void run() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come as the clock moves, not all at once
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        open(new Intent(launcher).setClassName(app, info.activityInfo.name));
        startReadingCommands();

        long seconds = Long.getLong("start.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        long nextShow = 0;
        long clock = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            Thread.sleep(50);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock)); // the time that passed
            clock = now;
            grantRequestedPermissions();
            Intent next = shadowOf(app).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
            if (next != null && next.getComponent() != null) {
                stack.peek().pause().stop();
                while ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && !stack.isEmpty()) {
                    stack.pop().destroy();
                }
                open(next);
                if (forResult != null && forResult.requestCode >= 0) {
                    requestCodes.put(stack.peek().get(), forResult.requestCode);
                }
            } else if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                System.out.println("== for another app: " + next);
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity done = stack.pop().pause().stop().destroy().get();
                Integer requestCode = requestCodes.remove(done);
                if (!stack.isEmpty()) {
                    stack.peek().restart();
                    if (requestCode != null) {
                        shadowOf(stack.peek().get()).callOnActivityResult(requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    }
                    stack.peek().resume();
                }
                nextShow = 0;
            }
            if (!stack.isEmpty()) {
                topWindow(stack.peek().get()).draw(frame); // a frame's draw pass: computeScroll and the like
            }
            String command = commands.poll();
            if (command != null && !runCommand(command)) {
                break;
            }
            if (System.currentTimeMillis() >= nextShow && !stack.isEmpty()) {
                show();
                nextShow = System.currentTimeMillis() + 3000;
            }
        }
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        stack.push(Robolectric.buildActivity(type, intent).setup());
        System.out.println("== opened " + type.getSimpleName());
    }

    /** A user who is asked for permissions grants them. */
    private void grantRequestedPermissions() {
        Activity activity = stack.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null && request != granted) {
            granted = request;
            shadowOf(activity).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    private void startReadingCommands() {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line.trim());
                }
            } catch (Exception ignored) {
                // no standard input: the app runs on its own
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private boolean runCommand(String command) {
        Activity activity = stack.peek().get();
        String[] words = command.split(" ", 3);
        switch (words[0]) {
            case "quit":
                return false;
            case "back":
                // The back key, down then up, to the top window, as Android dispatches it.
                View top = topWindow(activity);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "show":
                show();
                break;
            case "pick":
                GalleryPick.pickedPaths = Arrays.asList(command.substring(4).trim().split(" +"));
                break;
            case "clip":
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText(null, command.substring(4).trim()));
                break;
            case "open":
                open(activity, command.substring(4).trim().split(" +"));
                break;
            case "js":
                // The page's script calls the bridge's JavaScript interface from the WebView's own thread.
                BridgeWebView web = bridge(activity.getWindow().getDecorView());
                if (web == null || words.length < 2) {
                    System.out.println(web == null ? "no BridgeWebView" : "js HANDLER [DATA]");
                } else {
                    BridgeWebView page = (BridgeWebView) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME);
                    new Thread(() -> page.callHandler(words[1], words.length > 2 ? words[2] : "", null)).start();
                }
                break;
            case "tap":
                View shown = findText(topWindow(activity), command.substring(3).trim());
                if (shown == null) {
                    System.out.println("no view shows " + command.substring(3).trim());
                } else {
                    touch(shown);
                }
                break;
            case "click":
            case "touch":
            case "swipe":
            case "type":
                View view = null;
                if (words.length > 1) {
                    boolean nth = words.length > 2 && (words[0].equals("click") || words[0].equals("touch"));
                    view = words[0].equals("type") ? find(activity, words[1]) : findVisible(activity, words[1], nth ? Integer.parseInt(words[2]) : 0);
                }
                if (view == null) {
                    System.out.println("no view " + (words.length > 1 ? words[1] : ""));
                } else if (words[0].equals("click")) {
                    view.performClick();
                } else if (words[0].equals("touch")) {
                    touch(view);
                } else if (words[0].equals("swipe")) {
                    swipe(view, words.length > 2 ? words[2] : "");
                } else if (view instanceof EditText) {
                    ((EditText) view).setText(words.length > 2 ? words[2] : "");
                }
                break;
            default:
                System.out.println("commands: click ID [N] | touch ID [N] | tap TEXT | swipe ID up|down|left|right | type ID TEXT | back"
                        + " | pick PATH... | clip TEXT | open CLASS [KEY=VALUE...] | js HANDLER [DATA] | show | quit");
        }
        return true;
    }

    /**
     * Starts one of the app's screens by an intent from outside, as the system does for another app: only a screen
     * that the manifest exports, with the given string extras, in a new task on top of the current screen.
     */
    private static void open(Activity activity, String[] words) {
        ActivityInfo screen = null;
        try {
            for (ActivityInfo info : activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(words[0]) || info.name.endsWith("." + words[0])) {
                    screen = info;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // the app's own package is always there
        }
        if (screen == null || !screen.exported) {
            System.out.println(screen == null ? "no screen " + words[0] : "not exported: " + screen.name);
            return;
        }
        Intent intent = new Intent().setClassName(activity.getPackageName(), screen.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (int i = 1; i < words.length; i++) {
            String[] extra = words[i].split("=", 2);
            intent.putExtra(extra[0], extra.length > 1 ? extra[1] : "");
        }
        activity.getApplicationContext().startActivity(intent);
    }

    /** A finger's press on the view's window at the view's centre and, after a short hold, its release. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)), 150);
    }

    /** A drag across the view in that direction: down, a move every 20 ms, up, on the view's window. */
    private static void swipe(View view, String direction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        int dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        float x = at[0] + view.getWidth() * (0.5f - 0.35f * dx);
        float y = at[1] + view.getHeight() * (0.5f - 0.35f * dy);
        float stepX = view.getWidth() * 0.7f * dx / 10;
        float stepY = view.getHeight() * 0.7f * dy / 10;
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 1; i <= 11; i++) {
            int step = Math.min(i, 10);
            int action = i <= 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            main.postDelayed(() -> window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    x + stepX * step, y + stepY * step, 0)), 20L * i);
        }
    }

    /**
     * The screen's showing dialogs and popups (their windows' root views), the latest last; a screen below keeps its
     * own hidden, as on Android.
     */
    private static List<View> windows(Activity activity) {
        List<View> shown = new ArrayList<>();
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            Context owner = root.getContext();
            while (owner != activity && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner == activity && root != activity.getWindow().getDecorView() && root.getVisibility() == View.VISIBLE) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The latest showing dialog's or popup's window, else the screen's (their root views). */
    private static View topWindow(Activity activity) {
        List<View> windows = windows(activity);
        return windows.isEmpty() ? activity.getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    /** The first BridgeWebView in that view tree, or null. */
    private static BridgeWebView bridge(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BridgeWebView found = bridge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof BridgeWebView ? (BridgeWebView) view : null;
    }

    /** The first visible view in that window that shows exactly that text. */
    private static View findText(View view, String text) {
        if (!visible(view)) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The Nth (0 first) visible view with that id in the latest showing dialog or popup that has one, else in the screen. */
    private View findVisible(Activity activity, String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0 && found.isEmpty(); i--) {
            collectVisible(windows.get(i), id, found);
        }
        if (found.isEmpty()) {
            collectVisible(activity.getWindow().getDecorView(), id, found);
        }
        return id != 0 && n < found.size() ? found.get(n) : null;
    }

    private static void collectVisible(View view, int id, List<View> found) {
        if (!visible(view)) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectVisible(((ViewGroup) view).getChildAt(i), id, found);
        }
    }

    /** Shown and on the screen (not a pager's other pages, nor a list's rows scrolled away). */
    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE && view.getGlobalVisibleRect(new Rect());
    }

    /** The view with that id in a showing dialog or popup (the latest first), else in the screen. */
    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private void show() {
        Activity activity = stack.peek().get();
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        for (View window : windows(activity)) {
            StringBuilder windowTexts = new StringBuilder();
            collect(window, windowTexts);
            boolean popup = ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW;
            System.out.println((popup ? "   popup:" : "   dialog:") + windowTexts.toString().replace("\n", "\n   "));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void collect(View view, StringBuilder texts) {
        if (!visible(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "";
            try {
                name = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id that is not a named resource
            }
            texts.append("\n   [").append(name).append("] ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
