/*
 * Tests the app's start under Robolectric: the launcher activity that the manifest declares, the
 * splash screen's ad, countdown and skip, the permission grant, routing by the stored token, and
 * the login screen's terms check and sign-in. Each test first makes sure the StubServer is
 * running. launch() and grantAsked() carry the path that every splash test shares: build the
 * launcher, let the time pass or tap skip, grant what was asked, then read the next started screen
 * through Screens. tearDown restores UMShareAPI.signInIdentity, a static field that the login test
 * replaces.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.normelia.WaWaAndroid.activity.SplashActivity;
import com.normelia.WaWaAndroid.activity.TabMainActivity;
import com.normelia.WaWaAndroid.activity.UserAgreementActivity;
import com.normelia.WaWaAndroid.activity.WxLoginActivity;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The launcher's splash (ad, countdown, skip, token check) and the login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application context, used to read and write the SharedPreferences files that the screens
     * share.
     */
    private final Context context = Screens.app();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    @After
    public void tearDown() {
        // The identity is static, so it outlives this test instance; without the reset, the
        // "start-login" identity would carry into later tests.
        UMShareAPI.signInIdentity = UMShareAPI.defaultIdentity();
    }

    /** The manifest's launcher, built as Android starts it. */
    private SplashActivity launch() throws Exception {
        // setPackage limits the query to this app's own activities, so another package's launcher
        // cannot be picked.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher, the list is empty
        // and this throws.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(main, 0).get(0);
        // Fails early if the manifest's launcher is not the splash, before anything else is
        // checked.
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(SplashActivity.class, main.setClassName(context, info.activityInfo.name)).setup().get();
    }

    /** The user grants what the screen asks for (once granted, they are not asked again); false if nothing was asked. */
    static boolean grantAsked(Activity activity) {
        // Null when the activity has not requested any permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null) {
            return false;
        }
        shadowOf(activity).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // permission in the request reads as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        return true;
    }

    @Test
    public void freshStartShowsTheAdCountsDownAndSkipsToLogin() throws Exception {
        SplashActivity splash = launch();
        TextView time = splash.findViewById(R.id.splash_tv_time);
        // Waits up to 10 seconds for the background image to become enabled, which the test uses
        // as the sign that the ad config has arrived.
        await("the ad config", 10, () -> splash.findViewById(R.id.splash_iv_bg).isEnabled());
        assertEquals("gh_stub_mini", context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("wx_proid", ""));
        // The label must end in a number from 1 to 10, so the countdown is still running when the
        // skip is tapped.
        assertTrue(time.getText().toString(), time.getText().toString().matches("跳过广告 ([1-9]|10)"));

        splash.findViewById(R.id.splash_rl_time).performClick();
        assertTrue("permissions asked", grantAsked(splash));
        Intent next = Screens.awaitStarted("the token check");
        assertEquals(WxLoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has started the next screen.
        assertTrue(splash.isFinishing());
    }

    /** The countdown runs out by itself, then the same permission step and token check follow. */
    @Test
    public void tokenRouting() throws Exception {
        String token = AppSession.signIn("start-routing");
        // Stores a base URL next to the good token, so the token counts as this server's and is
        // kept.
        context.getSharedPreferences("test_url", Context.MODE_PRIVATE).edit().putString("testurl", "http://api.example/").commit();
        SplashActivity splash = launch();
        // Moving the main looper 11 seconds on lets a countdown of up to 10 run out without any
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The result is not asserted because only the routing after this step is under test.
        grantAsked(splash);
        assertEquals("a stored good token", TabMainActivity.class.getName(), Screens.awaitStartedClass("routing"));

        // test_url still holds the base URL from above, so this unknown token goes through the
        // check and is refused.
        context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).edit().putString("userToken_wwj", "no-such-token").commit();
        splash = launch();
        splash.findViewById(R.id.splash_rl_time).performClick();
        grantAsked(splash);
        assertEquals("an unknown token", WxLoginActivity.class.getName(), Screens.awaitStartedClass("routing"));

        // Another server's token (no or another stored base URL) is wiped before the check.
        context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).edit().putString("userToken_wwj", token).commit();
        // With no stored base URL, the good token counts as another server's.
        context.getSharedPreferences("test_url", Context.MODE_PRIVATE).edit().clear().commit();
        splash = launch();
        splash.findViewById(R.id.splash_rl_time).performClick();
        grantAsked(splash);
        assertEquals(WxLoginActivity.class.getName(), Screens.awaitStartedClass("routing"));
        // The token is wiped from the preferences, not just ignored.
        assertEquals("", context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", ""));
    }

    @Test
    public void loginNeedsTheTermsThenSignsInAndOpensTheMainTabsOnce() {
        WxLoginActivity login = Robolectric.buildActivity(WxLoginActivity.class).setup().get();
        login.findViewById(R.id.wxlogin_tv_tiaokuan).performClick();
        assertEquals(UserAgreementActivity.class.getName(), Screens.awaitStartedClass("the terms"));

        // One tap leaves the agreement box unticked, as the toast asserted next shows; the tap at
        // 127 ticks it again.
        login.findViewById(R.id.wxlogin_iv_xieyi).performClick();
        login.findViewById(R.id.wxlogin_iv_login).performClick();
        assertEquals("请同意并勾选用户协议", ShadowToast.getTextOfLatestToast());
        // A refused sign-in starts no screen.
        assertNull(Screens.started());

        // A copy, so the map from defaultIdentity() is not changed.
        Map<String, String> identity = new HashMap<>(UMShareAPI.defaultIdentity());
        identity.put("openid", "start-login");
        UMShareAPI.signInIdentity = identity;
        login.findViewById(R.id.wxlogin_iv_xieyi).performClick();
        login.findViewById(R.id.wxlogin_iv_login).performClick();
        assertEquals(TabMainActivity.class.getName(), Screens.awaitStartedClass("the main tabs"));
        assertTrue(login.isFinishing());
        // The saved token is the one the StubServer gives for the same openid.
        assertEquals(StubServer.signIn("start-login"), context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", ""));
        // Two idle seconds give any delayed second start time to run before the check that nothing
        // more was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("the main tabs open once", Screens.started());
    }
}
