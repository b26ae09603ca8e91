package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.RoomTestUtil.Player;
import com.normelia.WaWaAndroid.activity.BaseActivity;
import com.normelia.WaWaAndroid.activity.TencentYunActivity2;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.wsmanager.WsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game room, opened from a machine card, against the stand-in server and its socket. */
@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    private String token;
    private ActivityController<TencentYunActivity2> room;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.pause().stop().destroy();
        }
        WsManager ws = ((UILApplication) RuntimeEnvironment.getApplication()).getWsManager();
        if (ws != null) {
            ws.stopConnect();
        }
    }

    /** Signs in, opens the game socket as the main tabs do, then opens the room of machine eid. */
    private TencentYunActivity2 enter(String openId, String eid) {
        token = RoomTestUtil.signIn(openId);
        Robolectric.buildActivity(BaseActivity.class).setup().get().initBaseWsManager();
        WsManager ws = ((UILApplication) RuntimeEnvironment.getApplication()).getWsManager();
        await("game socket", 10, ws::isWsConnected);
        Intent card = new Intent(RuntimeEnvironment.getApplication(), TencentYunActivity2.class)
                .putExtra("homeRoomItem", RoomTestUtil.room(token, eid));
        room = Robolectric.buildActivity(TencentYunActivity2.class, card).setup();
        return room.get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void enterShowsWatchersAndThePlayerAndFollowsOthersComingAndGoing() throws Exception {
        Player watcher = new Player(StubServer.signIn("room1-watcher"));
        watcher.code(1, "data", new JSONObject().fluentPut("mid", 2));
        watcher.await(11004, 0);

        TencentYunActivity2 a = enter("room1-user", "102");
        assertEquals("兔子抱枕", text(a, R.id.tencentyun_tv_title));
        assertEquals("25金币/次", text(a, R.id.video_tv_jinbiprice));
        await("watchers", 10, () -> text(a, R.id.video_tv_peoplenum).equals("2 人围观"));
        assertEquals(View.GONE, a.findViewById(R.id.video_ll_machineinfo).getVisibility());
        watcher.await(11003, 0); // the watcher was told of the entrant

        Player late = new Player(StubServer.signIn("room1-late"));
        late.code(1, "data", new JSONObject().fluentPut("mid", 2));
        await("joined", 10, () -> text(a, R.id.video_tv_peoplenum).equals("3 人围观"));

        watcher.code(2, "v_id", 102);
        await("other player", 10, () -> a.findViewById(R.id.video_ll_machineinfo).getVisibility() == View.VISIBLE);
        assertTrue(text(a, R.id.tencentyun_tv_username).startsWith("玩家"));
        watcher.code(11);
        watcher.await(11002, 0);

        late.closeBlocking();
        await("left", 10, () -> text(a, R.id.video_tv_peoplenum).equals("2 人围观"));
        watcher.closeBlocking();
    }
}
