/*
 * Drives the daily task list screen against the stub server and checks both the row labels and the
 * player's stored record on the server. Each test signs a player in through AppSession, opens the
 * list with open(), and then reads or taps rows by adapter position through action() and tap().
 * The first test follows one share-then-claim path and then the jump to recharge. The second seeds
 * a day on which tasks 2 and 3 are already claimed.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.ListRows.row;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.DailyTaskListActivity;
import com.normelia.WaWaAndroid.activity.WwjPayActivity3;

import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Daily tasks (the stand-in's day: 1 catch 3 times, 2 recharge once, 3 share to moments, 4 share to a
 * friend; rows 1-4 under the header): sharing, claiming, going to recharge or to play, and the claim rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyTaskTest {

    @Before
    public void setUp() {
        // Every test signs in and loads data from the stub server, so it has to be running before
        // anything else happens.
        StubServer.ensureStarted();
    }

    /**
     * Reads the row's current action text, which changes as the task moves from share or play to
     * claim to claimed; tests poll it to detect that change.
     */
    private static String action(RecyclerView list, int pos) {
        return ((TextView) row(list, pos).findViewById(R.id.dailytask_recyitem_tv_sharetitle)).getText().toString();
    }

    /**
     * The right-hand image is the control that performs whatever the row's action text currently
     * offers.
     */
    private static void tap(RecyclerView list, int pos) {
        row(list, pos).findViewById(R.id.dailytask_recyitem_iv_right).performClick();
    }

    /**
     * The adapter is only set once the task data has arrived, so rows are not read until it
     * exists; reading earlier would hit a null adapter.
     */
    private static DailyTaskListActivity open() {
        DailyTaskListActivity a = Robolectric.buildActivity(DailyTaskListActivity.class).setup().get();
        await("task list", 10, () -> ((RecyclerView) a.findViewById(R.id.dailytask_rv_list)).getAdapter() != null);
        return a;
    }

    @Test
    public void sharesToAFriendClaimsThePrizeAndOpensTheRechargeCentre() {
        // The balance is read before any tap so the prize can be checked as a difference of
        // exactly 5.
        String me = AppSession.signIn("daily-share");
        int coins = StubServer.user(me).getIntValue("coin");
        DailyTaskListActivity a = open();
        RecyclerView list = a.findViewById(R.id.dailytask_rv_list);
        // The header plus four task rows.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("分享给微信好友1次", ((TextView) row(list, 4).findViewById(R.id.dailytask_recyitem_tv_name)).getText().toString());
        assertEquals("X5", ((TextView) row(list, 4).findViewById(R.id.dailytask_recyitem_tv_info)).getText().toString());
        assertEquals("分享", action(list, 4));

        // The first tap shares; the label flips to 领取 only after the server counts the share, so
        // it is polled rather than asserted at once.
        tap(list, 4);
        await("share counted", 10, () -> "领取".equals(action(list, 4)));
        // The second tap claims; the toast is awaited so the balance read below already includes
        // the prize.
        tap(list, 4);
        await("prize toast", 10, () -> "+5金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(coins + 5, StubServer.user(me).getIntValue("coin"));
        // Status 2 is the same value the second test seeds to mean claimed.
        assertEquals(2, StubServer.user(me).getJSONObject("tasks").getJSONObject("4").getIntValue("status"));

        assertEquals("充值", action(list, 2));
        // The recharge row starts WwjPayActivity3 straight away, with no request, so no wait is
        // needed.
        tap(list, 2);
        assertEquals(WwjPayActivity3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClaimedTaskIsNotClaimedAgainAndTheCatchTaskGoesBackToPlay() {
        String me = AppSession.signIn("daily-rules");
        JSONObject claimed = new JSONObject().fluentPut("taskNum", 1).fluentPut("status", 2);
        // taskDay is set to today so the seeded tasks count as this day's; clone() gives task 3
        // its own object, so its record is not the same object as task 2's.
        StubServer.setUser(me, new JSONObject().fluentPut("taskDay", LocalDate.now().toString())
                .fluentPut("tasks", new JSONObject().fluentPut("2", claimed).fluentPut("3", claimed.clone())));
        DailyTaskListActivity a = open();
        RecyclerView list = a.findViewById(R.id.dailytask_rv_list);

        assertEquals("已领取", action(list, 2));
        // Tapping a claimed task only repeats its state as a toast.
        tap(list, 2);
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());

        // A claimed share task may be shared again, but the share is not counted once more.
        assertEquals("分享", action(list, 3));
        tap(list, 3);
        // The row label stays the same after a share, so the share is detected through the share
        // log line; taskNum staying at 1 shows it was not counted again.
        await("shared to moments", 10, () -> ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals("share weixin_circle")));
        assertEquals(1, StubServer.user(me).getJSONObject("tasks").getJSONObject("3").getIntValue("taskNum"));

        assertEquals("抓娃娃", action(list, 1));
        // The catch task's action finishes the list rather than starting a new screen.
        tap(list, 1);
        assertTrue(a.isFinishing());
    }
}
