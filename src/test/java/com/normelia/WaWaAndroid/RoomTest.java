/*
 * Plays the game room (TencentYunActivity2) under Robolectric. Each test signs in, connects the
 * app's game socket, and builds the room from an intent carrying a machine card from RoomTestUtil.
 * Most tests run against StubServer, with extra Player clients that send codes so the room sees
 * others watch, join, play and leave. The last two tests put the app's WsManager on a FakeSocket
 * instead, push messages with say, and read fake.codes to check what the app sent. tearDown closes
 * the room, stops the app's socket and stops any FakeSocket.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.RoomTestUtil.FakeSocket;
import com.normelia.WaWaAndroid.RoomTestUtil.Player;
import com.normelia.WaWaAndroid.activity.BaseActivity;
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.activity.TencentYunActivity2;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.wsmanager.WsManager;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** The game room, opened from a machine card, against the stand-in server and its socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    /**
     * Token of this test's account, used for the machine card and to read the user on StubServer.
     */
    private String token;
    /**
     * Kept so tearDown can close the room; stays null when a test never opens one.
     */
    private ActivityController<TencentYunActivity2> room;
    /**
     * Set only by the FakeSocket form of enter; tearDown stops it when set.
     */
    private FakeSocket fake;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        // The socket belongs to the application rather than the room, so closing the room leaves
        // it to be stopped here.
        WsManager ws = ((UILApplication) RuntimeEnvironment.getApplication()).getWsManager();
        if (ws != null) {
            ws.stopConnect();
        }
        if (fake != null) {
            try {
                // stop gets 1000 as its timeout; on an interrupt the thread's flag is set again so
                // the interrupt is not lost.
                fake.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Signs in, opens the game socket as the main tabs do, then opens the room of machine eid. */
    private TencentYunActivity2 enter(String openId, String eid) {
        token = AppSession.signIn(openId);
        // Builds a BaseActivity only to call initBaseWsManager, which leaves the socket on the
        // application where open reads it.
        Robolectric.buildActivity(BaseActivity.class).setup().get().initBaseWsManager();
        return open(eid);
    }

    /** The same with the main tabs' socket on a fake server, which the test speaks for. */
    private TencentYunActivity2 enter(String openId, String eid, FakeSocket server) {
        fake = server;
        token = AppSession.signIn(openId);
        // A new WsManager aimed at the fake server's port on the local host replaces the
        // application's socket, which open then waits on.
        WsManager ws = new WsManager.Builder(RuntimeEnvironment.getApplication()).wsUrl("ws://127.0.0.1:" + server.getPort() + "/game").build();
        ((UILApplication) RuntimeEnvironment.getApplication()).setWsManager(ws);
        ws.startConnect();
        return open(eid);
    }

    private TencentYunActivity2 open(String eid) {
        WsManager ws = ((UILApplication) RuntimeEnvironment.getApplication()).getWsManager();
        // The room is not built until the socket reports it is connected.
        await("game socket", 10, ws::isWsConnected);
        Intent card = new Intent(RuntimeEnvironment.getApplication(), TencentYunActivity2.class)
                .putExtra("homeRoomItem", RoomTestUtil.room(token, eid));
        room = Robolectric.buildActivity(TencentYunActivity2.class, card).setup();
        return room.get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A press and release of a joystick button. */
    private static void tap(View button) {
        // Both events share one down time, and the release is stamped 50 later; both land at
        // (5,5), inside the view.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Taps start and waits out the count before the joystick takes input. */
    private static void start(TencentYunActivity2 a) {
        // Start takes a plain click, while the joystick buttons react to touch events through tap.
        a.findViewById(R.id.video_rl_start).performClick();
        awaitJoystick(a);
    }

    private static void awaitJoystick(TencentYunActivity2 a) {
        // The joystick is ready only when grab is visible and enabled and the gray cover is gone,
        // which ends the count.
        View grab = a.findViewById(R.id.video_rl_zhua);
        await("joystick", 10, () -> grab.getVisibility() == View.VISIBLE && grab.isEnabled()
                && a.findViewById(R.id.video_rl_graybg).getVisibility() == View.GONE);
    }

    /** A view of the dialog shown last, once a dialog holding it shows. */
    private static View dialogView(int id) {
        // Checking for id as well as showing keeps an earlier dialog still on screen from ending
        // the wait.
        await("dialog", 10, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String dialogText(int id) {
        return ((TextView) dialogView(id)).getText().toString();
    }

    @Test
    public void enterShowsWatchersAndThePlayerAndFollowsOthersComingAndGoing() throws Exception {
        // A second account joins first as its own Player with code 1 and mid 2, then waits for
        // 11004, the code that carries the room's players.
        Player watcher = new Player(StubServer.signIn("room1-watcher"));
        watcher.code(1, "data", new JSONObject().fluentPut("mid", 2));
        watcher.await(11004, 0);

        // The user enters after the watcher, so the watcher count is expected to reach 2.
        TencentYunActivity2 a = enter("room1-user", "102");
        assertEquals("兔子抱枕", text(a, R.id.tencentyun_tv_title));
        assertEquals("25金币/次", text(a, R.id.video_tv_jinbiprice));
        await("watchers", 10, () -> text(a, R.id.video_tv_peoplenum).equals("2 人围观"));
        assertEquals(View.GONE, a.findViewById(R.id.video_ll_machineinfo).getVisibility());
        watcher.await(11003, 0); // the watcher was told of the entrant

        Player late = new Player(StubServer.signIn("room1-late"));
        late.code(1, "data", new JSONObject().fluentPut("mid", 2));
        await("joined", 10, () -> text(a, R.id.video_tv_peoplenum).equals("3 人围观"));

        // The watcher sends code 2 with v_id 102, and the room then shows another player at the
        // machine until code 11.
        watcher.code(2, "v_id", 102);
        await("other player", 10, () -> a.findViewById(R.id.video_ll_machineinfo).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.tencentyun_tv_username).startsWith("玩家"));
        watcher.code(11);
        watcher.await(11002, 0);

        // closeBlocking drops the late player's connection, and the count falls back to 2.
        late.closeBlocking();
        await("left", 10, () -> text(a, R.id.video_tv_peoplenum).equals("2 人围观"));
        watcher.closeBlocking();
    }

    @Test
    public void playChargesMovesTheClawAsTheSecondCameraShowsAndCatches() {
        TencentYunActivity2 a = enter("room2-user", "104"); // 25 coins a game, the doll two steps right of the start
        a.findViewById(R.id.video_rl_change).performClick(); // the side camera
        start(a);
        // Starting charges 25 of the account's 100 coins, leaving 75 both on screen and on the
        // server.
        await("new balance", 10, () -> text(a, R.id.video_tv_jinbinum).equals("75"));
        assertEquals(75, StubServer.user(token).getIntValue("coin"));
        assertTrue(text(a, R.id.video_tv_daojishi).matches("[1-3]?[0-9]s")); // the 35 s turn counting down
        tap(a.findViewById(R.id.video_rl_down)); // seen from the side, "down" is the front camera's right
        tap(a.findViewById(R.id.video_rl_down));
        // The grab is a plain click; the catch shows in a dialog, and the server's dolls map
        // counts doll 4 once.
        a.findViewById(R.id.video_rl_zhua).performClick();
        assertEquals("企鹅玩偶", dialogText(R.id.snatch_success_tv_dollname2));
        assertEquals(1, StubServer.user(token).getJSONObject("dolls").getIntValue("4"));
        // The start button shows again, so another game can begin.
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_rl_start).getVisibility());
    }

    @Test
    public void theMachineIsFreeAfterEachGameSoAWatcherCanStartAndThenLeaveWithoutTheQuestion() throws Exception {
        TencentYunActivity2 a = enter("room8-user", "102"); // the doll is off the start spot
        Player other = new Player(StubServer.signIn("room8-other"));
        // Another Player plays and leaves before the user starts, and the machine info must hide
        // again before start.
        other.play("102", 2, 1); // another player's game: a miss
        other.closeBlocking();
        await("machine free", 10, () -> a.findViewById(R.id.video_ll_machineinfo).getVisibility() == View.GONE);

        start(a);
        tap(a.findViewById(R.id.video_rl_up));
        a.findViewById(R.id.video_rl_zhua).performClick();
        dialogView(R.id.snatch_fail_tv_msg2);
        await("machine free again", 10, () -> a.findViewById(R.id.video_ll_machineinfo).getVisibility() == View.GONE);
        // Back goes straight to onKeyDown, and the room finishes at once instead of asking, since
        // no game is running.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMissRaisesTheLuckAndCountsDownThenTooFewCoinsOpensTheShortcutPay() {
        TencentYunActivity2 a = enter("room3-user", "101"); // 20 coins a game, lucky machine
        // 20 coins pay for exactly one game here, so after a miss nothing is left for another.
        StubServer.setUser(token, new JSONObject().fluentPut("coin", 20));
        start(a);
        tap(a.findViewById(R.id.video_rl_up)); // one step off the doll
        a.findViewById(R.id.video_rl_zhua).performClick();
        assertEquals("差一点就抓到了，再来一次吧！", dialogText(R.id.snatch_fail_tv_msg2));
        int wait = Integer.parseInt(dialogText(R.id.snatch_fail_tv_time)); // the seconds left to play again
        // Any value from 1 to 10 passes, since the count is already running when the test reads
        // it.
        assertTrue(wait > 0 && wait <= 10);
        // The miss adds 20 to this machine's luck, shown as 20 of 100 and as +20.
        await("lucky", 10, () -> text(a, R.id.video_tv_lucky).equals("幸运保底值：20/100"));
        assertEquals("+20", text(a, R.id.video_tv_luckyadd));

        // Trying again with 0 coins opens the shortcut pay panel and a low-balance toast instead
        // of starting.
        dialogView(R.id.snatch_fail_tv_again2).performClick();
        await("shortcut pay", 10, () -> a.findViewById(R.id.video_rl_dialog2).getVisibility() == View.VISIBLE);
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());
        // The one game used all 20 coins.
        assertEquals(0, StubServer.user(token).getIntValue("coin"));
    }

    @Test
    public void aFullLuckBarTurnsStartIntoSmashingTheGlassInADiamondRoom() {
        String t = AppSession.signIn("room4-user");
        // Fills machine 105's luck bar before entering; enter then signs in again with the same
        // open id, and the test treats it as the same account.
        StubServer.setUser(t, new JSONObject().fluentPut("lucky", new JSONObject().fluentPut("105", 100)));
        TencentYunActivity2 a = enter("room4-user", "105"); // 6 diamonds a game (8 before the discount)
        assertEquals("6钻石/次", text(a, R.id.video_tv_jinbiprice));
        assertEquals("我的钻石", text(a, R.id.video_tv_cointitle));
        await("lucky", 10, () -> text(a, R.id.video_tv_lucky).equals("幸运保底值：100/100"));
        // With a full bar, start shows the glass instead of the joystick.
        a.findViewById(R.id.video_rl_start).performClick();
        View glass = a.findViewById(R.id.video_rl_smashdoll);
        assertEquals(View.VISIBLE, glass.getVisibility());
        // Five taps on the glass are what the test gives to break it.
        for (int i = 0; i < 5; i++) {
            glass.performClick();
        }
        assertEquals("独角兽", dialogText(R.id.snatch_smash_success_tv_dollname));
        // The balance falls from 10 diamonds to 4 after one 6-diamond game.
        assertEquals("4", text(a, R.id.video_tv_jinbinum));
        assertEquals(View.GONE, glass.getVisibility());
        // The bar resets to 0 after the smash.
        assertEquals("幸运保底值：0/100", text(a, R.id.video_tv_lucky));
        assertEquals(1, StubServer.user(token).getJSONObject("dolls").getIntValue("5"));
    }

    @Test
    public void shareACatchThenClaimTheClipSharePrize() {
        TencentYunActivity2 a = enter("room5-user", "103"); // 10 coins a game, the doll right under the start
        start(a);
        // Right then left brings the claw back to the start, right over this machine's doll.
        tap(a.findViewById(R.id.video_rl_right));
        tap(a.findViewById(R.id.video_rl_left));
        a.findViewById(R.id.video_rl_zhua).performClick();
        assertEquals("柴犬挂件", dialogText(R.id.snatch_success_tv_dollname2));
        // Share in the success dialog opens the share popup on the application.
        dialogView(R.id.snatch_success_tv_share2).performClick();

        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.aboutus_share_circle).performClick();
        assertFalse(share.isShowing());
        dialogView(R.id.snatch_luckydraw_iv_lucky).performClick(); // the lucky draw opened by the finished share
        assertEquals("恭喜获得10金币！", dialogText(R.id.snatch_luckydraw_success_tv_dollname2));
        assertEquals("100", text(a, R.id.video_tv_jinbinum)); // 100 - 10 + 10
        assertEquals(100, StubServer.user(token).getIntValue("coin"));
    }

    /** The text of one row's view, bound as the list binds it (the info pages show only a row or two at a time). */
    private static String rowText(RecyclerView list, int row, int id) {
        // Creates and binds a holder through the adapter itself, so rows that are not laid out can
        // still be read; the holder is never attached to the list.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(row));
        adapter.bindViewHolder(holder, row);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView listWithRows(TencentYunActivity2 a, int id) {
        RecyclerView list = a.findViewById(id);
        // Waits for an adapter with at least one item; the wait's label uses the list's toString.
        await("rows of " + list, 10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void infoTabsShowTheWeeksRankWhoCaughtTheDollAndItsPictures() throws Exception {
        Player catcher = new Player(StubServer.signIn("room6-catcher"));
        catcher.play("103", 3, 1); // a catch on machine 103 this week
        catcher.close();
        // Signing in again with the catcher's open id reads its nickName from StubServer.
        String name = StubServer.user(StubServer.signIn("room6-catcher")).getString("nickName");

        TencentYunActivity2 a = enter("room6-user", "103");
        // A TabLayout's first child is the strip holding one view per tab, so its children are
        // tapped to switch tabs.
        ViewGroup tabs = (ViewGroup) ((TabLayout) a.findViewById(R.id.tencentyun_tl_tab)).getChildAt(0);
        RecyclerView rank = listWithRows(a, R.id.dollrankweek_infoitem_rv_lists);
        int rows = rank.getAdapter().getItemCount();
        boolean ranked = false;
        // Every row except the last is searched for the catcher, because the last row holds the
        // user's own rank.
        for (int i = 0; i < rows - 1; i++) {
            ranked |= rowText(rank, i, R.id.dollrankweek_item_tv_username).equals(name);
        }
        assertTrue(ranked);
        assertEquals("未上榜\n我的排名", rowText(rank, rows - 1, R.id.dollrankweek_item_tv_minenum)); // no catch here this week

        tabs.getChildAt(1).performClick();
        // The catch record's first row names the catcher.
        assertEquals(name, rowText(listWithRows(a, R.id.pickuprecord_item_rv_lists), 0, R.id.catch_item_tv_username));

        tabs.getChildAt(2).performClick();
        assertEquals(3, listWithRows(a, R.id.wwjpickupinfo_infoitem_rv_lists).getAdapter().getItemCount()); // three pictures
        assertEquals("机器编号：103", text(a, R.id.wwjpickupinfo_infoitem_tv_eid));
    }

    @Test
    public void payPanelShowsTheDiamondAndCoinPagesAndTheFirstPayGiftOpensCheckout() {
        TencentYunActivity2 a = enter("room7-user", "101");
        // The recharge button opens the pay panel inside the room.
        a.findViewById(R.id.video_rl_chongzhi).performClick();
        await("pay panel", 10, () -> a.findViewById(R.id.video_rl_dialog2).getVisibility() == View.VISIBLE);
        // The panel shows this account's 10 diamonds.
        assertEquals("10", text(a, R.id.snatch_shortcutpay_tv_diamond));
        listWithRows(a, R.id.fragment_wwjpaydiamond_rv_list);

        a.findViewById(R.id.snatch_shortcutpay_rl_coin).performClick();
        // Tapping coin moves the pager to page 1, the coin page.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.snatch_shortcutpay_vp_viewpager)).getCurrentItem());
        a.findViewById(R.id.fragment_wwjpaycoin_tv_add).performClick();
        a.findViewById(R.id.fragment_wwjpaycoin_iv_exchange).performClick();
        dialogView(R.id.wwjpaycoin_confirm_tv_positive).performClick();
        await("exchanged", 10, () -> text(a, R.id.snatch_shortcutpay_tv_diamond).equals("0")); // ten diamonds for ten coins
        assertEquals("110", text(a, R.id.video_tv_jinbinum)); // the room's balance follows the exchange
        a.findViewById(R.id.snatch_shortcutpay_iv_close2).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.video_rl_dialog2).getVisibility());

        // The first-pay icon opens a gift dialog, and its pay button starts the checkout.
        a.findViewById(R.id.video_iv_firstpay).performClick();
        dialogView(R.id.snatch_firstpayprize_iv_pay).performClick();
        Intent order = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // The checkout must carry package 1009 and intype 4.
        assertEquals(1009, ((CommodityItem) order.getParcelableExtra("commodityItem")).getTaocanId());
        assertEquals("4", order.getStringExtra("intype"));
        // Building OrderActivity from that intent shows 60 coins.
        assertEquals("60金币", text(Robolectric.buildActivity(OrderActivity.class, order).setup().get(), R.id.order_tv_goldnum));
    }

    /**
     * Builds a player entry as the messages carry it: numeric uid, a name of 玩家 plus the uid, an
     * avatar and a client. For example, player("3") is named 玩家3, which the room later shows.
     */
    private static JSONObject player(String uid) {
        return new JSONObject().fluentPut("uid", Integer.parseInt(uid)).fluentPut("name", "玩家" + uid)
                .fluentPut("avatar", "http://www.images.example/head/" + uid + ".png").fluentPut("client", "android");
    }

    /** Collects the room's refresh events for the home lists. */
    public static class Refreshes {
        /**
         * A copy-on-write list, so the test can poll it while events are added.
         */
        final List<EventItem> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEventMainThread(EventItem item) {
            got.add(item);
        }
    }

    @Test
    public void serverMessagesMapToWhatTheRoomShows() throws Exception {
        // Port 18898; the other FakeSocket test uses 18897.
        TencentYunActivity2 a = enter("rule1-user", "101", new FakeSocket(18898));
        // fake.codes records each code the app sends; code 1 shows that the room has entered.
        await("enter room", 10, () -> fake.codes.contains(1));
        // 11004 sets the room's players: three listed, with a count of 3.
        fake.say("code", 11004, "player", null, "player_count", 3,
                "players", new JSONArray().fluentAdd(player("1")).fluentAdd(player("2")).fluentAdd(player("3")));
        await("watchers", 10, () -> text(a, R.id.video_tv_peoplenum).equals("3 人围观"));
        // With three players, the third slot shows and the fourth stays invisible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_iv_waituser3).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.video_iv_waituser4).getVisibility());
        // 11003 with leave false adds player 4 and raises the count to 4.
        fake.say("code", 11003, "room_player", player("4"), "leave", false, "player_count", 4);
        await("joined", 10, () -> a.findViewById(R.id.video_iv_waituser4).getVisibility() == View.VISIBLE);
        // 11003 with leave true removes player 1, so the count is 3 again and slot four hides.
        fake.say("code", 11003, "room_player", player("1"), "leave", true, "player_count", 3);
        await("left", 10, () -> text(a, R.id.video_tv_peoplenum).equals("3 人围观"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.video_iv_waituser4).getVisibility());

        fake.say("code", 11005, "player", player("2"), "mid", 9); // another machine's game
        // mid 1 matches this room, so player 3 is shown at the machine.
        fake.say("code", 11005, "player", player("3"), "mid", 1);
        await("player", 10, () -> text(a, R.id.tencentyun_tv_username).equals("玩家3"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_ll_machineinfo).getVisibility());

        fake.say("code", 11007, "coin", 77); // a coin room keeps the balance as coins
        await("balance", 10, () -> text(a, R.id.video_tv_jinbinum).equals("77"));
        assertEquals("77", a.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("coin", ""));

        fake.say("code", 11001, "err_code", 110001); // not an error the app knows: nothing shows
        // 110002 opens the shortcut pay panel with one toast; a count of one proves that 110001
        // showed none.
        fake.say("code", 11001, "err_code", 110002);
        await("shortcut pay", 10, () -> a.findViewById(R.id.video_rl_dialog2).getVisibility() == View.VISIBLE);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("余额不足，请充值", ShadowToast.getTextOfLatestToast());

        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // 11009 with mid 1 and status 1 is expected to post one EventItem; the subscriber is
        // registered only around this step.
        fake.say("code", 11009, "mid", 1, "status", 1);
        await("refresh event", 10, () -> !refreshes.got.isEmpty());
        EventBus.getDefault().unregister(refreshes);
        assertEquals("homevideo_refresh", refreshes.got.get(0).getMsg());
        assertEquals(1, refreshes.got.get(0).getPos());
        // pos is expected to equal mid and dollNum to equal status.
        assertEquals(1, refreshes.got.get(0).getDollNum());
    }

    /**
     * Returns the codes sent since index from, keeping only 3 to 11; the tail is copied first, so
     * the stream reads a fixed list while codes keep arriving.
     */
    private List<Integer> sent(int from) {
        return new ArrayList<>(fake.codes.subList(from, fake.codes.size())).stream()
                .filter(c -> c >= 3 && c <= 11).collect(Collectors.toList());
    }

    @Test
    public void joystickCodesFollowTheCameraAGrabNeedsAMoveAndTheTurnEndsWhenTheCountRunsOut() throws Exception {
        TencentYunActivity2 a = enter("rule2-user", "101", new FakeSocket(18897));
        await("enter room", 10, () -> fake.codes.contains(1));
        // 11005 naming this user's own uid on mid 1 starts the user's game without pressing start.
        fake.say("code", 11005, "player", player(a.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("uid", "")), "mid", 1);
        await("count before the game", 10, () -> a.findViewById(R.id.video_rl_graybg).getVisibility() == View.VISIBLE);
        // Codes sent from here on are the ones checked below.
        int from = fake.codes.size();
        tap(a.findViewById(R.id.video_rl_down)); // the joystick is shut during the count
        awaitJoystick(a);
        a.findViewById(R.id.video_rl_zhua).performClick(); // no move yet: no grab
        // Each button sends one code on press and the next on release.
        int[] buttons = {R.id.video_rl_down, R.id.video_rl_up, R.id.video_rl_left, R.id.video_rl_right};
        for (int b : buttons) {
            tap(a.findViewById(b));
        }
        a.findViewById(R.id.video_rl_change).performClick();
        for (int b : buttons) {
            tap(a.findViewById(b));
        }
        long t = SystemClock.uptimeMillis(); // a press that is taken away, not lifted, releases too
        a.findViewById(R.id.video_rl_down).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        a.findViewById(R.id.video_rl_down).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        a.findViewById(R.id.video_rl_zhua).performClick();
        await("grab", 10, () -> fake.codes.contains(11));
        // Front camera: down, up, left, right give 3 4, 7 8, 9 10, 5 6. After the switch the same
        // buttons give 5 6, 9 10, 3 4, 7 8. The cancelled down adds 5 6, then the grab sends 11.
        // The tap during the count and the early grab add nothing.
        assertEquals(Arrays.asList(3, 4, 7, 8, 9, 10, 5, 6, 5, 6, 9, 10, 3, 4, 7, 8, 5, 6, 11), sent(from));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(36)); // the 35 s turn runs out
        // Once the looper runs past the turn, start shows again and the joystick and countdown
        // hide.
        await("turn over", 10, () -> a.findViewById(R.id.video_rl_start).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.video_rl_zhua).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.video_tv_daojishi).getVisibility());
    }
}
