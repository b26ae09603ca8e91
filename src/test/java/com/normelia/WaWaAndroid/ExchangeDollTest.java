/*
 * Covers exchanging dolls on the detail screen, where owned dolls are picked until a points target
 * is met, then the exchange tab's sort popup and the full-size picture screen. open() builds the
 * detail screen's extras from the server's dollExchangeInfo response, the way the tab's adapter
 * does. A Tab subscriber on the default EventBus captures the success event the screen posts. Each
 * test starts with four of doll 1 and one of doll 3. tearDown unregisters the subscriber, destroys
 * the screen and closes main screens so that nothing reaches the next test.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.DollTestUtil.dolls;
import static com.normelia.WaWaAndroid.DollTestUtil.text;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.ExchangeDollInfoActivity;
import com.normelia.WaWaAndroid.activity.ShowImgActivity;
import com.normelia.WaWaAndroid.activity.TabMainActivity;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.fragment.ExchangeDollEquipFragment;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.UIUtils;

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

import java.util.ArrayList;

/** Exchanging owned dolls for another (ExchangeDollInfoActivity) and the doll's picture (ShowImgActivity). */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDollTest {

    /** Stands for the exchange tab, which waits for the result. */
    public static class Tab {
        /**
         * Raw JSON of the exchange result, taken from the event's hint; it stays null until a
         * success event arrives.
         */
        String result;

        /**
         * With no threadMode given, EventBus runs this on the posting thread.
         */
        @Subscribe
        public void onEventMainThread(EventItem item) {
            // Other messages are ignored so that unrelated posts cannot overwrite the result.
            if (item.getMsg().equals("exchangedollinfo_exchange_success")) {
                result = item.getHint();
            }
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Tab tab = new Tab();
    private String token;
    private ActivityController<ExchangeDollInfoActivity> controller;

    @Before
    public void setUp() {
        // Four of doll 1 plus one of doll 3 gives the five grid cells open() waits for, one per
        // owned copy: cells 0-3 are doll 1 and cell 4 is doll 3.
        token = DollTestUtil.signIn("exchange", dolls("1", 4, "3", 1));
        // Registered before any screen opens so that no success event is missed.
        EventBus.getDefault().register(tab);
    }

    @After
    public void tearDown() {
        // Unregistered first so events from a later test never reach this instance.
        EventBus.getDefault().unregister(tab);
        if (controller != null) {
            controller.destroy();
        }
        Screens.closeMains();
    }

    /** Opens a position as ExchangeDollFragmentAdapter does, with the items the tab builds from dollExchangeInfo. */
    private ExchangeDollInfoActivity open(String positionId) {
        // One call returns both the exchange positions and the player's owned dolls.
        JSONObject ret = AppSession.call("http://wx.api.clawgame.example/?c=dollexchange&a=dollExchangeInfo",
                new JSONObject().fluentPut("userToken", token)).getJSONObject("ret");
        JSONObject position = ret.getJSONObject("exchangeInfoData").getJSONObject("list").getJSONObject(positionId);
        // The first did picks the config entry that is shown; the full list goes along so the
        // screen can switch between the position's dolls, as the size switch does.
        ArrayList<String> dids = new ArrayList<>(position.getJSONArray("dids").toJavaList(String.class));
        AllconfigDollInfoItem item = UIUtils.getConfigDollInfo(context, dids.get(0));
        item.setPositionId(positionId);
        item.setExchangeNum(position.getIntValue("stock"));
        item.setSortId(position.getString("sortId"));
        item.setCateId(position.getString("cateId"));
        item.setList_dids(dids);
        ArrayList<AllconfigDollInfoItem> mine = new ArrayList<>();
        JSONObject owned = ret.getJSONObject("WaWaProxy").getJSONObject("dolls");
        // Owned dolls arrive as did to count and are passed one entry per did with its count; the
        // screen expands counts into one cell per copy.
        for (String did : owned.keySet()) {
            AllconfigDollInfoItem doll = UIUtils.getConfigDollInfo(context, did);
            doll.setMineNum(owned.getIntValue(did));
            mine.add(doll);
        }
        controller = Robolectric.buildActivity(ExchangeDollInfoActivity.class, new Intent(context, ExchangeDollInfoActivity.class)
                .putExtra("exchangeDollItem", item).putParcelableArrayListExtra("mineDolls", mine)).setup();
        GridView grid = controller.get().findViewById(R.id.exchangedollinfo_gv_minedolls);
        // Taps before all five cells exist would hit missing children.
        await("my dolls", 5, () -> grid.getChildCount() == 5);
        return controller.get();
    }

    private static String tap(ExchangeDollInfoActivity activity, int... cells) {
        // Runs pending main-thread work so the grid's children exist and earlier clicks have
        // settled; the return value is the chosen-over-needed points label.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.exchangedollinfo_gv_minedolls);
        for (int cell : cells) {
            grid.getChildAt(cell).performClick();
        }
        return text(activity, R.id.exchangedollinfo_tv_jifen);
    }

    @Test
    public void exchangeSpendsTheChosenDollsAndPostsTheResultForTheTab() {
        ExchangeDollInfoActivity activity = open("1");
        assertEquals("兔子抱枕", text(activity, R.id.exchangedollinfo_tv_exchangedollname));
        // Four doll-1 copies at 10 points each give 40 against 35 needed; going over the target is
        // accepted.
        assertEquals("40/35", tap(activity, 0, 1, 2, 3));
        activity.findViewById(R.id.exchangedollinfo_tv_submit).performClick();
        // Submit only opens a confirm dialog; the exchange is sent from its positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.exchangedollinfo_confirmdialog_tv_positive).performClick();
        await("the exchange", 10, activity::isFinishing);

        assertEquals("合成成功", ShadowToast.getTextOfLatestToast());
        // Every chosen copy is spent, not just enough to reach 35: all four doll-1 copies go, the
        // unpicked doll 3 stays and doll 2 is added.
        assertEquals(dolls("3", 1, "2", 1), StubServer.user(token).getJSONObject("dolls"));
        // The tab receives the same doll map inside the event's JSON.
        assertEquals(dolls("3", 1, "2", 1), JSON.parseObject(tab.result).getJSONObject("ret").getJSONObject("WaWaProxy").getJSONObject("dolls"));
    }

    @Test
    public void pointsSumTheChosenDollsAndSubmitWantsTheFullSum() {
        ExchangeDollInfoActivity activity = open("1");
        assertEquals("0/35", text(activity, R.id.exchangedollinfo_tv_jifen));
        // Cell 0 (doll 1, 10 points) plus cell 4 (doll 3, 6 points) gives 16; tapping cell 0 again
        // deselects it and leaves 6.
        assertEquals("16/35", tap(activity, 0, 4));
        assertEquals("6/35", tap(activity, 0));
        activity.findViewById(R.id.exchangedollinfo_tv_submit).performClick();
        // Below the target, submit gives only a toast and no confirm dialog.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        assertEquals("25cm", text(activity, R.id.exchangedollinfo_tv_size2));
        // Switching size moves to another doll of the position and clears the choice: one doll-1
        // copy then reads 10/35, not 16/35.
        activity.findViewById(R.id.exchangedollinfo_tv_size2).performClick();
        assertEquals("企鹅玩偶", text(activity, R.id.exchangedollinfo_tv_exchangedollname));
        assertEquals("10/35", tap(activity, 3));
        assertFalse(activity.isFinishing());
        // Nothing was submitted, so the server's dolls are unchanged.
        assertEquals(dolls("1", 4, "3", 1), StubServer.user(token).getJSONObject("dolls"));
    }

    /** The exchange tab's page shown, once {@code choice} is tapped in its 排序 popup. */
    private static RecyclerView sortBy(TabMainActivity main, int choice) {
        main.findViewById(R.id.fragment_exchangedoll_ll_titlemenu).performClick();
        // Taken as the application's latest popup, so no other popup may open between the menu
        // click and this read.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(choice).performClick();
        // Lets the re-sort and redraw finish before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return Screens.shown(main, ExchangeDollEquipFragment.class).getView().findViewById(R.id.fragment_exchangedoll_equip_rv_lists);
    }

    private static String rowText(RecyclerView list, int pos, int id) {
        return ((TextView) ListRows.row(list, pos).findViewById(id)).getText().toString();
    }

    @Test
    public void sortPopupOrdersThePageShownAndItsHeaderMarksTheChoice() {
        TabMainActivity main = Screens.openMain();
        // The invite area gets its click listener only once the main data has loaded; here its
        // click is what brings up the exchange page.
        await("the main data", 10, () -> main.findViewById(R.id.tabmain_rl_invite).hasOnClickListeners());
        main.findViewById(R.id.tabmain_rl_invite).performClick();
        await("the exchange page", 10, () -> Screens.shows(main, ExchangeDollEquipFragment.class, "小熊公仔"));
        RecyclerView page = sortBy(main, R.id.exchangedoll_pop_tv_jifenmax);
        // Row 0 is the page header, so row 1 holds the first doll after the sort by highest
        // points.
        assertEquals("独角兽", rowText(page, 1, R.id.exchangedoll_recyitem_tv_roomname));
        TextView points = ListRows.row(page, 0).findViewById(R.id.exchangedoll_equip_header_tv_sortcompound);
        // The header marks the chosen sort by drawing its label in rgb(242, 57, 119).
        assertEquals(Color.rgb(242, 57, 119), points.getCurrentTextColor());
        // the default order, which a missed choice leaves, never puts the cheapest first
        assertEquals("小熊公仔", rowText(sortBy(main, R.id.exchangedoll_pop_tv_jifenmin), 1, R.id.exchangedoll_recyitem_tv_roomname));
    }

    @Test
    public void theDollsPictureOpensLargeAndClosesOnATap() {
        ExchangeDollInfoActivity activity = open("2");
        activity.findViewById(R.id.exchangedollinfo_iv_exchangedollimg).performClick();
        // The tap passes the big picture's URL as imgurl, and the picture screen is then built
        // from that same intent.
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.clawapp.example/wawapic/big/doll/1.webp", big.getStringExtra("imgurl"));
        ShowImgActivity show = Robolectric.buildActivity(ShowImgActivity.class, big).setup().get();
        ImageView image = show.findViewById(R.id.showimg_iv_img);
        // The tap check only makes sense once the loaded image has set a drawable.
        await("the picture", 10, () -> image.getDrawable() != null);
        image.performClick();
        assertTrue(show.isFinishing());
    }
}
