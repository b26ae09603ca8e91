/*
 * Robolectric tests of the machine list screens (new machines, the disco list, search, subjects
 * and catch history), run against the stub server. signInAndLoadHome repeats the home tab's load,
 * filling ConstantUtil's static machine and theme lists and the saved machine types that these
 * screens' contents follow, and each test calls it first. Cards are found by their name text among
 * the laid-out rows, and a click is checked through the intent its activity started. Machine state
 * comes over WsManager sockets: one player's game frames change a machine's state on the server,
 * and a listener on another socket turns the state frames into EventBus events that the open list
 * follows.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.DiscoListActivity;
import com.normelia.WaWaAndroid.activity.HistoryListActivity;
import com.normelia.WaWaAndroid.activity.NewListActivity;
import com.normelia.WaWaAndroid.activity.SearchActivity;
import com.normelia.WaWaAndroid.activity.SubjectInfoActivity;
import com.normelia.WaWaAndroid.activity.SubjectListActivity;
import com.normelia.WaWaAndroid.activity.TencentYunActivity2;
import com.normelia.WaWaAndroid.activity.VirtualHomeH5Activity;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeH5EquipItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.wsmanager.WsManager;
import com.normelia.WaWaAndroid.wsmanager.listener.WsStatusListener;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** New machines, the disco list, search, subjects and catch history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MachineListsTest {

    /**
     * The Robolectric application, used for intents and shared preferences.
     */
    private Context context;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Runs before every test so that sign-in, list loads and sockets have a server to reach.
        context = RuntimeEnvironment.getApplication();
    }

    // ------------------------------------------------------------ the app's own loads, as its screens make them

    /**
     * Signs in, then the home tab's load (HomeFragment2.initData): allVirtualListTag into ConstantUtil's
     * machines and themes and the saved machine types. Returns the token.
     */
    static String signInAndLoadHome(Context context, String openId) {
        // Signs in first, because the list request carries the new token.
        String token = AppSession.signIn(openId);
        JSONObject ret = AppSession.call("http://arproxy.api.dollgame.example/?c=api&a=allVirtualListTag",
                new JSONObject().fluentPut("userToken", token).fluentPut("client", "android_v1")).getJSONObject("ret");
        // The static list is cleared first so that machines from an earlier test's load do not
        // remain in it.
        ConstantUtil.ALLEQUIPLIST.clear();
        for (Object o : ret.getJSONArray("list")) {
            JSONObject j = (JSONObject) o;
            HomeEquipItem e = new HomeEquipItem();
            e.setEid(j.getString("eid"));
            e.setMid(j.getString("mid"));
            e.setName(j.getString("name"));
            // pic comes back as a path and is prefixed with the image host.
            e.setPic("http://www.dollgame.example" + j.getString("pic"));
            e.setFlag(j.getString("flag"));
            e.setFlag2(j.getString("flag2"));
            e.setFlag_rand(j.getString("flag_rand"));
            e.setPrice(j.getString("price"));
            e.setDiscountPrice(j.getString("discountPrice"));
            e.setLuckyFlag(j.getString("luckyFlag"));
            e.setDollSize(j.getString("dollSize"));
            e.setSortId(j.getString("sortId"));
            e.setMaster_head(j.getString("master_head"));
            e.setMaster_uid(j.getString("master_uid"));
            e.setMaster_catched(j.getString("master_catched"));
            e.setType(j.getString("type"));
            e.setShelftime(j.getString("shelftime"));
            String dollId = j.getString("dollId");
            // Only the part of dollId before the first colon is kept, so 12:3 gives 12, while a
            // value with no colon is kept whole.
            e.setDollId(dollId.contains(":") ? dollId.substring(0, dollId.indexOf(":")) : dollId);
            // Stream addresses are read only for type "2" machines; all other types get empty
            // strings.
            e.setFront_stream(e.getType().equals("2") ? j.getString("front_stream") : "");
            e.setSide_stream(e.getType().equals("2") ? j.getString("side_stream") : "");
            e.setDiamondPrice(j.getString("diamond"));
            e.setDiamondDiscountPrice(j.getString("discountDiamond"));
            // A machine is priced in diamonds when its diamond price is above 0, and that choice
            // picks which price pair feeds the real price; isDiamond is set to "0" for diamond
            // machines and "1" otherwise, while diamondSort is 1 and 0.
            boolean diamond = Integer.parseInt(e.getDiamondPrice()) > 0;
            String price = diamond ? e.getDiamondPrice() : e.getPrice();
            String cut = diamond ? e.getDiamondDiscountPrice() : e.getDiscountPrice();
            e.setIsDiamond(diamond ? "0" : "1");
            e.setDiamondSort(diamond ? 1 : 0);
            // The real price is the discount only when it differs from the list price and is not
            // "0": price 30 with discount 25 gives 25, while a discount of 0 or 30 gives 30.
            e.setRealPrice(!price.equals(cut) && !cut.equals("0") ? cut : price);
            ConstantUtil.ALLEQUIPLIST.add(e);
        }
        // The theme list is cleared and refilled the same way, with picture paths prefixed with
        // the image host.
        ConstantUtil.ALLTHEMEIMGLIST.clear();
        for (Object o : ret.getJSONArray("themeList")) {
            JSONObject j = (JSONObject) o;
            HomeThemeItem t = new HomeThemeItem();
            t.setId(j.getString("id"));
            t.setName(j.getString("name"));
            t.setPic("http://www.dollgame.example" + j.getString("pic"));
            ConstantUtil.ALLTHEMEIMGLIST.add(t);
        }
        // typeList is stored as its JSON text under equiptype/type; the list screens' type chips
        // follow this saved value, as the rules test checks.
        context.getSharedPreferences("equiptype", Context.MODE_PRIVATE).edit().putString("type", ret.getString("typeList")).commit();
        return token;
    }

    // ------------------------------------------------------------ screens

    static List<String> names(Activity a, int rvId, int nameId) {
        // Names come from laid-out rows in layout order, so they read as shown on screen, and rows
        // that are not laid out are left out.
        List<String> names = new ArrayList<>();
        RecyclerView rv = a.findViewById(rvId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /**
     * Returns the first laid-out row whose name matches; if none matches, it fails and lists the
     * names present.
     */
    static View card(Activity a, int rvId, int nameId, String name) {
        RecyclerView rv = a.findViewById(rvId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(nameId)).getText().toString().equals(name)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name + " in " + names(a, rvId, nameId));
    }

    /** Taps a machine card; returns the screen it opens. */
    static Intent open(Activity a, int rvId, int nameId, int itemId, String name) {
        // The click goes to the given view inside the card, not to the card itself.
        card(a, rvId, nameId, name).findViewById(itemId).performClick();
        // getNextStartedActivity consumes the recorded intent, so each call reads the intent of
        // its own click.
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertOpensRoom(Intent intent, String eid) {
        assertEquals(TencentYunActivity2.class.getName(), intent.getComponent().getClassName());
        // The room screen must carry a room item whose eid matches.
        assertEquals(eid, ((HomeRoomItem) intent.getParcelableExtra("homeRoomItem")).getRoomEid());
    }

    static void assertOpensH5(Intent intent, String eid) {
        assertEquals(VirtualHomeH5Activity.class.getName(), intent.getComponent().getClassName());
        // The H5 screen must carry an equip item whose eid matches.
        assertEquals(eid, ((HomeH5EquipItem) intent.getParcelableExtra("equipItem")).getEid());
    }

    static void idle() {
        // Runs the main looper's queued tasks, so adapter updates posted by the screens take
        // effect before rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String state(Activity a, String name) {
        // Reads the state text on the named card of the new list.
        return ((TextView) card(a, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname, name)
                .findViewById(R.id.newdolllist_tv_state)).getText().toString();
    }

    /** A socket that posts the machine state frames (11009) as the main tabs' listener does. */
    private static WsManager socket(WsStatusListener listener) {
        // Reconnecting is off, so a socket stopped in a finally block stays closed.
        WsManager ws = new WsManager.Builder(RuntimeEnvironment.getApplication()).wsUrl("wss://api.app.example:8899/game")
                .needReconnect(false).build();
        ws.setWsStatusListener(listener);
        ws.startConnect();
        // Blocks until the socket is connected, so no frame is sent before it is open.
        await("socket open", 10, ws::isWsConnected);
        return ws;
    }

    private static WsManager machineStates() {
        return socket(new WsStatusListener() {
            @Override
            public void onMessage(String text) {
                JSONObject m = JSON.parseObject(text);
                // Only state frames become events: the machine id goes in pos and the state in
                // dollNum, and the test then sees the effect in the card's state text.
                if (m.getIntValue("code") == 11009) {
                    EventItem item = new EventItem("homevideo_refresh");
                    item.setPos(m.getIntValue("mid"));
                    item.setDollNum(m.getIntValue("status"));
                    EventBus.getDefault().post(item);
                }
            }
        });
    }

    /** A player's socket, signed in (101); the frames it receives go to {@code frames}. */
    private static WsManager player(String token, List<String> frames) {
        WsManager ws = socket(new WsStatusListener() {
            @Override
            public void onMessage(String text) {
                // Collects every frame this player receives, so a test can wait for a particular
                // one.
                frames.add(text);
            }
        });
        // The sign-in frame is sent right after connecting, so the frames that follow act as this
        // player.
        ws.sendMessage(new JSONObject().fluentPut("code", 101).fluentPut("phpToken", token).toJSONString());
        return ws;
    }

    // ------------------------------------------------------------ new machines, disco list, search

    @Test
    public void newListShowsNewestFirstOpensRoomOrH5AndFollowsMachineState() {
        signInAndLoadHome(context, "lists-new");
        Activity a = Robolectric.buildActivity(NewListActivity.class).setup().get();
        idle();
        // The new list shows the newest machines first.
        assertEquals(Arrays.asList("扭蛋星星", "独角兽", "企鹅玩偶", "柴犬挂件", "兔子抱枕", "小熊公仔"),
                names(a, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname));
        // A live machine opens its room (eid 101), while the H5 machine opens its page instead
        // (eid 106).
        assertOpensRoom(open(a, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "小熊公仔"), "101");
        assertOpensH5(open(a, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "扭蛋星星"), "106");

        // Both sockets are stopped in finally, so a failing assertion does not leave them
        // connected for later tests.
        WsManager states = machineStates();
        WsManager other = player(StubServer.signIn("lists-other-player"), new ArrayList<>());
        try {
            assertEquals("空闲中", state(a, "小熊公仔"));
            // Another player starting a game on machine 101 makes the server send a state frame
            // that becomes a refresh event; only that card changes.
            other.sendMessage("{\"code\":2,\"v_id\":101}");
            await("machine 101 busy", 10, () -> state(a, "小熊公仔").equals("游戏中"));
            assertEquals("空闲中", state(a, "兔子抱枕"));
            // Ending the game sends the state frame that frees the machine again.
            other.sendMessage("{\"code\":11}");
            await("machine 101 free", 10, () -> state(a, "小熊公仔").equals("空闲中"));
        } finally {
            other.stopConnect();
            states.stopConnect();
        }

        // The H5 filter keeps only the H5 machine; the niudan filter matches nothing, so the list
        // is hidden and the empty notice shows.
        a.findViewById(R.id.newlist_ll_h5).performClick();
        idle();
        assertEquals(Arrays.asList("扭蛋星星"), names(a, R.id.newlist_rv_lists, R.id.newdolllist_tv_dollname));
        a.findViewById(R.id.newlist_ll_niudan).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.newlist_tv_none).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.newlist_rv_lists).getVisibility());
    }

    @Test
    public void discoListSortsByDiscountPriceAndFiltersToLiveMachines() {
        signInAndLoadHome(context, "lists-disco");
        Activity a = Robolectric.buildActivity(DiscoListActivity.class).setup().get();
        idle();
        // The disco list is ordered by discount price, and each card shows the discounted and the
        // list price.
        assertEquals(Arrays.asList("兔子抱枕", "企鹅玩偶", "小熊公仔", "柴犬挂件", "扭蛋星星", "独角兽"),
                names(a, R.id.discolist_rv_lists, R.id.newdolllist_tv_dollname));
        View rabbit = card(a, R.id.discolist_rv_lists, R.id.newdolllist_tv_dollname, "兔子抱枕");
        assertEquals("25", ((TextView) rabbit.findViewById(R.id.newdolllist_tv_dollpri)).getText().toString());
        assertEquals("30", ((TextView) rabbit.findViewById(R.id.newdolllist_tv_dolldiscpri)).getText().toString());

        // The video filter keeps the live machines and drops the H5 one.
        a.findViewById(R.id.discolist_ll_video).performClick();
        idle();
        assertEquals(Arrays.asList("兔子抱枕", "企鹅玩偶", "小熊公仔", "柴犬挂件", "独角兽"),
                names(a, R.id.discolist_rv_lists, R.id.newdolllist_tv_dollname));
        assertOpensRoom(open(a, R.id.discolist_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "独角兽"), "105");
    }

    @Test
    public void searchFindsMachinesByNameOpensThemAndSaysWhenNothingMatches() {
        signInAndLoadHome(context, "lists-search");
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = a.findViewById(R.id.search_et_search);
        // Search runs as the text changes; idle lets the filtered list post its rows.
        input.setText("熊");
        idle();
        assertEquals(Arrays.asList("小熊公仔"), names(a, R.id.search_rv_lists, R.id.newdolllist_tv_dollname));
        // While there is text, the clear button is visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_iv_searchclear).getVisibility());
        assertOpensRoom(open(a, R.id.search_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "小熊公仔"), "101");

        input.setText("星");
        idle();
        assertOpensH5(open(a, R.id.search_rv_lists, R.id.newdolllist_tv_dollname, R.id.newdolllist_rl_item, "扭蛋星星"), "106");

        // A query that matches no machine hides the list and shows the empty notice.
        input.setText("恐龙");
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_tv_none).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_rv_lists).getVisibility());
    }

    /** The search and type rules: a blank query lists nothing; the type chips follow the saved machine types. */
    @Test
    public void blankSearchListsNothingAndTypeChipsFollowTheServersTypes() {
        // An empty object returns the current seed, whose typeList is saved and restored in
        // finally, so later tests keep the default types.
        JSONArray types = StubServer.setSeed(new JSONObject()).getJSONArray("typeList");
        // With only these two types, the list screen shows the video chip and hides the H5 and
        // niudan chips.
        StubServer.setSeed(new JSONObject().fluentPut("typeList", Arrays.asList("全部玩法", "直播场")));
        try {
            signInAndLoadHome(context, "lists-rules");
        } finally {
            StubServer.setSeed(new JSONObject().fluentPut("typeList", types));
        }
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et_search)).setText("  ");
        // A query of only spaces lists nothing.
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_tv_none).getVisibility());

        Activity list = Robolectric.buildActivity(NewListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.newlist_ll_video).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.newlist_ll_h5).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.newlist_ll_niudan).getVisibility());
    }

    // ------------------------------------------------------------ subjects

    @Test
    public void subjectListOpensASubjectWhoseMachinesOpenTheirRooms() {
        signInAndLoadHome(context, "lists-subject");
        Intent intent = new Intent(context, SubjectListActivity.class);
        // The subject list takes its themes as an extra from the loaded static theme list, copied
        // into an ArrayList as the extra requires.
        intent.putParcelableArrayListExtra("lists", new ArrayList<>(ConstantUtil.ALLTHEMEIMGLIST));
        Activity list = Robolectric.buildActivity(SubjectListActivity.class, intent).setup().get();
        idle();
        RecyclerView themes = list.findViewById(R.id.subjectlist_rv_lists);
        assertEquals(2, themes.getChildCount());
        // Tapping the first theme starts that theme's info screen.
        themes.getChildAt(0).findViewById(R.id.homerecosubjectlist_rl_item).performClick();
        Intent subject = shadowOf(list).getNextStartedActivity();
        assertEquals(SubjectInfoActivity.class.getName(), subject.getComponent().getClassName());

        Activity a = Robolectric.buildActivity(SubjectInfoActivity.class, subject).setup().get();
        assertEquals("萌宠专场", ((TextView) a.findViewById(R.id.subjectinfo_tv_titlename)).getText().toString());
        // Loading is over once the loading view is gone; idle then lets the rows bind.
        await("subject machines", 10, () -> a.findViewById(R.id.subjectinfo_ll_loading).getVisibility() == View.GONE);
        idle();
        assertEquals(Arrays.asList("小熊公仔", "柴犬挂件", "企鹅玩偶"),
                names(a, R.id.subjectinfo_rv_lists, R.id.homerecolikelist_tv_dollname));
        // The third sort option reorders the same three machines.
        a.findViewById(R.id.subjectinfo_rl_sort3).performClick();
        idle();
        assertEquals(Arrays.asList("柴犬挂件", "小熊公仔", "企鹅玩偶"),
                names(a, R.id.subjectinfo_rv_lists, R.id.homerecolikelist_tv_dollname));
        assertOpensRoom(open(a, R.id.subjectinfo_rv_lists, R.id.homerecolikelist_tv_dollname, R.id.homerecolikelist_rl_item, "企鹅玩偶"), "104");
        // This subject has no H5 machines, so its H5 filter shows the empty notice.
        a.findViewById(R.id.subjectinfo_ll_h5).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.subjectinfo_tv_none).getVisibility());
    }

    // ------------------------------------------------------------ catch history

    @Test
    public void historyListsRecentlyPlayedMachinesNewestFirst() {
        // A seeded player whose history already holds two machines.
        signInAndLoadHome(context, "seed-openid-2");
        Activity a = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        await("history", 10, () -> a.findViewById(R.id.historylist_ll_loading).getVisibility() == View.GONE);
        idle();
        assertEquals(Arrays.asList("兔子抱枕", "小熊公仔"), names(a, R.id.historylist_rv_lists, R.id.homerecolikelist_tv_dollname));
        assertOpensRoom(open(a, R.id.historylist_rv_lists, R.id.homerecolikelist_tv_dollname, R.id.homerecolikelist_rl_item, "兔子抱枕"), "102");

        // a token the server refuses still ends the loading
        context.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).edit().putString("userToken_wwj", "no-such-token").commit();
        // A token the stub server refuses is stored first, and the screen must still clear its
        // loading view.
        Activity refused = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        await("refused history", 10, () -> refused.findViewById(R.id.historylist_ll_loading).getVisibility() == View.GONE);
    }

    @Test
    public void newPlayersHistoryIsEmptyUntilAGameAndAPullToRefresh() {
        String token = signInAndLoadHome(context, "lists-history-new");
        Activity a = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        await("history", 10, () -> a.findViewById(R.id.historylist_ll_loading).getVisibility() == View.GONE);
        // A new player's history starts empty, so the empty notice shows.
        assertEquals(View.VISIBLE, a.findViewById(R.id.historylist_tv_none).getVisibility());

        List<String> frames = new ArrayList<>();
        WsManager me = player(token, frames);
        try {
            // Plays one game on machine 103 through the socket; the state frame this player
            // receives marks the game as over.
            me.sendMessage("{\"code\":2,\"v_id\":103}");
            me.sendMessage("{\"code\":11}");
            await("game over", 10, () -> frames.contains("{\"code\":11009,\"mid\":3,\"status\":0}"));
        } finally {
            me.stopConnect();
        }
        View refresh = a.findViewById(R.id.historylist_srl_smartrefresh);
        long t = SystemClock.uptimeMillis();
        // A downward drag on the refresh layout from y 100 to 700 over 150 ms pulls to refresh,
        // and the history reloads with the machine just played.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
        await("refreshed history", 10, () -> a.findViewById(R.id.historylist_tv_none).getVisibility() == View.GONE);
        idle();
        assertEquals(Arrays.asList("柴犬挂件"), names(a, R.id.historylist_rv_lists, R.id.homerecolikelist_tv_dollname));
    }
}
