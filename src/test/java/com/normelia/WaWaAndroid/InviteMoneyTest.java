/*
 * One Robolectric test that drives the invite money screen against the stub server. It seeds the
 * player's cash figures and eleven invited friends. It then checks the header totals, opening the
 * friend list, paging it with ListRows.pullUp, sharing, and the rules and award screens. Rows are
 * read through ListRows.row, which lays the list out before fetching a view holder by adapter
 * position.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.ListRows.pullUp;
import static com.normelia.WaWaAndroid.ListRows.row;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.InviteMoneyActivity;
import com.normelia.WaWaAndroid.activity.InviteMoneyReadActivity;
import com.normelia.WaWaAndroid.activity.MineAwardActivity;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Invite money: the award totals, the invited friends page by page, sharing, the rules page and my awards. */
@RunWith(RobolectricTestRunner.class)
public class InviteMoneyTest {

    /**
     * Runs before the test so that sign-in and the list loads have a server to reach.
     */
    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTotalsPagesFriendsSharesAndOpensRulesAndAwards() {
        String me = AppSession.signIn("invite-money");
        // setUser returns the updated record, and the friends are bound to its uid.
        String uid = StubServer.setUser(me, new JSONObject().fluentPut("cash", 12.5).fluentPut("cashTotal", 30.0)).getString("uid");
        String first = null;
        // Eleven friends with binding times one apart, which fixes their order; first keeps the
        // token of the friend bound earliest.
        for (int i = 0; i < 11; i++) {
            String friend = StubServer.signIn("invited-" + i);
            StubServer.setUser(friend, new JSONObject().fluentPut("from_uid", uid).fluentPut("bindTime", 1500033600 + i));
            first = i == 0 ? friend : first;
        }
        InviteMoneyActivity a = Robolectric.buildActivity(InviteMoneyActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.invitemoney_rv_lists);
        await("friend list", 10, () -> list.getAdapter() != null);
        View header = row(list, 0);
        // Totals are shown with two decimals, so 12.5 becomes 12.50.
        await("award totals", 10, () -> "12.50".equals(text(header, R.id.invitemoney_tv_awardnum)));
        assertEquals("30.00", text(header, R.id.invitemoney_tv_totalnum));
        // Before the friend title is tapped, the adapter holds only the header row.
        assertEquals(1, list.getAdapter().getItemCount());

        header.findViewById(R.id.invitemoney_tv_frititle).performClick();
        // Tapping the title loads the first page: the header plus ten friends gives 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        pullUp(list);
        // Pulling up fetches the remaining friend for 12 items; the friend bound earliest lands at
        // position 11, so the list runs newest first.
        await("second page", 10, () -> list.getAdapter().getItemCount() == 12);
        assertEquals(StubServer.user(first).getString("nickName"), text(row(list, 11), R.id.invitemoney_item_tv_name));
        assertEquals("2017年7月14日", text(row(list, 11), R.id.invitemoney_item_tv_time));
        pullUp(list);
        // Another pull finds nothing more and shows a toast, and the count stays at 12.
        await("end of list", 10, () -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.invitemoney_iv_invite).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.aboutus_share_weixin).performClick();
        await("shared to WeChat", 10, () -> ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals("share weixin")));
        // Choosing a share target closes the popup.
        assertTrue(!share.isShowing());

        a.findViewById(R.id.invitemoney_tv_topread).performClick();
        // The rules link starts the rules screen; the intent is taken from the activity's shadow.
        Intent rules = shadowOf(a).getNextStartedActivity();
        assertEquals(InviteMoneyReadActivity.class.getName(), rules.getComponent().getClassName());
        // The rules screen is built from the started intent; its back button finishes it.
        InviteMoneyReadActivity read = Robolectric.buildActivity(InviteMoneyReadActivity.class, rules).setup().get();
        read.findViewById(R.id.invitemoneyread_iv_back).performClick();
        assertTrue(read.isFinishing());

        row(list, 0).findViewById(R.id.invitemoney_rl_award).performClick();
        // The award row opens the award screen; only the started class is checked.
        assertEquals(MineAwardActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
