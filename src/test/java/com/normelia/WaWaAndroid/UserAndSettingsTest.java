/*
 * Tests the user tab of TabMainActivity, the settings screen, logging out then signing in again,
 * and the about and guide screens, on a 400 by 900 dp screen under Robolectric. Each test starts
 * the StubServer and signs a named user in through AppSession. Screens are built with
 * Robolectric.buildActivity or opened through Screens.openMain, and the intents they start are
 * read back through Screens. The SharedPreferences files "wwj_login" (the token) and "test_url"
 * (the base URL) carry state between screens, and the settings switches keep theirs in their own
 * files.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.AboutusActivity;
import com.normelia.WaWaAndroid.activity.GameRecordActivity;
import com.normelia.WaWaAndroid.activity.GuideActivity;
import com.normelia.WaWaAndroid.activity.HistoryListActivity;
import com.normelia.WaWaAndroid.activity.InviteAwardActivity;
import com.normelia.WaWaAndroid.activity.LineServiceActivity;
import com.normelia.WaWaAndroid.activity.MineDollsActivity;
import com.normelia.WaWaAndroid.activity.MineEmailActivity;
import com.normelia.WaWaAndroid.activity.MineOrderActivity;
import com.normelia.WaWaAndroid.activity.NewListActivity;
import com.normelia.WaWaAndroid.activity.QuestionActivity;
import com.normelia.WaWaAndroid.activity.RecallOldPlayerActivity;
import com.normelia.WaWaAndroid.activity.SettingActivity;
import com.normelia.WaWaAndroid.activity.TabMainActivity;
import com.normelia.WaWaAndroid.activity.UserAgreementActivity;
import com.normelia.WaWaAndroid.activity.WwjPayActivity3;
import com.normelia.WaWaAndroid.activity.WxLoginActivity;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The user tab, settings, and the about and guide pages that open by intent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class UserAndSettingsTest {

    private final Context context = Screens.app();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void userTabShowsTheBalancesAndOpensEachEntry() {
        String token = AppSession.signIn("user-tab");
        // Fixes the user's coin at 321 and diamond at 12, so the balances shown on screen are
        // known.
        StubServer.setUser(token, new JSONObject().fluentPut("coin", 321).fluentPut("diamond", 12));
        TabMainActivity main = Screens.openMain();
        // Waits until the user tab has a click listener, which the test uses as the sign that the
        // main data has loaded.
        await("the main data", 10, () -> main.findViewById(R.id.tabmain_rl_user).hasOnClickListeners());
        main.findViewById(R.id.tabmain_rl_user).performClick();
        // The balance fields are filled asynchronously, so the test waits for the coin value
        // before checking the others.
        await("the balances", 10, () -> "321".equals(text(main, R.id.userfragment_tv_minebalance_message)));
        assertEquals("12", text(main, R.id.userfragment_tv_minebalance_message2));
        assertEquals("UID:" + StubServer.user(token).getString("uid"), text(main, R.id.userfragment_tv_useruid));

        // Pairs of view id and the activity that a tap on it must start. Object[][] keeps them in
        // one table, at the cost of the casts below.
        Object[][] entries = {
                {R.id.userfragment_rl_minedolls, MineDollsActivity.class}, {R.id.userfragment_rl_allorder, MineOrderActivity.class},
                {R.id.userfragment_rl_minebalance, WwjPayActivity3.class}, {R.id.userfragment_rl_mineemail, MineEmailActivity.class},
                {R.id.userfragment_rl_minegamerecord, GameRecordActivity.class}, {R.id.userfragment_rl_minewanguo, HistoryListActivity.class},
                {R.id.userfragment_rl_inviteaward, InviteAwardActivity.class}, {R.id.userfragment_rl_mineservice, LineServiceActivity.class},
                {R.id.userfragment_rl_setting, SettingActivity.class}, {R.id.userfragment_iv_back, RecallOldPlayerActivity.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // The started class is read after every tap, so each tap is checked on its own, with
            // no leftover start from the tap before.
            assertEquals(((Class<?>) entry[1]).getName(), Screens.startedClass());
        }
        // Closes the main tabs before the next screen is built.
        Screens.closeMains();

        LineServiceActivity service = Robolectric.buildActivity(LineServiceActivity.class).setup().get();
        WebView page = service.findViewById(R.id.lineservice_wv_web);
        assertEquals("http://www.toyshop.example/doll/service/index.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void settingsSwitchesPagesAndLogout() {
        AppSession.signIn("settings");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("1.0", text(settings, R.id.setting_tv_dqbb));
        // Each row holds the switch id, its preferences file and its key.
        Object[][] switches = {{R.id.setting_iv_bjyy, "sps_music", "music_state"},
                {R.id.setting_iv_yx, "sps_btmusic", "btmusic_state"}, {R.id.setting_iv_dm, "sps_danmu", "danmu_state"}};
        for (Object[] s : switches) {
            settings.findViewById((Integer) s[0]).performClick();
            // The first tap turns the switch off, stored as 1. The default of 0 makes a missing
            // key fail the check.
            assertEquals("off", 1, context.getSharedPreferences((String) s[1], Context.MODE_PRIVATE).getInt((String) s[2], 0));
            settings.findViewById((Integer) s[0]).performClick();
            // The second tap stores 0. Here the default is 1, so again a missing key fails.
            assertEquals("on", 0, context.getSharedPreferences((String) s[1], Context.MODE_PRIVATE).getInt((String) s[2], 1));
        }
        // Leaves the danmu switch off for the check on the new screen.
        settings.findViewById(R.id.setting_iv_dm).performClick();
        // A screen built later reads the saved state.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The new screen shows the off drawable, so it read the state saved by the other instance.
        assertEquals(R.drawable.setting_off, shadowOf(((android.widget.ImageView) again.findViewById(R.id.setting_iv_dm)).getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.setting_rl_zxkf).performClick();
        assertEquals(QuestionActivity.class.getName(), Screens.startedClass());
        settings.findViewById(R.id.setting_rl_wtfk).performClick();
        assertEquals(UserAgreementActivity.class.getName(), Screens.startedClass());
        // Five taps on this row; only the latest toast is checked afterwards.
        for (int i = 0; i < 5; i++) {
            settings.findViewById(R.id.setting_rl_gywm).performClick();
        }
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_tv_exit).performClick();
        assertEquals(WxLoginActivity.class.getName(), Screens.startedClass());
        // The default "x" makes this pass only when the key is present and empty, not merely
        // absent.
        assertEquals("", context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "x"));
        // The settings screen finishes once the login screen is started.
        assertTrue(settings.isFinishing());

        QuestionActivity faq = Robolectric.buildActivity(QuestionActivity.class).setup().get();
        assertEquals("http://www.toyshop.example/doll/question/index.html",
                shadowOf((WebView) faq.findViewById(R.id.question_wv_view)).getLastLoadedUrl());
        // The back button finishes the FAQ screen.
        faq.findViewById(R.id.question_iv_back).performClick();
        assertTrue(faq.isFinishing());
    }

    /** The logout clears the task, and Android then ends the old main tabs: after a new sign-in one tap opens one screen. */
    @Test
    public void afterLogoutAndANewSignInOneTapOpensOneScreen() {
        AppSession.signIn("logout-again");
        // The controller is kept so the test can destroy these tabs itself, as Android would.
        ActivityController<TabMainActivity> before = Robolectric.buildActivity(TabMainActivity.class).setup();
        // A copy of the tab's fragments, taken now so they can be unregistered from the EventBus
        // at the end.
        List<Fragment> pages = new ArrayList<>(before.get().getSupportFragmentManager().getFragments());
        // A user logs out after the tabs have loaded: the announcement is the last thing they show.
        await("the announcement", 10, () -> Screens.dialogWith("欢迎来到娃娃机") != null);
        // Logs out from a settings screen built while the old tabs are still alive.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_tv_exit).performClick();
        // Skips every other started intent until the login one. If none comes, started() returns
        // null and getComponent() throws.
        Intent login = Screens.started();
        while (!login.getComponent().getClassName().equals(WxLoginActivity.class.getName())) {
            login = Screens.started();
        }
        // The old tabs are ended only if the logout intent carries FLAG_ACTIVITY_CLEAR_TASK, which
        // is what Android would do with that flag.
        if ((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            before.pause().stop().destroy();
        }

        // The same name as before, so the user signs in again rather than as a new user.
        AppSession.signIn("logout-again");
        TabMainActivity main = Screens.openMain();
        await("the home pages", 10, () -> main.findViewById(R.id.homereconew_ll_newall) != null);
        main.findViewById(R.id.homereconew_ll_newall).performClick();
        // Drains every started intent and counts those for NewListActivity. A count of 2 would
        // mean the old tabs also answered the tap.
        int opened = 0;
        for (Intent next = Screens.started(); next != null; next = Screens.started()) {
            opened += next.getComponent().getClassName().equals(NewListActivity.class.getName()) ? 1 : 0;
        }
        assertEquals(1, opened);
        Screens.closeMains();
        // Shuts down what the old tabs left running: the wsBaseManager connection, and the tabs'
        // and their fragments' registrations on the default EventBus, which is static and would
        // otherwise reach them in later tests.
        before.get().wsBaseManager.stopConnect();
        pages.forEach(EventBus.getDefault()::unregister);
        EventBus.getDefault().unregister(before.get());
    }

    @Test
    public void aboutAndGuideOpenByIntentAndDoWhatTheyShow() {
        String token = AppSession.signIn("about-guide");
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        // The version is shown with a "v " prefix, unlike the bare "1.0" on the settings screen.
        assertEquals("v 1.0", text(about, R.id.aboutus_tv_version));
        about.findViewById(R.id.aboutus_rl_question).performClick();
        assertEquals(QuestionActivity.class.getName(), Screens.startedClass());
        about.findViewById(R.id.aboutus_rl_agreement).performClick();
        assertEquals(UserAgreementActivity.class.getName(), Screens.startedClass());
        about.findViewById(R.id.aboutus_rl_grade).performClick();
        Intent market = Screens.started();
        // The grade row opens the market details URI for this app's own package.
        assertEquals("market://details?id=" + context.getPackageName(), market.getDataString());

        // A player who came in through the splash (which stores the server's base URL) and signed in.
        context.getSharedPreferences("test_url", Context.MODE_PRIVATE).edit().putString("testurl", "http://api.example/").commit();
        // Built after the base URL is stored above, so the token check at the end keeps the token.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        LinearLayout dots = guide.findViewById(R.id.guide_ll_points);
        // Four dots; the first is disabled and the second enabled as the screen is first built.
        assertEquals(4, dots.getChildCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        assertTrue(dots.getChildAt(1).isEnabled());
        guide.findViewById(R.id.guide_iv_inmain).performClick();
        assertEquals(TabMainActivity.class.getName(), Screens.awaitStartedClass("the token check"));
        // The token is unchanged after the check, so it was kept and not wiped.
        assertEquals(token, context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", ""));
    }
}
