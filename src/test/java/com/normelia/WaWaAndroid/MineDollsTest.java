/*
 * Exercises the owned-dolls screen against the stub server. The open helper signs in a new player
 * with given dolls, merges extra user fields, builds the activity and waits until every adapter
 * item has a laid-out row. Tests then tick rows, lower counts, and press sell or pick up. They
 * check the totals line, the confirm and pay dialogs, the toasts, the server's remaining dolls,
 * the saved balances and the intent handed to the pickup screen.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.DollTestUtil.dolls;
import static com.normelia.WaWaAndroid.DollTestUtil.text;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.MineDollsActivity;
import com.normelia.WaWaAndroid.activity.PickupDollActivity;
import com.normelia.WaWaAndroid.activity.WwjPayActivity3;
import com.normelia.WaWaAndroid.domain.DollInfoItem;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My dolls (MineDollsActivity): the owned dolls, selling them and choosing them for pickup. */
@RunWith(RobolectricTestRunner.class)
public class MineDollsTest {

    private String token;
    /**
     * Holds the controller of the last opened activity. open replaces it, so tearDown destroys
     * only that one.
     */
    private ActivityController<MineDollsActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    /** Opens my dolls for a new player owning {@code dolls}, with {@code fields} of theirs set first. */
    private MineDollsActivity open(JSONObject dolls, JSONObject fields) {
        token = DollTestUtil.signIn("minedolls", dolls);
        StubServer.setUser(token, fields);
        controller = Robolectric.buildActivity(MineDollsActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.minedolls_rv_lists);
        // Both checks matter. The adapter is set before the ListView lays out its children, and
        // lookups by position need every child present.
        await("my dolls", 10, () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getCount());
        return controller.get();
    }

