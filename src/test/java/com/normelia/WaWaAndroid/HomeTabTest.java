/*
 * Robolectric tests of the home tab inside the main tabs, run against the stub server. Each test
 * signs in a new player through openHome and waits until the home pages have loaded. It then
 * clicks views and checks shown text, the screens that get started, dialogs, toasts and the stub
 * server's user record. The main activity is kept in a field so tests can reach the tag fragments
 * and tab views through Screens, and tearDown closes the main screens after each test. Waits poll
 * with a ten-second limit because pages and dialogs fill in after the layout.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normelia.WaWaAndroid.activity.MineEmailActivity;
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.activity.SearchActivity;
import com.normelia.WaWaAndroid.activity.TabMainActivity;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.fragment.HomeOtherFragment;
import com.normelia.WaWaAndroid.fragment.HomeRecoFragment;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The home tab (HomeFragment2, HomeRecoFragment, HomeOtherFragment) in the main tabs. */
@RunWith(RobolectricTestRunner.class)
/** A tall screen, so the whole recommended page is laid out at once. */
@Config(qualifiers = "w400dp-h3000dp")
public class HomeTabTest {

    /**
     * Set by openHome; later steps find the recommended and tag fragments and the tab bar through
     * it.
     */
    private TabMainActivity main;
    /**
     * The signed-in player's token, used to read coin and sign-in counts from the stub server's
     * record for this player.
     */
    private String token;

    @Before
    public void setUp() {
        // Runs before every test so that sign-in and the page loads have a server to reach.
        StubServer.ensureStarted();
    }

    @After
    public void tearDown() {
        // Closes the main screens that openHome opened, so the next test does not start with them
        // still open.
        Screens.closeMains();
    }

    /** A new player's main tabs, once the home tab's pages are in. */
    private View openHome(String openId) {
        // Sign-in comes first, so the main tabs open with a session that their page loads can use.
        token = AppSession.signIn(openId);
        main = Screens.openMain();
        View home = main.findViewById(R.id.tabmain_fl_container);
        // The home pages count as loaded once this heading appears in the container's text;
        // asserting earlier would read a page that is still empty.
        await("the home pages", 10, () -> Screens.texts(home).contains("新品上架"));
        return home;
    }

