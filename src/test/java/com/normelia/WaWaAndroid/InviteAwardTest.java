/*
 * Robolectric tests of the invite award screens and the invite code entry screen, run against the
 * stub server. Activities are built through open, which records each controller so that tearDown
 * can pause, stop and destroy them in reverse order. Most tests start with
 * signInWithAPayingFriend, which creates a second stub user bound to this player's uid and marked
 * as paid, so the friend tier and the pay tier each have one row that can be claimed. Coin
 * balances are read from the stub server before and after each claim, so rewards are checked as
 * differences.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.InputInviteActivity;
import com.normelia.WaWaAndroid.activity.InviteAwardActivity;
import com.normelia.WaWaAndroid.fragment.InviteAwardFragment;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Invite awards: the friend and pay prize tiers, claiming, sharing the invite page, entering an invite code. */
@RunWith(RobolectricTestRunner.class)
public class InviteAwardTest {

    /**
     * The Robolectric application, used to build intents, read shared preferences and reach the
     * shadow's records of popups and started activities.
     */
    private Application app;
    private String token;
    /**
     * The player's uid as stored under userinfo; the tests also use it as the invite code and as
     * the value a friend's from_uid points to.
     */
    private String uid;
    /**
     * Controllers of every activity that open builds, kept in build order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Walking backwards tears down the most recent activity first, for example the code entry
        // screen before the awards screen that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Signs in as {@code openId}, with one friend who signed up with this user's code and paid. */
    private void signInWithAPayingFriend(String openId) {
        token = AppSession.signIn(openId);
        // Read only after AppSession.signIn, so it belongs to the player who just signed in.
        uid = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", "");
        String friend = StubServer.signIn(openId + "-friend");
        // Binding the friend through from_uid and flagging it as paid gives this player one
        // invited friend and one paying friend.
        StubServer.setUser(friend, new JSONObject().fluentPut("from_uid", uid).fluentPut("isPay", "1"));
    }

    private Activity openInviteAwards() {
        Activity a = open(InviteAwardActivity.class, new Intent(app, InviteAwardActivity.class));
        // Loading is done once the friend list shows three tiers and the pay list shows two; rows
        // returns 0 while a list is not yet found, so the wait keeps polling instead of failing.
        await("prize tiers", 10, () -> rows(a, R.id.inviteawardinfragment_rv_lists) == 3 && rows(a, R.id.inviteawardpayfragment_rv_lists) == 2);
        return a;
    }

    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // getChildCount counts rows that are laid out, not the adapter's items.
        return rv == null ? 0 : rv.getChildCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(Activity a, int list, int index) {
        // Uses the layout index rather than the adapter position; the tests only read lists that
        // have not been scrolled.
        return ((RecyclerView) a.findViewById(list)).getChildAt(index);
    }

    private int coins() {
        return StubServer.user(token).getIntValue("coin");
    }

    @Test
    public void inviteAwardsListTheTiersAndClaimAFriendAndAPayPrize() {
        signInWithAPayingFriend("invite-awards");
        Activity a = openInviteAwards();
        // The code is the uid zero-padded to eight digits, so uid 42 gives 00000042, whose first
        // and last digits fill the first and eighth boxes.
        String code = String.format("%08d", Long.parseLong(uid));
        assertEquals(code.substring(0, 1), ((TextView) a.findViewById(R.id.inviteaward_tv_num1)).getText().toString());
        assertEquals(code.substring(7), ((TextView) a.findViewById(R.id.inviteaward_tv_num8)).getText().toString());

        View friendIn = row(a, R.id.inviteawardinfragment_rv_lists, 0);
        assertEquals("邀请1位好友", text(friendIn, R.id.inviteawardin_item_tv_num));
        assertEquals("20金币", text(friendIn, R.id.inviteawardin_item_tv_coin));
        assertEquals("领取", text(friendIn, R.id.inviteawardin_item_tv_submit));
        // The second tier needs more friends than the one present, so its button invites instead
        // of claiming.
        assertEquals("邀请", text(row(a, R.id.inviteawardinfragment_rv_lists, 1), R.id.inviteawardin_item_tv_submit));

        int before = coins();
        friendIn.findViewById(R.id.inviteawardin_item_tv_submit).performClick();
        // The row is looked up again inside the wait, so the check reads whatever view the list
        // shows after the claim.
        await("friend prize", 10, () -> "已邀请".equals(text(row(a, R.id.inviteawardinfragment_rv_lists, 0), R.id.inviteawardin_item_tv_submit)));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 20, coins());

