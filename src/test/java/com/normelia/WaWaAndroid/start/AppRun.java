package com.normelia.WaWaAndroid.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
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
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.yancy.gallerypick.config.GalleryPick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * advances with the wall clock; each tick the top window draws a frame (so scrolls and page turns finish), a screen
 * started with FLAG_ACTIVITY_CLEAR_TASK ends the screens below it, and a screen started for a result hands its result
 * to the screen below when it finishes. Every few seconds (and on "show") it prints the screen on top and the texts it
 * shows, and those of the dialogs showing; click, touch and type find the view in a showing dialog first.
 * Commands on standard input: click ID_NAME [N] | touch ID_NAME [N] | type ID_NAME TEXT | back | pick PATH... |
 * clip TEXT | show | quit (N: the Nth visible view with that id, 0 first).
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
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        open(new Intent(launcher).setClassName(app, info.activityInfo.name));
        startReadingCommands();

        long seconds = Long.getLong("start.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        long nextShow = 0;
        while (System.currentTimeMillis() < end && !stack.isEmpty()) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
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
                topWindow(stack.peek().get()).getDecorView().draw(frame); // a frame's draw pass: computeScroll and the like
            }
            String command = commands.poll();
            if (command != null && !run(command)) {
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

    private boolean run(String command) {
        Activity activity = stack.peek().get();
        String[] words = command.split(" ", 3);
        switch (words[0]) {
            case "quit":
                return false;
            case "back":
                // The back key, down then up, to the top window, as Android dispatches it.
                View top = topWindow(activity).getDecorView();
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
            case "click":
            case "touch":
            case "type":
                View view = null;
                if (words.length > 1) {
                    boolean nth = !words[0].equals("type") && (words.length > 2 || words[0].equals("touch"));
                    view = nth ? findVisible(activity, words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0) : find(activity, words[1]);
                }
                if (view == null) {
                    System.out.println("no view " + (words.length > 1 ? words[1] : ""));
                } else if (words[0].equals("click")) {
                    view.performClick();
                } else if (words[0].equals("touch")) {
                    touch(view);
                } else if (view instanceof EditText) {
                    ((EditText) view).setText(words.length > 2 ? words[2] : "");
                }
                break;
            default:
                System.out.println("commands: click ID [N] | touch ID [N] | type ID TEXT | back | pick PATH... | clip TEXT | show | quit");
        }
        return true;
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

    /** The screen's showing dialogs, the latest last; a screen below keeps its dialogs hidden, as on Android. */
    private static List<Dialog> dialogs(Activity activity) {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (owner != activity && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The latest showing dialog's window, else the screen's. */
    private static Window topWindow(Activity activity) {
        List<Dialog> dialogs = dialogs(activity);
        return dialogs.isEmpty() ? activity.getWindow() : dialogs.get(dialogs.size() - 1).getWindow();
    }

    /** The Nth (0 first) visible view with that id in the latest showing dialog that has one, else in the screen. */
    private View findVisible(Activity activity, String idName, int n) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> found = new ArrayList<>();
        List<Dialog> dialogs = dialogs(activity);
        for (int i = dialogs.size() - 1; i >= 0 && found.isEmpty(); i--) {
            collectVisible(dialogs.get(i).getWindow().getDecorView(), id, found);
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

    /** The view with that id in a showing dialog (the latest first), else in the screen. */
    private View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            return null;
        }
        List<Dialog> dialogs = dialogs(activity);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View view = dialogs.get(i).findViewById(id);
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
        for (Dialog dialog : dialogs(activity)) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("   dialog:" + dialogTexts.toString().replace("\n", "\n   "));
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
