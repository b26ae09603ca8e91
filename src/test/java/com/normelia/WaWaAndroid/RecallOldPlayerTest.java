/*
 * Runs the recall screen under Robolectric against StubServer. A signed-in user opens it and reads
 * the pool and their code. An old player is then recalled with that user's uid through a direct
 * AppSession call, and a fresh screen is opened to check the larger pool, the new row, the share
 * popup and the move to invite money. Row 0 of the recycler list is the header, which holds the
 * pool, the code and the buttons, and each recalled player adds one row after it.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.ListRows.row;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.InviteMoneyActivity;
import com.normelia.WaWaAndroid.activity.RecallOldPlayerActivity;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Recalling old players: the bonus pool, my recall code and the players recalled, sharing, and on to invite money. */
@RunWith(RobolectricTestRunner.class)
public class RecallOldPlayerTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    /**
     * Reads the text of a TextView found under v; a missing id fails with a NullPointerException
     * and a view of another type fails with a ClassCastException.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Builds and sets up a new RecallOldPlayerActivity, then waits (limit 10) until the list has
     * an adapter, which shows the recall info has loaded. Each call gives a new screen, so changes
     * on the server show only after calling it again.
     */
    private static RecyclerView open() {
        RecallOldPlayerActivity a = Robolectric.buildActivity(RecallOldPlayerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recall_rv_lists);
        await("recall info", 10, () -> list.getAdapter() != null);
        return list;
    }

    /**
     * Strips every non-digit from the pool label, so a label built as 奖池:120金币 gives 120; a label
     * with no digits makes parseInt throw.
     */
    private static int pool(View header) {
        return Integer.parseInt(text(header, R.id.recall_header_tv_awardnum).replaceAll("\\D", ""));
    }

    @Test
    public void showsPoolCodeAndRecalledPlayersSharesAndGoesOnToInviteMoney() {
        // The header's recall code is expected to equal the uid that StubServer holds for the
        // signed-in account.
        String uid = StubServer.user(AppSession.signIn("recaller")).getString("uid");
        View header = row(open(), 0);
        // The pool is kept so the later check expects exactly 10 more, whatever the starting
        // value.
        int before = pool(header);
        assertEquals(uid, text(header, R.id.recall_header_tv_code));
        assertEquals(View.VISIBLE, header.findViewById(R.id.recall_header_tv_none).getVisibility());

        // An old player comes back with my code, as the main screen's recall dialog sends it.
        String old = StubServer.signIn("old-player");
        // Flags the second account with isOldPlayer 1 on the server before the submit names the
        // first user's uid.
        StubServer.setUser(old, new JSONObject().fluentPut("isOldPlayer", "1"));
        AppSession.call("https://wx.api.clawgame.example/?c=act&a=submitRecallOldPlayer",
                new JSONObject().fluentPut("userToken", old).fluentPut("recall_uid", uid));

        // Opens a new screen, because the first one loaded before the recall.
        RecyclerView list = open();
        header = row(list, 0);
        assertEquals("奖池:" + (before + 10) + "金币", text(header, R.id.recall_header_tv_awardnum));
        assertEquals(View.GONE, header.findViewById(R.id.recall_header_tv_none).getVisibility());
        // Two items: the header plus the one recalled player.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 1), R.id.recall_item_tv_info).endsWith("  您召回了  " + StubServer.user(old).getString("nickName")));

        header.findViewById(R.id.recall_header_tv_recall).performClick();
        // The share popup is the latest PopupWindow that Robolectric recorded for the application.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.aboutus_share_circle).performClick();
        // The share shows up only as a log line under a tag, so the test waits for it; the popup
        // must be closed by then.
        await("shared to moments", 10, () -> ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals("share weixin_circle")));
        assertTrue(!share.isShowing());

        header.findViewById(R.id.recall_header_tv_money).performClick();
        // The list's context is its activity, whose next started intent shows where the money
        // button leads.
        RecallOldPlayerActivity a = (RecallOldPlayerActivity) list.getContext();
        assertEquals(InviteMoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
