/*
 * Tests the three web-view pages by checking the URL each one loads and by calling the page's
 * bridge handlers the way its script would. Helpers from MachineListsTest sign in, load the home
 * data, open list rows and idle the looper. call() goes through the view's script interface and
 * then idles so the handler's effects have landed. The handlers covered open an order, a room or a
 * subject, save and share a picture, and go back, and a posted h5pay event reloads a page. setUp
 * grants storage write permission because the share handlers save pictures to external storage.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.MachineListsTest.assertOpensRoom;
import static com.normelia.WaWaAndroid.MachineListsTest.idle;
import static com.normelia.WaWaAndroid.MachineListsTest.open;
import static com.normelia.WaWaAndroid.MachineListsTest.signInAndLoadHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.normelia.WaWaAndroid.activity.NewListActivity;
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.activity.SubjectInfoActivity;
import com.normelia.WaWaAndroid.activity.VirtualHomeH5Activity;
import com.normelia.WaWaAndroid.activity.VirtualTopBarH5Activity;
import com.normelia.WaWaAndroid.activity.VirtualTopTagH5Activity;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The three H5 pages, their URLs and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class H5PagesTest {

    /** A 1x1 PNG as the page hands it over: a data URL. */
    private static final String PICTURE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private Context context;
    private String token;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        context = RuntimeEnvironment.getApplication();
        // The picture handlers write to external storage and need this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Kept so the loaded URLs can be checked for this player's token.
        token = signInAndLoadHome(context, "h5-pages");
    }

    private static BridgeWebView page(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Calls a bridge handler the way the page's script does, through the interface it sees. */
    private static void call(BridgeWebView web, String handler, String data) {
        ((BridgeWebView) shadowOf(web).getJavascriptInterface(BridgeWebView.JS_INTERFACE_NAME)).callHandler(handler, data, null);
        // Handlers may post their work to the main thread, so it is run before anything is
        // checked.
        idle();
    }

    /**
     * getNextStartedActivity consumes the intent, so this checks the screen started by the latest
     * call; intype is 5 from the machine page and 6 from the banner and tag pages.
     */
    private static void assertOpensOrder(Activity a, int taocanId, String intype) {
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(taocanId, ((CommodityItem) order.getParcelableExtra("commodityItem")).getTaocanId());
        assertTrue(order.getBooleanExtra("ish5", false));
        assertEquals(intype, order.getStringExtra("intype"));
    }

    /** The share dialog is up; tapping a platform shares the saved picture through the share stand-in. */
    private static void shareFromDialog(int platform, String logged) {
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        // Logs are cleared before the tap so only this share's log line can satisfy the check.
        ShadowLog.clear();
        dialog.getContentView().findViewById(platform).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals(logged)));
    }

    private static File saved(String name) {
        // Shared pictures are saved under wawaji/app on external storage.
        return new File(Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + name);
    }

    @Test
    public void machinePageLoadsTheGameWithTheTokenAndItsCallsOpenPayRoomAndSubject() {
        Activity list = Robolectric.buildActivity(NewListActivity.class).setup().get();
        idle();
        // The machine page is reached from the 扭蛋星星 row so that it gets the intent the list
        // builds.
        Intent intent = open(list, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "扭蛋星星");
        Activity a = Robolectric.buildActivity(VirtualHomeH5Activity.class, intent).setup().get();
        BridgeWebView web = page(a, R.id.virtualhomeh5_wv_web);
        assertEquals("扭蛋星星", ((TextView) a.findViewById(R.id.virtualhomeh5_tv_title)).getText().toString());
        // The URL carries the token, eid 106 for this machine and a time value; the time value
        // changes between runs and is left unchecked.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .startsWith("https://www.claw-game.example/webview/game/index.html?token=" + token + "&eid=106&time="));

        call(web, "jsapi_callPay", "2001");
        assertOpensOrder(a, 2001, "5");
        call(web, "jsapi_callVideo", "101");
        assertOpensRoom(shadowOf(a).getNextStartedActivity(), "101");
        // 106 is not a room the app knows, so nothing starts and only a toast appears.
        call(web, "jsapi_callVideo", "106");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("娃娃机不存在", ShadowToast.getTextOfLatestToast());
        // The subject call takes JSON: the theme is found by themeId, and tagId is passed through
        // unchanged.
        call(web, "jsapi_callDiamondSubject", "{\"themeId\":\"2\",\"tagId\":\"1\"}");
        Intent subject = shadowOf(a).getNextStartedActivity();
        assertEquals(SubjectInfoActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals("1", subject.getStringExtra("tagId"));
        assertEquals("梦幻专场", ((HomeThemeItem) subject.getParcelableExtra("themeItem")).getName());

        call(web, "jsapi_goBack", "");
        // Unlike the other two pages, goBack does not finish the machine page.
        assertFalse(a.isFinishing());
        EventBus.getDefault().post(new EventItem("h5pay"));
        // A paid event reloads the page exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void machinePageSharesThePagesPictureAndItsSnapshot() {
        Activity list = Robolectric.buildActivity(NewListActivity.class).setup().get();
        idle();
        Intent intent = open(list, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "扭蛋星星");
        Activity a = Robolectric.buildActivity(VirtualHomeH5Activity.class, intent).setup().get();
        BridgeWebView web = page(a, R.id.virtualhomeh5_wv_web);

        // Deleted first so the length check proves this call wrote the file.
        saved("action.jpg").delete();
        call(web, "jsapi_callSharePic", PICTURE);
        assertTrue(saved("action.jpg").length() > 0);
        shareFromDialog(R.id.aboutus_share_weixin, "share weixin");

        // With no data, the share handler saves its own snapshot as share.jpg and shares that.
        call(web, "jsapi_callShare", "");
        assertTrue(saved("share.jpg").length() > 0);
        shareFromDialog(R.id.aboutus_share_circle, "share weixin_circle");
    }

    @Test
    public void bannerPageLoadsItsUrlWithTheTokenSharesAPictureAndGoesBack() {
        JSONObject banner = AppSession.call("http://api.example/?c=index&a=appHome", new JSONObject().fluentPut("userToken", token))
                .getJSONObject("ret").getJSONArray("bannerList").getJSONObject(0);
        Intent intent = new Intent(context, VirtualTopBarH5Activity.class).putExtra("url", banner.getString("data"));
        Activity a = Robolectric.buildActivity(VirtualTopBarH5Activity.class, intent).setup().get();
        BridgeWebView web = page(a, R.id.virtualtopbarh5_wv_web);
        // Token and time are appended to the banner's own URL as a query string.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(banner.getString("data") + "?token=" + token + "&time="));

        call(web, "jsapi_callPay", "2002");
        assertOpensOrder(a, 2002, "6");
        saved("action.jpg").delete();
        call(web, "jsapi_callSharePic", PICTURE);
        assertTrue(saved("action.jpg").length() > 0);
        shareFromDialog(R.id.aboutus_share_weixin, "share weixin");
        call(web, "jsapi_goBack", "");
        assertTrue(a.isFinishing());
    }

    @Test
    public void tagPageShowsItsTitlePaysReloadsWhenPaidSharesAPictureAndGoesBack() {
        JSONObject tag = null;
        for (Object o : AppSession.call("http://api.example/?c=index&a=appAct", new JSONObject().fluentPut("userToken", token))
                .getJSONObject("ret").getJSONArray("actActList")) {
            // Keeps the last act whose url is not empty; acts with an empty url are skipped.
            tag = ((JSONObject) o).getString("url").isEmpty() ? tag : (JSONObject) o;
        }
        Intent intent = new Intent(context, VirtualTopTagH5Activity.class)
                .putExtra("title", tag.getString("title")).putExtra("url", tag.getString("url"));
        Activity a = Robolectric.buildActivity(VirtualTopTagH5Activity.class, intent).setup().get();
        BridgeWebView web = page(a, R.id.virtualtopbarh5_wv_web);
        assertEquals(tag.getString("title"), ((TextView) a.findViewById(R.id.virtualtopbarh5_tv_title)).getText().toString());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(tag.getString("url") + "?token=" + token + "&time="));

        call(web, "jsapi_callPay", "10001");
        // The tag page opens orders with intype 6, like the banner page.
        assertOpensOrder(a, 10001, "6");
        EventBus.getDefault().post(new EventItem("h5pay"));
        // As on the machine page, a paid event reloads this page once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        saved("action.jpg").delete();
        call(web, "jsapi_callSharePic", PICTURE);
        shareFromDialog(R.id.aboutus_share_circle, "share weixin_circle");
        call(web, "jsapi_goBack", "");
        assertTrue(a.isFinishing());
    }
}
