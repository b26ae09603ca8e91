/*
 * Exercises the recharge centre (WwjPayActivity3), the checkout (OrderActivity), the WeChat pay
 * callback (WXPayEntryActivity) and the coin shop (WwjPayActivity2) under Robolectric with
 * StubServer. Each test signs in its own account and opens screens through open, so tearDown can
 * close them. The test then checks both the views and StubServer's copy of the user. Events
 * records the EventItems posted on the default EventBus between setUp and tearDown, so tests can
 * assert which pay events fired. A pay answer is sent through the SDK's MMessageActV2, and the
 * intent that this records is opened as the callback screen.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.InviteAwardActivity;
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.activity.WwjPayActivity2;
import com.normelia.WaWaAndroid.activity.WwjPayActivity3;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The recharge centre (diamond packages, diamonds to coins), checkout with WeChat pay, and the old coin shop. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    /**
     * The Robolectric application, used to build intents, read the next started activity and read
     * the userinfo preferences.
     */
    private Application app;
    /**
     * Token of the account the current test signed in with, used to read and change that user on
     * StubServer.
     */
    private String token;
    /**
     * Registered on the default EventBus for the length of each test.
     */
    private final Events events = new Events();
    /**
     * Controllers of the screens opened through open, in opening order, so tearDown can close them
     * newest first.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Records the EventItems posted on the app's bus. */
    public static class Events {
        /**
         * A CopyOnWriteArrayList lets the handler add entries on whatever thread posts while the
         * test thread reads them.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(EventItem item) {
            // Stores each event as msg:pos, so an event with msg weixinpay_result and pos -2
            // becomes weixinpay_result:-2, the form the assertions search for.
            seen.add(item.getMsg() + ":" + item.getPos());
        }
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Registered before any screen opens, so no event the test causes is missed.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance from collecting events posted in later tests on the
        // shared default bus.
        EventBus.getDefault().unregister(events);
        // Closes screens newest first, so the pay callback goes before the checkout, and the
        // checkout before the centre.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /** Opens a screen as the app starts it; it is closed after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the start-up lifecycle through resume, so the screen is live before the test
        // touches it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private Activity openRechargeCentre(String openId) {
        // Signs in first so the centre loads this account and token matches it.
        token = AppSession.signIn(openId);
        return openRechargeCentre();
    }

    private Activity openRechargeCentre() {
        Activity a = open(WwjPayActivity3.class, new Intent(app, WwjPayActivity3.class));
        // The coin label reads 0 until the balances load, so this wait needs an account whose coin
        // balance is not 0.
        await("balances", 10, () -> !"0".equals(text(a, R.id.wwjpay_tv_minecoin3)));
        // Four children are expected: the header plus three packages, which the tests pick with
        // indexes 1 to 3.
        await("diamond packages", 10, () -> rows(a, R.id.fragment_wwjpaydiamond_rv_list) == 4);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // A list not yet on screen counts as 0 rows, so await keeps polling instead of throwing.
        return rv == null ? 0 : rv.getChildCount();
    }

    /** The row of a list (0 = the list's header view) as laid out on screen. */
    private static View row(Activity a, int list, int index) {
        // getChildAt counts only the laid-out children, so an index beyond them returns null.
        return ((RecyclerView) a.findViewById(list)).getChildAt(index);
    }

    @Test
    public void rechargeCentreShowsBalancesPackagesAndExchangesDiamondsForCoins() {
        Activity a = openRechargeCentre("recharge-centre");
        JSONObject user = StubServer.user(token);
        // The starting coins come from the server so the later check can expect exactly 10 more.
        int coins = user.getIntValue("coin");
        assertEquals(user.getString("coin"), text(a, R.id.wwjpay_tv_minecoin3));
        assertEquals(user.getString("diamond"), text(a, R.id.wwjpay_tv_diamond));

        // The diamond page: the saved packages by price, the limited first pay still to buy.
        View first = row(a, R.id.fragment_wwjpaydiamond_rv_list, 1);
        assertEquals("￥1.0", ((TextView) first.findViewById(R.id.wwjpaydiamond_recyitem_tv_pay)).getText().toString());
        assertEquals("每日限购一次（0/1)", ((TextView) first.findViewById(R.id.wwjpaydiamond_recyitem_tv_gift)).getText().toString());
        View last = row(a, R.id.fragment_wwjpaydiamond_rv_list, 3);
        assertEquals("￥30.0", ((TextView) last.findViewById(R.id.wwjpaydiamond_recyitem_tv_pay)).getText().toString());
        assertEquals("额外多领取10%", ((TextView) last.findViewById(R.id.wwjpaydiamond_recyitem_tv_gift)).getText().toString());

        // The coin page: 10 diamonds become coins.
        a.findViewById(R.id.wwjpay_rl_coin).performClick();
        // One tap on add is expected to set the exchange amount to 10 diamonds.
        a.findViewById(R.id.fragment_wwjpaycoin_tv_add).performClick();
        assertEquals("可获得10金币", text(a, R.id.fragment_wwjpaycoin_tv_exchangecoinnum));
        a.findViewById(R.id.fragment_wwjpaycoin_iv_exchange).performClick();
        // The confirmation is the latest dialog Robolectric recorded.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否花费10钻石兑换10金币?", ((TextView) confirm.findViewById(R.id.wwjpaycoin_confirm_tv_num)).getText().toString());
        confirm.findViewById(R.id.wwjpaycoin_confirm_tv_positive).performClick();
        // The exchange answer arrives later, so the test waits for its toast before reading the
        // server.
        await("exchange", 10, () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        user = StubServer.user(token);
        // Diamonds end at 0 after 10 are exchanged, so this account started with 10.
        assertEquals("0", user.getString("diamond"));
        assertEquals(coins + 10, user.getIntValue("coin"));
        assertEquals(user.getString("diamond"), text(a, R.id.wwjpay_tv_diamond));
        assertEquals(user.getString("coin"), text(a, R.id.wwjpay_tv_minecoin3));
        assertEquals(user.getString("coin"), app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("coin", ""));
    }

    @Test
    public void limitedFirstPayBoughtTodayLeadsToInviteAwards() {
        token = AppSession.signIn("first-pay-bought");
        // Setting littlePayDay to today's ISO date marks the limited first pay as already bought.
        StubServer.setUser(token, new JSONObject().fluentPut("littlePayDay", LocalDate.now().toString()));
        View first = row(openRechargeCentre(), R.id.fragment_wwjpaydiamond_rv_list, 1);
        TextView pay = first.findViewById(R.id.wwjpaydiamond_recyitem_tv_pay);
        // With the limited package bought, row 1's pay button reads as an invite and the sold-out
        // mark shows.
        assertEquals("邀请", pay.getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.wwjpaydiamond_recyitem_iv_sellout).getVisibility());
        pay.performClick();
        assertEquals(InviteAwardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangeAmountChecks() {
        Activity a = openRechargeCentre("exchange-checks");
        EditText amount = a.findViewById(R.id.fragment_wwjpaycoin_et_exchangenum);
        // Subtracting from the starting amount is refused with the same toast that an empty amount
        // gives below.
        a.findViewById(R.id.fragment_wwjpaycoin_tv_subtract).performClick();
        assertEquals("兑换额度必须大于0", ShadowToast.getTextOfLatestToast());

        amount.setText("");
        a.findViewById(R.id.fragment_wwjpaycoin_iv_exchange).performClick();
        assertEquals("兑换额度必须大于0", ShadowToast.getTextOfLatestToast());

        // 11 is more than the 10 diamonds held, so a toast shows and the field is set back to 10;
        // one more add then fails with a different toast.
        amount.setText("11");
        assertEquals("兑换钻石不足", ShadowToast.getTextOfLatestToast());
        assertEquals("10", amount.getText().toString());
        a.findViewById(R.id.fragment_wwjpaycoin_tv_add).performClick();
        assertEquals("兑换额度不足", ShadowToast.getTextOfLatestToast());
    }

    /** The WeChat app's answer to a pay request, as WeChat hands it to the app's pay callback. */
    private Intent wechatPayAnswer(int errCode) {
        // Only errCode is set on the answer; the tests send -2 for a cancel and 0 for a paid
        // order.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // send returns true when it could start the target; Robolectric only records the started
        // intent, which is returned for the test to open.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the checkout from the diamond package row {@code index} (0 = the list's header). */
    private OrderActivity checkout(Activity centre, int index) {
        // index is the on-screen child, so 1 to 3 pick the packages after the header.
        row(centre, R.id.fragment_wwjpaydiamond_rv_list, index).findViewById(R.id.wwjpaydiamond_recyitem_tv_pay).performClick();
        // The pay tap only records an intent, so the checkout is built from it through open and is
        // closed in tearDown.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
        return open(OrderActivity.class, intent);
    }

    @Test
    public void checkoutAsksWechatToPayAndTheOrderStaysUnpaid() {
        Activity centre = openRechargeCentre("checkout-unpaid");
        // Row 2 is the 6.0 package of 6 diamonds.
        OrderActivity order = checkout(centre, 2);
        assertEquals("￥6.0", text(order, R.id.order_tv_orderprice));
        assertEquals("6钻石", text(order, R.id.order_tv_goldnum));

        // Choosing the other pay row and committing only shows a maintenance toast.
        order.findViewById(R.id.order_rl_zhifubao).performClick();
        order.findViewById(R.id.order_tv_commit).performClick();
        assertEquals("正在维护中", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.order_rl_weixin).performClick();
        order.findViewById(R.id.order_tv_commit).performClick();
        // StubServer stores each prepay request on the user, so a prepays array shows the request
        // arrived.
        await("prepay", 10, () -> StubServer.user(token).getJSONArray("prepays") != null);
        JSONArray prepays = StubServer.user(token).getJSONArray("prepays");
        assertEquals(1, prepays.size());
        // Exactly one prepay, naming package 2001 and pay channel 13, is expected for this row and
        // the WeChat option.
        assertEquals(2001, prepays.getJSONObject(0).getIntValue("taocanId"));
        assertEquals("13", prepays.getJSONObject(0).getString("payChannel"));

        // WeChat is not installed here: the pay request goes nowhere and nothing is paid.
        await("pay request", 10, () -> !ShadowLog.getLogsForTag("server_result").isEmpty());
        // The first server_result log line must contain the prepay_id that StubServer returned,
        // showing the app used that answer.
        assertTrue(ShadowLog.getLogsForTag("server_result").get(0).msg.contains(prepays.getJSONObject(0).getString("prepay_id")));
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
        assertFalse(order.isFinishing());
        // ispay stays 0 as long as nothing is paid.
        assertEquals("0", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("ispay", ""));

        // The user cancels in WeChat: the screen stays for another try.
        open(WXPayEntryActivity.class, wechatPayAnswer(-2));
        assertTrue(events.seen.contains("weixinpay_result:-2"));
        assertFalse(order.isFinishing());
        assertEquals("0", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("ispay", ""));
    }

    @Test
    public void paidAnswerPostsTheEventsSavesIspayAndClosesTheCheckout() {
        Activity centre = openRechargeCentre("checkout-paid");
        // Row 3 is the 30.0 package; a paid answer on it is expected to post vippay too.
        OrderActivity order = checkout(centre, 3);
        WXPayEntryActivity entry = open(WXPayEntryActivity.class, wechatPayAnswer(0));

        // The callback screen closes itself after handling the answer.
        assertTrue(entry.isFinishing());
        assertTrue(events.seen.contains("weixinpay_result:0"));
        assertTrue(events.seen.contains("vippay:0"));
        assertTrue(order.isFinishing());
        assertEquals("1", app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("ispay", ""));
        // The recharge centre below greets the new VIP.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.vipdialog_iv_close));
    }

    @Test
    public void limitedFirstPayPaidRefreshesItsState() {
        Activity centre = openRechargeCentre("first-pay");
        // Row 1 is the limited package of 10 diamonds.
        OrderActivity order = checkout(centre, 1);
        assertEquals("10钻石", text(order, R.id.order_tv_goldnum));
        open(WXPayEntryActivity.class, wechatPayAnswer(0));
        // The limited package posts 3paydata rather than vippay, yet the checkout still closes.
        assertTrue(events.seen.contains("3paydata:0"));
        assertFalse(events.seen.contains("vippay:0"));
        assertTrue(order.isFinishing());
        // The diamond page asks again whether the limited first pay is still to buy.
        await("littlePayStat again", 10, () -> ShadowLog.getLogsForTag("wwjpay").size() == 2);
    }

    @Test
    public void oldCoinShopListsThePayPackages() {
        // This screen loads its own list, so it is opened directly without the centre's waits.
        token = AppSession.signIn("old-coin-shop");
        Activity a = open(WwjPayActivity2.class, new Intent(app, WwjPayActivity2.class));
        // Four rows are expected, and row 0 is already a package, as the checks on it show.
        await("coin packages", 10, () -> rows(a, R.id.wwjpay_rv_lists2) == 4);
        await("coins", 10, () -> StubServer.user(token).getString("coin").equals(text(a, R.id.wwjpay_tv_minecoin2)));
        View first = row(a, R.id.wwjpay_rv_lists2, 0);
        assertEquals("充20金币", ((TextView) first.findViewById(R.id.shortpay_recyitem_tv_gift)).getText().toString());
        first.findViewById(R.id.shortpay_recyitem_tv_pay).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The package reaches the next screen as the Parcelable commodityItem extra; the first row
        // is expected to carry package 103.
        assertEquals(103, ((CommodityItem) intent.getParcelableExtra("commodityItem")).getTaocanId());
    }
}
