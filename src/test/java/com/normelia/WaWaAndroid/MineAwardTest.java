/*
 * Drives the award screen against a stub server. Each test signs in a user, seeds their awards,
 * award log and cash, opens the activity, and checks the header totals, the paged list, the
 * exchange and withdraw dialogs and the refusing toasts. The server's copy of the user, read
 * through StubServer.user, confirms what a confirmed action changed.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.ListRows.pullUp;
import static com.normelia.WaWaAndroid.ListRows.row;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.MineAwardActivity;

import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My awards: the award list and the log page by page, exchanging the cash to diamonds, withdrawing it, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class MineAwardTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Opens the screen once both lists are in; the list shows the header and the award rows. */
    private static RecyclerView open(String me, double cash) {
        JSONArray awards = new JSONArray();
        JSONArray log = new JSONArray();
        // Eleven entries, newest id first. With the header as row 0, the first page of ten shows
        // 11 items, and the second page adds the last one (id 1).
        for (int id = 11; id >= 1; id--) {
            // Pay is ten times the id, so the top row (id 11) shows 110元.
            awards.add(new JSONObject().fluentPut("id", "" + id).fluentPut("nickName", "好友" + id).fluentPut("pay", "" + id * 10).fluentPut("prize", "" + id));
            // Log cash is the id with two decimals, so row 1 shows 11.00元. ctime is a fixed base
            // plus the id, in seconds.
            log.add(new JSONObject().fluentPut("id", "" + id).fluentPut("cash", id + ".00").fluentPut("ctime", "" + (1500033600 + id)));
        }
        // cashTotal is fixed at 40.0, which the header formats as 40.00元. The cash value comes
        // from each test.
        StubServer.setUser(me, new JSONObject().fluentPut("awards", awards).fluentPut("awardLog", log)
                .fluentPut("cash", cash).fluentPut("cashTotal", 40.0));
        MineAwardActivity a = Robolectric.buildActivity(MineAwardActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.mineaward_rv_lists);
        // The adapter appears only after the lists have loaded. Without this wait the test would
        // read an empty RecyclerView; await allows up to 10 seconds.
        await("award list and log", 10, () -> list.getAdapter() != null);
        return list;
    }

    private static Dialog confirm(View header, int button) {
        header.findViewById(button).performClick();
        // Returns whichever dialog was shown last, so the click must open one, or this hands back
        // an earlier dialog.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pagesAwardsAndLogThenExchangesTheCashToDiamonds() {
        String me = AppSession.signIn("award-exchange");
        int diamonds = StubServer.user(me).getIntValue("diamond");
        RecyclerView list = open(me, 16.35);
        View header = row(list, 0);
        assertEquals("16.35元", text(header, R.id.mineaward_header_tv_awardnum));
        assertEquals("40.00元", text(header, R.id.mineaward_header_tv_totalnum));
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("110元", text(row(list, 1), R.id.mineaward_item_tv_info_fripay));
        pullUp(list);
        // Pull-up loads the next page: 12 is the header plus all eleven awards.
        await("second award page", 10, () -> list.getAdapter().getItemCount() == 12);
        assertEquals("好友1", text(row(list, 11), R.id.mineaward_item_tv_info_name));

        // The log title switches this same list to the log, whose first page again holds the
        // header plus ten rows.
        header.findViewById(R.id.mineaward_header_tv_logtitle).performClick();
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals("11.00元", text(row(list, 1), R.id.mineaward_item_tv_log_prize));
        pullUp(list);
        await("second log page", 10, () -> list.getAdapter().getItemCount() == 12);
        assertEquals("2017年7月14日", text(row(list, 11), R.id.mineaward_item_tv_log_time));

        Dialog exchange = confirm(header, R.id.mineaward_header_rl_exchange);
        // 16.35 yuan becomes 163 diamonds, one per 0.1 yuan, and the 0.05 left over stays as cash,
        // as checked below.
        assertEquals("163钻石", text(exchange.getWindow().getDecorView(), R.id.mineaward_exchangedialog_tv_diamond));
        exchange.findViewById(R.id.mineaward_exchangedialog_rl_positive).performClick();
        await("exchanged", 10, () -> "+163钻石".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.05元", text(header, R.id.mineaward_header_tv_awardnum));
        assertEquals(diamonds + 163, StubServer.user(me).getIntValue("diamond"));

        // With only 0.05 left, the withdraw button refuses through a toast.
        header.findViewById(R.id.mineaward_header_rl_pickup).performClick();
        assertEquals("奖金超过15元才可以提现哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withdrawsFromFifteenYuanAndThenHasNothingToExchange() {
        String me = AppSession.signIn("award-pickup");
        View header = row(open(me, 15.0), 0);
        // Exactly 15.0 opens the withdraw dialog and goes through, so the threshold is inclusive.
        Dialog pickup = confirm(header, R.id.mineaward_header_rl_pickup);
        assertEquals("15.00元", text(pickup.getWindow().getDecorView(), R.id.mineaward_pickupdialog_tv_minemoney));
        pickup.findViewById(R.id.mineaward_pickupdialog_rl_positive).performClick();
        await("withdrawn", 10, () -> "成功提现15.0元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.00元", text(header, R.id.mineaward_header_tv_awardnum));
        // The withdrawal is logged on the server as the newest entry (index 0), with the amount in
        // two decimals.
        assertEquals("15.00", StubServer.user(me).getJSONArray("awardLog").getJSONObject(0).getString("cash"));

        header.findViewById(R.id.mineaward_header_rl_exchange).performClick();
        assertEquals("余额不足，还不能兑换钻石", ShadowToast.getTextOfLatestToast());
    }
}