    /**
     * Depth-first count of views carrying the given id in the subtree, the root included; a view
     * that is not a group contributes only itself, so a group holding two matching leaves gives 2.
     */
    private static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), id);
        }
        return n;
    }

    @Test
    public void homeShowsMachinesByTagThemesBannersAndActs() {
        View home = openHome("home-pages");
        String shown = Screens.texts(home);
        for (String part : new String[]{"首页", "热门", "新品", "签到", "首充礼包", "每日任务", "特惠娃娃", "热门专题", "独角兽", "扭蛋星星"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // Exactly two theme items must be laid out in the recommended page's view tree.
        assertEquals("the themes' pictures", 2, count(Screens.shown(main, HomeRecoFragment.class).getView(), R.id.homerecosubjectlist_rl_item));
        TabLayout tabs = main.findViewById(R.id.home_tl_tab);
        // Index 2 is the third tab of the tag bar; selecting it swaps in that tag's page, which is
        // then looked up through the main activity.
        tabs.getTabAt(2).select();
        // The lookaheads require both named machines to be on the page and the third to be absent,
        // in any order; (?s) lets the dot match across the newlines that join the texts.
        await("the 新品 tag's page", 10, () -> Screens.shown(main, HomeOtherFragment.class) != null && Screens.texts(Screens.shown(main, HomeOtherFragment.class).getView()).matches("(?s)(?=.*企鹅玩偶)(?=.*扭蛋星星)(?!.*小熊公仔).*"));

        main.findViewById(R.id.home_rl_search).performClick();
        // Each click is checked right after it happens, against the class of the screen it
        // started.
        assertEquals(SearchActivity.class.getName(), Screens.startedClass());
        main.findViewById(R.id.home_rl_message).performClick();
        assertEquals(MineEmailActivity.class.getName(), Screens.startedClass());
    }

    /** A new player gets the sign-in dialog; the second tap on the plain sign-in signs day 1, then the share box opens. */
    @Test
    public void dailySignInThenTheShareBoxPrize() throws Exception {
        openHome("home-sign");
        await("the sign-in dialog", 10, () -> Screens.dialogWith("每日签到") != null);
        Dialog sign = Screens.dialogWith("每日签到");
        // Coins are read before signing in so that the day-one reward is checked as a difference,
        // whatever balance the new player starts with.
        int coins = StubServer.user(token).getIntValue("coin");
        // The first tap on the plain sign-in only shows a confirming toast and does not sign.
        sign.findViewById(R.id.loginaward2_rl_logindef).performClick();
        assertEquals("确定要普通签到吗？1元签到简直划算到爆啊！", ShadowToast.getTextOfLatestToast());
        // The second tap confirms; the sign-in count reaching 1 marks the server's update, after
        // which the coins must be 5 higher.
        sign.findViewById(R.id.loginaward2_rl_logindef).performClick();
        await("day 1 signed", 10, () -> StubServer.user(token).getIntValue("signDays") == 1);
        assertEquals(coins + 5, StubServer.user(token).getIntValue("coin"));
        await("the share box", 10, () -> Screens.dialogWith("分享开礼盒") != null);

        Dialog box = Screens.dialogWith("分享开礼盒");
        // Opening the box before sharing is refused with a toast.
        box.findViewById(R.id.sharegift_iv_lucky).performClick();
        assertEquals("请先分享哦~", ShadowToast.getTextOfLatestToast());
        // The share counts as done for the box, which then shows its completed state.
        box.findViewById(R.id.sharegift_rl_weixin).performClick();
        await("the box after the share", 10, () -> Screens.dialogWith("已完成") != null);
        // Coins are read again after the sign-in reward so that the box prize is measured on its
        // own: 10 more.
        coins = StubServer.user(token).getIntValue("coin");
        Screens.dialogWith("已完成").findViewById(R.id.sharegift_iv_lucky).performClick();
        await("the prize", 10, () -> Screens.dialogWith("恭喜获得10金币") != null);
        assertEquals(coins + 10, StubServer.user(token).getIntValue("coin"));
    }

    @Test
    public void firstPayAndOneYuanSignInOffersGoToCheckout() {
        View home = openHome("home-offers");
        await("the sign-in dialog", 10, () -> Screens.dialogWith("每日签到") != null);
        // awaitStarted returns the intent of the screen this click starts; its extras carry the
        // checkout's commodity and its entry type.
        Screens.dialogWith("每日签到").findViewById(R.id.loginaward2_rl_login1).performClick();
        Intent order = Screens.awaitStarted("the one-yuan checkout");
        CommodityItem item = order.getParcelableExtra("commodityItem");
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(103, item.getTaocanId());
        assertEquals(1.0, item.getMoney(), 0);
        assertEquals("7", order.getStringExtra("intype"));

        // The dialog covers the home page, so it is dismissed before the tag row underneath it is
        // tapped.
        Screens.dialogWith("每日签到").dismiss();
        // Adapter position 1 of the tag list is expected to be the first-pay tag; the label is
        // checked before the click.
        View firstPayTag = ((RecyclerView) home.findViewById(R.id.homerecotag_rv_lists)).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("首充礼包", ((TextView) firstPayTag.findViewById(R.id.tagitem_tv_msg)).getText().toString());
        firstPayTag.performClick();
        // The first-pay offer opens as a dialog and is taken as the latest dialog shown.
        Dialog firstPay = ShadowDialog.getLatestDialog();
        firstPay.findViewById(R.id.snatch_firstpayprize_iv_pay).performClick();
        order = Screens.awaitStarted("the first-pay checkout");
        item = order.getParcelableExtra("commodityItem");
        assertEquals(1009, item.getTaocanId());
        assertEquals(3.0, item.getShowMoney(), 0);
        assertEquals("3", order.getStringExtra("intype"));
        // The lookup defaults to true, so only an explicit false extra passes this check.
        assertFalse(order.getBooleanExtra("ish5", true));
    }
}
