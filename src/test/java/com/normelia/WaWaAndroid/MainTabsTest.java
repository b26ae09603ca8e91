/*
 * Exercises the main tabbed activity end to end against the stub server. Each test signs in, then
 * opens the main screen and waits until the main-data call has written the user's uid into the
 * "userinfo" preferences. From there the tests check tab switching, the announcement and update
 * dialogs, the clipboard-invite and recall prompts, and how the game socket changes the home tab.
 * setUp saves the seed's version block and tearDown restores it, so a test that overrides the
 * version leaves later tests unaffected. The static ConstantUtil lists are cleared before each
 * test, and tearDown closes the opened main screens.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.InputInviteActivity;
import com.normelia.WaWaAndroid.activity.RecallOldPlayerActivity;
import com.normelia.WaWaAndroid.activity.TabMainActivity;
import com.normelia.WaWaAndroid.fragment.ActiveFragment;
import com.normelia.WaWaAndroid.fragment.ExchangeDollFragment;
import com.normelia.WaWaAndroid.fragment.HomeFragment2;
import com.normelia.WaWaAndroid.fragment.ShowFragment2;
import com.normelia.WaWaAndroid.fragment.UserFragment;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.wsmanager.WsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
/** The main tabs, their loads, dialogs and socket, and the active, show and exchange tabs in them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MainTabsTest {

    private final Context context = Screens.app();
    /**
     * Held so tests can seed a different version and tearDown can put the original back.
     */
    private JSONObject seedVersion;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Setting an empty seed is used here to read back the seed's current version block.
        seedVersion = StubServer.setSeed(new JSONObject()).getJSONObject("version");
        // These static lists outlive a single test in the same JVM; clearing them makes the
        // allconfig wait below prove a fresh load rather than pass on leftovers.
        ConstantUtil.ALLCONFIG_DOLLINFOLIST.clear();
        ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.clear();
    }

    @After
    public void tearDown() {
        StubServer.setSeed(new JSONObject().fluentPut("version", seedVersion));
        Screens.closeMains();
    }

    /** The main tabs as login opens them, once the main data (wxAppMainData) is in. */
    private TabMainActivity open(String token) {
        // Removing the stored uid first keeps the wait below meaningful: otherwise a uid left by
        // an earlier open would satisfy it immediately.
        context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().remove("uid").commit();
        TabMainActivity main = Screens.openMain();
        String uid = StubServer.user(token).getString("uid");
        await("main data", 10, () -> uid.equals(context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", "")));
        return main;
    }

    @Test
    public void mainTabsLoadTheUserTheConfigAndTheAnnouncementAndOpenEachTab() {
        TabMainActivity main = open(AppSession.signIn("main-tabs"));
        await("allconfig", 10, () -> !ConstantUtil.ALLCONFIG_DOLLINFOLIST.isEmpty() && !ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.isEmpty());
        assertEquals("热门兑换", ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.get(0).getName());
        await("the announcement", 10, () -> Screens.dialogWith("欢迎来到娃娃机") != null);
        assertNotNull(Screens.shown(main, HomeFragment2.class));

        // Switching to the user tab replaces the home fragment, which the null check below
        // confirms, and marks the user tab's label selected.
        main.findViewById(R.id.tabmain_rl_user).performClick();
        await("the user tab", 5, () -> Screens.shown(main, UserFragment.class) != null);
        assertTrue(main.findViewById(R.id.tabmain_tv_user).isSelected());
        assertNull(Screens.shown(main, HomeFragment2.class));
        main.findViewById(R.id.tabmain_rl_home).performClick();
        await("the home tab again", 5, () -> Screens.shown(main, HomeFragment2.class) != null);
    }

    /** The active, show and exchange tabs load in the main tabs. */
    @Test
    public void activeShowAndExchangeTabsLoadTheirPages() {
        TabMainActivity main = open(AppSession.signIn("main-other-tabs"));
        main.findViewById(R.id.tabmain_rl_virtual).performClick();
        await("the active tab's acts", 10, () -> Screens.shows(main, ActiveFragment.class, "合成兑换"));
        await("the discount countdown", 10, () -> main.findViewById(R.id.activediscotitle_item_tv_time) != null);
        TextView countdown = main.findViewById(R.id.activediscotitle_item_tv_time);
        // The fragment is removed synchronously while its countdown view is still held, so the
        // check below sees whether its timer kept ticking.
        main.getSupportFragmentManager().beginTransaction().remove(Screens.shown(main, ActiveFragment.class)).commitNow();
        String left = countdown.getText().toString();
        // Advancing the main looper's clock by three seconds runs any ticks the countdown posted;
        // an unchanged text shows none were still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("a closed tab's countdown stops", left, countdown.getText().toString());
        main.findViewById(R.id.tabmain_rl_show).performClick();
        await("the show tab's shows", 10, () -> Screens.shows(main, ShowFragment2.class, "兔子抱枕到手啦"));
        main.findViewById(R.id.tabmain_rl_invite).performClick();
        await("the exchange tab's kinds", 10, () -> Screens.shows(main, ExchangeDollFragment.class, "热门兑换"));
    }

    @Test
    public void announcementShowsOnceADay() {
        String token = AppSession.signIn("main-anounce");
        open(token);
        await("the announcement", 10, () -> Screens.dialogWith("欢迎来到娃娃机") != null);
        // Confirming the dialog records when it was shown, which decides whether later opens show
        // it again.
        Screens.dialogWith("欢迎来到娃娃机").findViewById(R.id.anounce_tv_positive).performClick();

        open(token);
        // A fixed wait gives the dialog time to appear if it were going to, since a null check
        // right after open would prove nothing.
        Screens.settle(1500);
        assertNull("the same announcements, the same day", Screens.dialogWith("欢迎来到娃娃机"));

        // A showtime one second in the past makes the announcement due again, so the next open
        // shows it.
        context.getSharedPreferences("sps_anounces", Context.MODE_PRIVATE).edit().putLong("showtime", System.currentTimeMillis() - 1000).commit();
        open(token);
        await("the announcement the next day", 10, () -> Screens.dialogWith("欢迎来到娃娃机") != null);
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() {
        // The seed is cloned so the saved seedVersion stays unchanged for tearDown; VersionCode 2
        // is enough to trigger the update offer.
        StubServer.setSeed(new JSONObject().fluentPut("version", seedVersion.clone().fluentPut("VersionCode", 2)));
        // Granting storage permission up front lets the download start without a permission
        // prompt.
        shadowOf(Screens.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(AppSession.signIn("main-update"));
        await("the update dialog", 10, () -> Screens.dialogWith("发现新版本") != null);
        Dialog update = Screens.dialogWith("发现新版本");
        // An optional update shows the bottom bar with both choices.
        assertEquals(View.VISIBLE, update.findViewById(R.id.updateversion_ll_bottom).getVisibility());
        update.findViewById(R.id.updateversion_tv_positive).performClick();
        // Accepting closes the dialog and starts the download in the background.
        assertFalse(update.isShowing());

        // The stand-in's file downloads in full, then the signature check refuses it: it is not this app.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await("the download", 10, () -> "下载失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Notification 10001's text ending in 100% shows the whole file arrived before the failure
        // toast.
        assertTrue(String.valueOf(shadowOf(nm).getNotification(10001).extras.get("android.text")).endsWith("100%"));
        // No apk is left at wawaji/app/<package>.apk after the failed check.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "wawaji/app/" + context.getPackageName() + ".apk").exists());
    }

    @Test
    public void versionComparisonAndForcedUpdate() {
        open(AppSession.signIn("main-version"));
        Screens.settle(1500);
        // With the seed's own version no dialog appears, so the installed version equals it.
        assertNull("the same version", Screens.dialogWith("发现新版本"));

        // Because VersionCode 2 already triggers an offer, the installed version is below 2; a
        // MinVersionCode of 2 therefore puts it under the minimum and makes the update forced.
        StubServer.setSeed(new JSONObject().fluentPut("version", seedVersion.clone().fluentPut("VersionCode", 3).fluentPut("MinVersionCode", 2)));
        TabMainActivity main = open(AppSession.signIn("main-version"));
        await("the forced update", 10, () -> Screens.dialogWith("发现新版本") != null);
        Dialog update = Screens.dialogWith("发现新版本");
        // A forced update hides the two-choice bottom bar and shows only the single update button.
        assertEquals(View.GONE, update.findViewById(R.id.updateversion_ll_bottom).getVisibility());
        assertEquals(View.VISIBLE, update.findViewById(R.id.updateversion_tv_updatepositive).getVisibility());
        // Back on the dialog is the refusal path that finishes the main activity.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("refusing a forced update closes the app", main.isFinishing());
    }

    @Test
    public void clipboardInviteOnlyForTheAppsPrefix() {
        String token = AppSession.signIn("main-clip");
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without the app's prefix the clipboard text draws no invite dialog.
        clip.setPrimaryClip(ClipData.newPlainText("", "hello_10001"));
        open(token);
        assertNull(Screens.dialogWith("邀请码"));

        // With the prefix, the next open offers the invite code.
        clip.setPrimaryClip(ClipData.newPlainText("", "koudaiwawaji_10001"));
        open(token);
        Dialog invite = Screens.dialogWith("邀请码");
        invite.findViewById(R.id.clipboard_dialog_tv_positive).performClick();
        Intent next = Screens.awaitStarted("the invite page");
        assertEquals(InputInviteActivity.class.getName(), next.getComponent().getClassName());
        // The full clipboard text, prefix included, is passed on as the clipmsg extra.
        assertEquals("koudaiwawaji_10001", next.getStringExtra("clipmsg"));
        // Accepting empties the clipboard, so the same code is not offered again.
        assertEquals("", clip.getText().toString());
    }

    @Test
    public void recallCodeDialogForAnOldPlayer() {
        String token = AppSession.signIn("main-recall");
        // Flagging the user as an old player makes the main screen open the recall-code dialog.
        StubServer.setUser(token, new JSONObject().fluentPut("isOldPlayer", "1"));
        open(token);
        await("the recall dialog", 10, () -> Screens.dialogWith("召回码") != null);
        Dialog recall = Screens.dialogWith("召回码");
        recall.findViewById(R.id.recalldialog_rl_submit).performClick();
        // Submitting an empty code only toasts and stays on the dialog.
        assertEquals("请输入召回码", ShadowToast.getTextOfLatestToast());
        ((EditText) recall.findViewById(R.id.recalldialog_et_code)).setText("10001");
        recall.findViewById(R.id.recalldialog_rl_submit).performClick();
        assertEquals(RecallOldPlayerActivity.class.getName(), Screens.awaitStartedClass("the recall page"));
        assertEquals("+20金币", ShadowToast.getTextOfLatestToast());
        // The server clears the old-player flag once a code is accepted.
        assertEquals("0", StubServer.user(token).getString("isOldPlayer"));
    }

    /** The main socket logs in (101) and passes machine state and others' catches on to the home tab. */
    @Test
    public void socketRelaysMachineStateAndCatchNews() {
        TabMainActivity main = open(AppSession.signIn("main-socket"));
        // Machine cards first show the idle label, giving a baseline before another player starts.
        await("the machine cards", 10, () -> Screens.texts(main.findViewById(R.id.tabmain_fl_container)).contains("空闲中"));

        String other = StubServer.signIn("main-socket-player");
        // The second player gets 100 coins so the server lets it start a game.
        StubServer.setUser(other, new JSONObject().fluentPut("coin", 100));
        // A separate socket with reconnect off acts as the other player, so stopConnect ends it
        // for good.
        WsManager player = new WsManager.Builder(context).wsUrl("wss://api.app.example:8899/game").needReconnect(false).build();
        player.startConnect();
        await("the other player's socket", 10, player::isWsConnected);
        // Login (101) must go first with the other user's token; the next two messages put that
        // player into play on a machine, which the main screen shows as in play.
        player.sendMessage("{\"code\":101,\"phpToken\":\"" + other + "\"}");
        player.sendMessage("{\"code\":1,\"data\":{\"mid\":1}}");
        player.sendMessage("{\"code\":2,\"v_id\":101}");
        await("a machine in play", 10, () -> Screens.texts(main.findViewById(R.id.tabmain_fl_container)).contains("游戏中"));
        // A danmu child is added and later removed, so polling the view tree could miss it; the
        // listener appends each added child's texts as it appears.
        StringBuilder shown = new StringBuilder(); // a danmu line crosses the screen, then goes
        ((ViewGroup) main.findViewById(R.id.home_imagedanmu)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown.append(Screens.texts(child));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The listener is in place before these moves and the grab, so the catch news cannot slip
        // past.
        for (int code : new int[]{5, 6, 7, 8, 11}) { // to the doll's spot (1, 1), then grab
            player.sendMessage("{\"code\":" + code + "}");
        }
        await("the catch news", 10, () -> shown.toString().contains("抓到 小熊公仔"));
        // After the catch the machine card leaves the in-play state.
        await("the machine free again", 10, () -> !Screens.texts(main.findViewById(R.id.tabmain_fl_container)).contains("游戏中"));
        player.stopConnect();
    }
}
