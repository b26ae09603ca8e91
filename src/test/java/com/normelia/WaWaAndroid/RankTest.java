/*
 * Covers the rank screens with a stub server and a stub game socket. catchOne plays a game until
 * the server reports a hit, so the player has a score to rank. loadDollConfig fills the static
 * doll list that names first-place gifts, and open waits until the rank tabs exist. Tests then
 * read the day, yesterday and week ranks, the go-home event, the unranked state and a refused
 * sign-in. They also cover screens built directly by intent or as a hosted fragment. The text
 * helpers return empty for views not yet inflated, so they can be polled.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.ActiveRankActivity;
import com.normelia.WaWaAndroid.activity.DailyTaskListActivity;
import com.normelia.WaWaAndroid.activity.HourRankActivity;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.fragment.WeekPayRankFragment;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.ConstantUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.plugins.RxJavaPlugins;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The rank page (ActiveRankActivity): the day rank with yesterday's, the week rank, going home; the
 * hour rank and the week pay rank, which nothing in the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    /** Plays one game on machine 103 (its doll lies where the claw starts) and grabs: a catch now. */
    private static void catchOne(String token) {
        // Frames arrive on OkHttp's socket thread while await polls on the test thread, hence a
        // concurrent list.
        List<String> frames = new CopyOnWriteArrayList<>();
        WebSocket ws = new OkHttpClient().newWebSocket(new Request.Builder().url("wss://api.app.example:8899/game").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        frames.add(text);
                    }
                });
        // Sent in this order: the token frame first, then the frames choosing machine 103 and
        // starting play, and the grab last.
        ws.send("{\"code\":101,\"phpToken\":\"" + token + "\"}");
        ws.send("{\"code\":1,\"data\":{\"mid\":3}}");
        ws.send("{\"code\":2,\"v_id\":103}");
        ws.send("{\"code\":11}");
        // A frame with hit 1 is the catch. The socket then closes with the normal status 1000.
        await("the catch", 10, () -> frames.toString().contains("\"hit\":1"));
        ws.close(1000, null);
    }

    /** The dolls of allconfig, as the main tabs keep them (the gifts are named from them). */
    private static void loadDollConfig() {
        // The list is static and shared across tests, so it is cleared first to avoid duplicate
        // entries.
        ConstantUtil.ALLCONFIG_DOLLINFOLIST.clear();
        // Reads allconfig through the stub and keeps only did, name and a full webp picture URL
        // for each doll.
        for (Object o : AppSession.call("http://www.clawapp.example/config/allconfig_1.json", null).getJSONObject("ret").getJSONArray("doll")) {
            AllconfigDollInfoItem item = new AllconfigDollInfoItem();
            item.setDid(((JSONObject) o).getString("did"));
            item.setName(((JSONObject) o).getString("name"));
            item.setPic("http://www.clawapp.example" + ((JSONObject) o).getString("pic") + ".webp");
            ConstantUtil.ALLCONFIG_DOLLINFOLIST.add(item);
        }
    }

    private static ActiveRankActivity open(int daytype) {
        ActivityController<ActiveRankActivity> c = Robolectric.buildActivity(ActiveRankActivity.class,
                new Intent().putExtra("daytype", daytype)).setup();
        TabLayout tabs = c.get().findViewById(R.id.activerank_tl_tabs);
        // The tabs appear only once rank data has arrived; a refused sign-in leaves none, as a
        // later test shows.
        await("the rank tabs", 10, () -> tabs.getTabCount() == 2);
        return c.get();
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        View v = root.findViewById(id);
        // Returns empty instead of failing, so await can poll headers of fragments that are not
        // built yet.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static String nickName() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("nickName", "");
    }

    @Test
    public void rankPageShowsTheDayRankYesterdaysAndTheWeekRankWithOwnPlaceAndGifts() {
        // One catch gives this player a day and a week score of 1.
        catchOne(AppSession.signIn("rank-catcher"));
        loadDollConfig();
        ActiveRankActivity a = open(0);
        TabLayout tabs = a.findViewById(R.id.activerank_tl_tabs);
        assertEquals("每日排行", tabs.getTabAt(0).getText().toString());
        assertEquals("周排行", tabs.getTabAt(1).getText().toString());
        ViewPager pager = a.findViewById(R.id.activerank_vp_pager);
        assertEquals(0, pager.getCurrentItem());

        // The player's own score appearing marks today's data as loaded.
        await("today's rank", 10, () -> text(a, R.id.dayrank_header_tv_minejifen).equals("今日成绩：1"));
        assertEquals(nickName(), text(a, R.id.dayrank_header_tv_name));
        assertEquals("（今日抓中娃娃最多排名）", text(a, R.id.dayrank_header_tv_info));
        // The place is parsed from the header. Row 0 of the list is a header, so place N sits at
        // row N.
        int place = Integer.parseInt(text(a, R.id.dayrank_header_tv_minenum).replace("我的排名：", ""));
        RecyclerView day = a.findViewById(R.id.dayrankfragment_rv_lists);
        View mine = ListRows.row(day, place);
        assertEquals(nickName(), text(mine, R.id.activeranklist_item_tv_name));
        assertEquals("1", text(mine, R.id.activeranklist_item_tv_dollnum));
        assertEquals(" 娃娃积分", text(mine, R.id.activeranklist_item_tv_dollnummsg));
        // The first place's row shows a doll name from the config loaded above, not a score.
        assertEquals("独角兽", text(ListRows.row(day, 1), R.id.activeranklist_item_tv_jifennum)); // the first place's doll

        // The dialog shows yesterday's list as loaded so far: a user who taps too early reopens it.
        Dialog[] opened = new Dialog[1];
        // Each try taps the yesterday button and keeps the dialog only if its list already has one
        // entry. Otherwise it is dismissed, so the next try opens a fresh one.
        await("yesterday's rank", 10, () -> {
            a.findViewById(R.id.dayrank_header_tv_yesday).performClick();
            opened[0] = ShadowDialog.getLatestDialog();
            RecyclerView list = opened[0].findViewById(R.id.yesdialog_rv_lists);
            if (list.getAdapter().getItemCount() == 1) {
                return true;
            }
            opened[0].dismiss();
            return false;
        });
        Dialog yesterday = opened[0];
        RecyclerView yes = yesterday.findViewById(R.id.yesdialog_rv_lists);
        assertEquals("抓抓乐", text(ListRows.row(yes, 0), R.id.yesranklist_item_tv_name));
        yesterday.findViewById(R.id.yesdialog_iv_close).performClick();
        assertTrue(!yesterday.isShowing());

        // Switching tabs shows the week rank, where the same catch scores 1.
        pager.setCurrentItem(1);
        await("the week's rank", 10, () -> text(a, R.id.weekbigrank_header_tv_minejifen).equals("我的成绩：1"));
        place = Integer.parseInt(text(a, R.id.weekbigrank_header_tv_minenum).replace("我的排名：", ""));
        mine = ListRows.row(a.findViewById(R.id.weekbigrankfragment_rv_lists), place);
        assertEquals(nickName(), text(mine, R.id.activeranklist_item_tv_name));
        assertEquals(" 积分", text(mine, R.id.activeranklist_item_tv_dollnummsg));
    }

    /**
     * Collects the messages of EventItems delivered while registered. A concurrent list is used in
     * case delivery happens off the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEventMainThread(EventItem item) {
        events.add(item.getMsg());
    }

    @Test
    public void goingToCatchFromTheWeekRankClosesThePageAndSendsTheAppHome() {
        AppSession.signIn("rank-go-home");
        // The pager opens on the week tab, index 1.
        ActiveRankActivity a = open(1); // any day type but 0 opens the week rank
        assertEquals(1, ((ViewPager) a.findViewById(R.id.activerank_vp_pager)).getCurrentItem());
        await("the week's rank", 10, () -> text(a, R.id.weekbigrank_header_tv_minenum).length() > 0);
        // Registered only around the click, and unregistered in finally so this instance never
        // stays subscribed across tests.
        EventBus.getDefault().register(this);
        try {
            a.findViewById(R.id.weekbigrank_header_tv_go).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertTrue(a.isFinishing());
        assertTrue(events.contains("activerank_gohome"));
    }

    @Test
    public void aPlayerWithNoCatchIsNotRankedAndEachRankShowsItsRules() {
        AppSession.signIn("rank-idle");
        ActiveRankActivity a = open(0);
        // The header fills once the rank loads. A player with no catch shows as unranked with a
        // score of 0.
        await("today's rank", 10, () -> text(a, R.id.dayrank_header_tv_minenum).length() > 0);
        assertEquals("我的排名：未上榜", text(a, R.id.dayrank_header_tv_minenum));
        assertEquals("今日成绩：0", text(a, R.id.dayrank_header_tv_minejifen));
        a.findViewById(R.id.dayrank_header_tv_rule).performClick();
        // Each rank's rule button opens a dialog titled for that rank.
        assertEquals("今日抓中榜活动规则", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ruledialog_tv_title));

        // The week tab is not selected, but a ViewPager keeps the adjacent page built, so its
        // header fills too.
        await("the week's rank", 10, () -> text(a, R.id.weekbigrank_header_tv_minenum).length() > 0);
        assertEquals("我的排名：未上榜", text(a, R.id.weekbigrank_header_tv_minenum));
        assertEquals("我的成绩：0", text(a, R.id.weekbigrank_header_tv_minejifen));
        a.findViewById(R.id.weekbigrank_header_tv_rule).performClick();
        assertEquals("周大神榜活动规则", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ruledialog_tv_title));
    }

    @Test
    public void aRefusedSignInLeavesTheRankPageLoadingWithTheServersWord() {
        // commit writes synchronously, so the activity reads the unknown token when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("wwj_login", Context.MODE_PRIVATE).edit()
                .putString("userToken_wwj", "no-such-token").commit();
        ActiveRankActivity a = Robolectric.buildActivity(ActiveRankActivity.class).setup().get();
        await("the refusal", 10, () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The loading view stays up and no tabs are added.
        assertEquals(View.VISIBLE, a.findViewById(R.id.activerank_ll_loading).getVisibility());
        assertEquals(0, ((TabLayout) a.findViewById(R.id.activerank_tl_tabs)).getTabCount());
    }

    @Test
    public void hourRankAndWeekPayRankOpenByIntentAndShowWhatTheyLoad() {
        AppSession.signIn("rank-hour");
        HourRankActivity hour = Robolectric.buildActivity(HourRankActivity.class).setup().get();
        // The loading view hides once the hour rank reply has arrived.
        await("the hour's rank", 10, () -> hour.findViewById(R.id.hourrank_ll_loading).getVisibility() == View.GONE);
        hour.findViewById(R.id.hourrank_tv_dailytask).performClick();
        assertEquals(DailyTaskListActivity.class.getName(), shadowOf(hour).getNextStartedActivity().getComponent().getClassName());
        hour.findViewById(R.id.hourrank_iv_back).performClick();
        assertTrue(hour.isFinishing());
        // closed before its reply arrives: the late reply touches none of its views (an error there ends the app)
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors RxJava cannot deliver, instead of passing them to the default handler,
        // which would end the process.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // Destroyed right after create, before its request can answer.
            Robolectric.buildActivity(HourRankActivity.class).create().destroy();
            // Gives the late reply two seconds to arrive.
            long late = System.currentTimeMillis() + 2000;
            await("the late reply", 10, () -> System.currentTimeMillis() > late);
        } finally {
            // Null restores RxJava's default error handling for later tests.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals("[]", crashes.toString());

        // A bare FragmentActivity hosts the fragment. commitNow adds it synchronously, so its view
        // exists on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WeekPayRankFragment weekPay = new WeekPayRankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, weekPay).commitNow();
        assertTrue(weekPay.getView().isShown());
    }
}
