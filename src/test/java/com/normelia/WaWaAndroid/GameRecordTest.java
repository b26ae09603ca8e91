/*
 * Covers the game record screens against the stub server. A history is first produced by real room
 * play; then the record list, its paged loading, a record's detail with an appeal, the replay
 * screen and the appeal list are reached in the order a user would reach them. rows() and tapRow()
 * read and open list rows, and dragUp() builds the touch gesture that the refresh layout needs
 * before it loads more. A second test checks that a blank reason is refused on the device and that
 * a player with no games sees the empty state.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.GameAppealActivity;
import com.normelia.WaWaAndroid.activity.GameRecordActivity;
import com.normelia.WaWaAndroid.activity.GameRecordInfoActivity;
import com.normelia.WaWaAndroid.activity.VideoComPlainActivity;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Game records: the list with load more, a record's info, an appeal, the appeal list and the replay. */
@RunWith(RobolectricTestRunner.class)
public class GameRecordTest {

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    /**
     * Returns -1 when there is no adapter yet, so a wait for a count of 0 or more cannot pass
     * before data arrives.
     */
    private static int rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Opens the row's record the way a tap does and returns the screen it starts. */
    private static Intent tapRow(Activity a, int listId, int row) {
        // RecyclerView only binds holders for laid-out positions, so it scrolls first and polls
        // until the holder exists; the row's click is what starts the returned screen.
        RecyclerView rv = a.findViewById(listId);
        rv.scrollToPosition(row);
        await("row " + row, 5, () -> rv.findViewHolderForAdapterPosition(row) != null);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** A finger drawn up the view from near its bottom to its top. */
    static void dragUp(View v) {
        // For a 500 px tall view, y starts at 490 and moves run at 490, 450, ... 50 in 40 px
        // steps, then the finger lifts at 10; each move's event time is 10 ms after the last.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (; y > 10; y -= 40) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void recordsLoadMoreThenAppealOneAndWatchItsReplay() throws Exception {
        String token = AppSession.signIn("records-user");
        // Enough coins for the twelve plays below.
        StubServer.setUser(token, new JSONObject().fluentPut("coin", 1000));
        RoomTestUtil.Player phone = new RoomTestUtil.Player(token);
        phone.play("101", 1, 12); // machine 101's doll is off the start spot: twelve misses
        phone.close();

        ActivityController<GameRecordActivity> records = Robolectric.buildActivity(GameRecordActivity.class).setup();
        GameRecordActivity list = records.get();
        // The first page holds 10 rows; twelve games need a second page of 2.
        await("first page", 10, () -> rows(list, R.id.gamerecord_rv_lists) == 10);
        RecyclerView rv = list.findViewById(R.id.gamerecord_rv_lists);
        // Scrolled to the very end first, because the pull only loads more once the list is at its
        // bottom.
        rv.scrollBy(0, 100000);
        dragUp(list.findViewById(R.id.gamerecord_smartrefresh)); // pulling past the end loads the next page
        await("second page", 10, () -> rows(list, R.id.gamerecord_rv_lists) == 12);

        Intent open = tapRow(list, R.id.gamerecord_rv_lists, 0);
        assertEquals(GameRecordInfoActivity.class.getName(), open.getComponent().getClassName());
        GameRecordInfoActivity info = Robolectric.buildActivity(GameRecordInfoActivity.class, open).setup().get();
        // A record that was never appealed shows 未申诉.
        assertEquals("未申诉", ((TextView) info.findViewById(R.id.gamerecordinfo_tv_servicestatus)).getText().toString());
        ((EditText) info.findViewById(R.id.gamerecordinfo_et_msg)).setText("爪子没有抓紧");
        info.findViewById(R.id.gamerecordinfo_tv_compain).performClick();
        // On success the screen shows a toast and finishes itself, so finishing is what the wait
        // watches.
        await("appeal sent", 10, info::isFinishing);
        assertEquals("申诉成功", ShadowToast.getTextOfLatestToast());

        // the list's row now opens as "in appeal", with the reason given
        GameRecordInfoActivity again = Robolectric.buildActivity(GameRecordInfoActivity.class,
                tapRow(list, R.id.gamerecord_rv_lists, 0)).setup().get();
        assertEquals("申诉中", ((TextView) again.findViewById(R.id.gamerecordinfo_tv_servicestatus)).getText().toString());
        // The reason already sent comes back as the field's hint, not its text.
        assertEquals("爪子没有抓紧", ((EditText) again.findViewById(R.id.gamerecordinfo_et_msg)).getHint().toString());

        again.findViewById(R.id.gamerecordinfo_rl_readvideo).performClick();
        Intent replay = shadowOf(again).getNextStartedActivity();
        assertEquals(VideoComPlainActivity.class.getName(), replay.getComponent().getClassName());
        assertTrue(((GameRecordItem) replay.getParcelableExtra("gameRecordItem")).getVideo_url().endsWith(".mp4"));
        VideoComPlainActivity video = Robolectric.buildActivity(VideoComPlainActivity.class, replay).setup().get();
        // The loading view shows while the video is fetched.
        assertEquals(View.VISIBLE, video.findViewById(R.id.videocompain_ll_loading).getVisibility());
        video.findViewById(R.id.videocompain_iv_back).performClick();
        assertTrue(video.isFinishing());

        list.findViewById(R.id.gamerecord_tv_appeal).performClick();
        Intent appeals = shadowOf(list).getNextStartedActivity();
        assertEquals(GameAppealActivity.class.getName(), appeals.getComponent().getClassName());
        GameAppealActivity appealList = Robolectric.buildActivity(GameAppealActivity.class, appeals).setup().get();
        // Exactly the one appeal made above.
        await("appeal list", 10, () -> rows(appealList, R.id.gameappeal_rv_lists) == 1);
        records.destroy();
    }

    /** A blank reason is refused before anything is sent; a user without games sees the empty list. */
    @Test
    public void blankAppealIsRefusedAndNoGamesShowsTheEmptyList() {
        AppSession.signIn("no-games-user");
        ActivityController<GameRecordActivity> records = Robolectric.buildActivity(GameRecordActivity.class).setup();
        GameRecordActivity list = records.get();
        // A player who never played gets no records, so the empty view appears and the loading
        // view is hidden.
        await("empty list", 10, () -> list.findViewById(R.id.gamerecord_tv_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.gamerecord_ll_loading).getVisibility());
        records.destroy();

        // Built by hand with an empty video URL, so the detail screen needs no server record.
        GameRecordItem item = new GameRecordItem();
        item.setId("1");
        item.setOrder_id("G1");
        item.setCtime("1700000000");
        item.setAppeal_status("0");
        item.setVideo_url("");
        GameRecordInfoActivity info = Robolectric.buildActivity(GameRecordInfoActivity.class,
                new Intent().putExtra("gamerecord", item)).setup().get();
        ((EditText) info.findViewById(R.id.gamerecordinfo_et_msg)).setText("   ");
        info.findViewById(R.id.gamerecordinfo_tv_compain).performClick();
        assertEquals("请输入申诉理由", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // An empty video URL makes the replay tap show a toast instead of starting the player.
        info.findViewById(R.id.gamerecordinfo_rl_readvideo).performClick();
        assertEquals("视频正在生成中", ShadowToast.getTextOfLatestToast());
    }
}