    private static View row(MineDollsActivity activity, int index) {
        // Drains pending main-thread work, so the list has re-laid its rows after an earlier click
        // before a child is taken by position.
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) activity.findViewById(R.id.minedolls_rv_lists)).getChildAt(index);
    }

    private static void tap(MineDollsActivity activity, int index, int id, int times) {
        for (int i = 0; i < times; i++) {
            // The row is fetched again for each click, because the list may rebind its children
            // after a click.
            row(activity, index).findViewById(id).performClick();
        }
    }

    private static Intent pickUp(MineDollsActivity activity) {
        activity.findViewById(R.id.minedolls_tv_pickup).performClick();
        // Null when the click only showed a toast or a dialog and started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sellChosenDollsForCoinsAndDiamondsThenPickUpTheRest() {
        MineDollsActivity activity = open(dolls("1", 2, "3", 3, "5", 1), new JSONObject());
        assertEquals(3, ((ListView) activity.findViewById(R.id.minedolls_rv_lists)).getChildCount());
        assertEquals("柴犬挂件", ((TextView) row(activity, 1).findViewById(R.id.minedollitem_tv_dollname)).getText());
        // Ticks row 2 (one doll) and row 0 (two dolls). Row 1, doll 3, is lowered from three to
        // two before its tick, so five are chosen: 1 + 2 + 2.
        tap(activity, 2, R.id.minedollitem_iv_check, 1);
        tap(activity, 0, R.id.minedollitem_iv_check, 1);
        tap(activity, 1, R.id.minedollitem_iv_sub, 1);
        tap(activity, 1, R.id.minedollitem_iv_check, 1);
        // The totals follow each tick: 100 coins, 8 diamonds and 52 post points are the sums over
        // the five chosen dolls.
        assertEquals("100", text(activity, R.id.minedolls_tv_sellcoin));
        assertEquals("8", text(activity, R.id.minedolls_tv_selldiamond));
        assertEquals("【选中5】包邮积分52，未满20需要支付运费", text(activity, R.id.minedolls_tv_message));

        activity.findViewById(R.id.minedolls_ll_selldoll).performClick();
        Dialog sell = ShadowDialog.getLatestDialog();
        assertEquals("是否确认出售娃娃x5?", ((TextView) sell.findViewById(R.id.minedoll_pickupdialog_tv_num)).getText());
        sell.findViewById(R.id.minedoll_pickupdialog_tv_positive).performClick();
        // A coin total reset to 0 marks the server's reply to the sale.
        await("the sale", 10, () -> "0".equals(text(activity, R.id.minedolls_tv_sellcoin)));
        Context context = RuntimeEnvironment.getApplication();
        // The new balances are saved as strings in the userinfo preferences.
        assertEquals("200", context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("coin", ""));
        assertEquals("18", context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("diamond", ""));
        // Only the one unchosen doll 3 remains on the server, and the list shrinks to that single
        // row.
        assertEquals(dolls("3", 1), StubServer.user(token).getJSONObject("dolls"));
        assertEquals(1, ((ListView) activity.findViewById(R.id.minedolls_rv_lists)).getAdapter().getCount());

        // The remaining row is now index 0. Picking it up passes the chosen items as a parcelable
        // list and closes this screen.
        tap(activity, 0, R.id.minedollitem_iv_check, 1);
        Intent pickup = pickUp(activity);
        assertEquals(PickupDollActivity.class.getName(), pickup.getComponent().getClassName());
        List<DollInfoItem> chosen = pickup.getParcelableArrayListExtra("pickuplist");
        assertEquals("3x1", chosen.get(0).getDid() + "x" + chosen.get(0).getSelectNum());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingChosenIsRefusedAndOverTheExtractLimitLeadsToRecharge() {
        // Four dolls in two kinds, so select-all chooses four.
        MineDollsActivity activity = open(dolls("1", 2, "3", 2), new JSONObject());
        activity.findViewById(R.id.minedolls_ll_selldoll).performClick();
        // Both actions refuse with a toast while nothing is ticked.
        assertEquals("请选择要售出的娃娃", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.minedolls_tv_pickup).performClick();
        assertEquals("请选择要提取的娃娃", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.minedolls_rl_allselect_text).performClick();
        // Select-all updates the rows through the main looper, so the looper is drained before the
        // totals are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", text(activity, R.id.minedolls_tv_sellcoin));
        activity.findViewById(R.id.minedolls_tv_pickup).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // Under the stub's default rules, a player with nothing recharged may extract three dolls.
        // Four chosen is over that, so the pay dialog appears.
        assertEquals("充值不到10.0元，只能提取3个娃娃哦~\n您还可以提3个~\n充值可以提更多^^\n【累计充值0.0元】",
                ((TextView) pay.findViewById(R.id.minedolls_paydialog_tv_message)).getText());
        pay.findViewById(R.id.minedolls_paydialog_tv_positive).performClick();
        assertEquals(WwjPayActivity3.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a server that sends no extract rules limits nothing
        controller.destroy();
        // setSeed with an empty object is called only for its result, the current extractLimit, so
        // the finally block can restore the rules for other tests.
        Object rules = StubServer.setSeed(new JSONObject()).get("extractLimit");
        // An empty rule array stands for a server that sends no extract rules.
        StubServer.setSeed(new JSONObject().fluentPut("extractLimit", new Object[0]));
        try {
            MineDollsActivity unlimited = open(dolls("1", 2, "3", 2), new JSONObject());
            unlimited.findViewById(R.id.minedolls_rl_allselect_text).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PickupDollActivity.class.getName(), pickUp(unlimited).getComponent().getClassName());
        } finally {
            StubServer.setSeed(new JSONObject().fluentPut("extractLimit", rules));
        }
    }

    @Test
    public void stockLimitsTheChosenCountNotTheOwnedOne() {
        // A payTotal of 100 is above the 10.0 recharge step, so stock is left as the limit under
        // test. Eleven of doll 5 are owned.
        MineDollsActivity activity = open(dolls("5", 11), new JSONObject().fluentPut("payTotal", 100));
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.minedollitem_iv_stock).getVisibility());
        tap(activity, 0, R.id.minedollitem_iv_check, 1);
        // Choosing all eleven is refused for stock: nothing starts, and a toast suggests selling
        // or exchanging instead.
        assertEquals(null, pickUp(activity));
        assertEquals("库存不足，建议：出售或兑换", ShadowToast.getTextOfLatestToast());

        // Ten taps on sub lower the choice from eleven to one, which stock allows.
        tap(activity, 0, R.id.minedollitem_iv_sub, 10);
        List<DollInfoItem> chosen = pickUp(activity).getParcelableArrayListExtra("pickuplist");
        assertEquals(1, chosen.get(0).getSelectNum());
    }
}