        // Switching to the pay tab moves the pager to page 1.
        a.findViewById(R.id.inviteaward_rl_friendpay).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.inviteaward_vp_viewpager)).getCurrentItem());
        // The chosen tab's title turns gold, the other pink.
        assertEquals(Color.rgb(185, 113, 0), ((TextView) a.findViewById(R.id.inviteaward_tv_friendpayname)).getCurrentTextColor());
        assertEquals(Color.rgb(250, 63, 100), ((TextView) a.findViewById(R.id.inviteaward_tv_friendinname)).getCurrentTextColor());
        View friendPay = row(a, R.id.inviteawardpayfragment_rv_lists, 0);
        assertEquals("1位好友充值", text(friendPay, R.id.inviteawardin_item_tv_num));
        friendPay.findViewById(R.id.inviteawardin_item_tv_submit).performClick();
        await("pay prize", 10, () -> "已邀请".equals(text(row(a, R.id.inviteawardpayfragment_rv_lists, 0), R.id.inviteawardin_item_tv_submit)));
        // The total since before is 70: 20 from the friend tier plus 50 from this pay tier.
        assertEquals(before + 70, coins());

        // A claimed tier is not claimed twice.
        ShadowToast.reset();
        // The toast was reset just before, so the toast read next can only come from this tap, and
        // the coins must stay the same.
        row(a, R.id.inviteawardpayfragment_rv_lists, 0).findViewById(R.id.inviteawardin_item_tv_submit).performClick();
        assertEquals("已邀请", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 70, coins());
    }

    @Test
    public void anInviteRowSharesTheInvitePage() {
        signInWithAPayingFriend("invite-share");
        Activity a = openInviteAwards();
        // The page loaded into the web view carries this player's uid as a query value.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.inviteaward_wv_web)).getLastLoadedUrl().contains("uid=" + uid));

        // Row 1 is a tier that has not been reached, so its button shares instead of claiming and
        // opens the share popup.
        row(a, R.id.inviteawardinfragment_rv_lists, 1).findViewById(R.id.inviteawardin_item_tv_submit).performClick();
        assertEquals(null, ShadowToast.getTextOfLatestToast()); // the page's snapshot was taken
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.aboutus_share_weixin).performClick();
        // A finished share shows up only as this log message under the tag, so the test polls the
        // logs.
        await("share", 10, () -> ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals("share weixin")));
        // After the share the popup is closed.
        assertFalse(popup.isShowing());
    }

    private InputInviteActivity openInputInvite(Intent intent) {
        return open(InputInviteActivity.class, intent);
    }

    @Test
    public void enteringAnInviteCodeBindsTheFriend() {
        signInWithAPayingFriend("invite-code");
        // A second player whose uid serves as a valid code that is not this player's own.
        String inviterUid = StubServer.user(StubServer.signIn("invite-code-inviter")).getString("uid");
        Activity awards = openInviteAwards();
        awards.findViewById(R.id.inviteaward_tv_inputcode).performClick();
        // The entry screen is built from the intent the awards screen just started, as the system
        // would build it.
        Activity a = openInputInvite(shadowOf(app).getNextStartedActivity());
        EditText code = a.findViewById(R.id.inputinvite_et_code);
        View submit = a.findViewById(R.id.inputinvite_tv_submit);

        // An empty code is refused with a toast.
        submit.performClick();
        assertEquals("请正确输入邀请码", ShadowToast.getTextOfLatestToast());
        // The player's own code is refused as well.
        code.setText(uid);
        submit.performClick();
        assertEquals("和当前邀请码相同，请试试别的", ShadowToast.getTextOfLatestToast());

        int before = coins();
        code.setText(inviterUid);
        submit.performClick();
        // A valid code binds: the toast appears, and the stored from_uid, the stub record and the
        // coins (20 more) all change.
        await("bind", 10, () -> "绑定成功！获得20金币！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(inviterUid, app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("from_uid", ""));
        assertEquals(inviterUid, StubServer.user(token).getString("from_uid"));
        assertEquals(before + 20, coins());

        // Opened again, the screen shows the bound code and takes no other.
        EditText locked = openInputInvite(new Intent(app, InputInviteActivity.class)).findViewById(R.id.inputinvite_et_code);
        // Opened again, the screen fills in the bound code and disables the field.
        assertEquals(inviterUid, locked.getText().toString());
        assertFalse(locked.isEnabled());
        // A copied code passed through isclip and clipmsg is refused with a toast once a friend is
        // already bound.
        openInputInvite(new Intent(app, InputInviteActivity.class).putExtra("isclip", true).putExtra("clipmsg", "koudaiwawaji_1"));
        assertEquals("你已绑定好友", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCopiedCodeIsFilledInAndAnUnknownCodeIsRefused() {
        token = AppSession.signIn("invite-clip");
        // Only the digits after the underscore of the copied text are put into the field.
        Activity a = openInputInvite(new Intent(app, InputInviteActivity.class).putExtra("isclip", true).putExtra("clipmsg", "koudaiwawaji_99999999"));
        EditText code = a.findViewById(R.id.inputinvite_et_code);
        assertEquals("99999999", code.getText().toString());
        a.findViewById(R.id.inputinvite_tv_submit).performClick();
        await("refusal", 10, () -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the stored from_uid stays "0".
        assertEquals("0", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("from_uid", ""));
    }

    @Test
    public void inviteAwardFragmentOpensWithTheCodeAndItsActions() {
        token = AppSession.signIn("invite-fragment");
        uid = app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", "");
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so its views
        // exist for the lines that follow.
        FragmentActivity host = open(FragmentActivity.class, new Intent(app, FragmentActivity.class));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InviteAwardFragment()).commitNow();
        String code = String.format("%08d", Long.parseLong(uid));
        // The fragment shows the same eight-digit code as the activity; only its last box is
        // checked here.
        assertEquals(code.substring(7), ((TextView) host.findViewById(R.id.fragment_inviteaward_tv_num8)).getText().toString());
        assertTrue(shadowOf((WebView) host.findViewById(R.id.fragment_inviteaward_wv_web)).getLastLoadedUrl().contains("uid=" + uid));

        host.findViewById(R.id.fragment_inviteaward_tv_inputcode).performClick();
        // The input button starts the code entry screen; only its class is checked here.
        assertEquals(InputInviteActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        host.findViewById(R.id.fragment_inviteaward_tv_share).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.aboutus_share_circle).performClick();
        // Sharing to the circle target logs its own message, distinct from the chat share.
        await("share", 10, () -> ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals("share weixin_circle")));
    }
}
