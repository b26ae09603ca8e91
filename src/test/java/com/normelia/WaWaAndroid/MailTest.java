/*
 * Drives the mail screen in Robolectric against the shared stub server. Each test signs in a user
 * and may rewrite that user's mail list on the server. It then opens the mail activity and waits
 * until the list holds exactly the expected number of rows. Rows are read and clicked by view id,
 * and the server's copy of the user is checked afterwards to confirm each action took effect
 * there.
 */
package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.ListRows.row;
import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.MineEmailActivity;

import com.normelia.WaWaAndroid.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Mail: the list, taking an attachment, deleting an old mail, and how each attachment shows. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {

    @Before
    public void setUp() {
        // The stub server has to be running before AppSession.signIn, since every test signs in
        // first.
        StubServer.ensureStarted();
    }

    /**
     * A null lookup (id not in this row) fails with NullPointerException at getText, and a
     * non-TextView id fails the cast, so either mistake surfaces at once.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /**
     * The activity is built and set up synchronously, but its mails arrive asynchronously, so this
     * polls until the adapter exists and reports exactly rows items. A wrong count never matches
     * and fails on timeout, so callers must pass the server's exact mail count.
     */
    private static RecyclerView open(int rows) {
        RecyclerView list = Robolectric.buildActivity(MineEmailActivity.class).setup().get().findViewById(R.id.mineemail_rv_lists);
        await("mail list", 10, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * ctime is in seconds, taken as now/1000 minus ago, so ago = 60 yields a mail one minute old;
     * the type is always 1.
     */
    private static JSONObject mail(String content, Object attach, long ago, int status) {
        return new JSONObject().fluentPut("type", 1).fluentPut("content", content).fluentPut("attach", attach)
                .fluentPut("ctime", System.currentTimeMillis() / 1000 - ago).fluentPut("status", status);
    }

    @Test
    public void takesAnAttachmentAndDeletesAnOldTakenMail() {
        String me = AppSession.signIn("mail-take");
        // Coins are read before any action so the gain from taking the attachment can be checked
        // as a delta.
        int coins = StubServer.user(me).getIntValue("coin");
        // The seeded user has three mails, hence three rows.
        RecyclerView list = open(3);

        View welcome = row(list, 0);
        assertEquals("x20", text(welcome, R.id.mineemail_recyitem_tv_goldnum));
        assertEquals("领取", text(welcome, R.id.mineemail_recyitem_tv_getinfo));
        assertEquals("10天前", text(row(list, 2), R.id.mineemail_recyitem_tv_datetime)); // the seed's old taken mail

        // Taking is asynchronous, so the test waits for the row's label to change before reading
        // coins.
        welcome.findViewById(R.id.mineemail_recyitem_tv_getinfo).performClick();
        await("attachment taken", 10, () -> "已领取".equals(text(row(list, 0), R.id.mineemail_recyitem_tv_getinfo)));
        // The gain of 20 matches the "x20" shown on the row.
        assertEquals(coins + 20, StubServer.user(me).getIntValue("coin"));

        View old = row(list, 2);
        assertEquals(View.VISIBLE, visibility(old, R.id.mineemail_recyitem_tv_delete));
        old.findViewById(R.id.mineemail_recyitem_tv_delete).performClick();
        // Deleting shrinks both the adapter and the server's mail array from 3 to 2.
        await("mail deleted", 10, () -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, StubServer.user(me).getJSONArray("mails").size());
    }

    @Test
    public void eachAttachmentKindShowsAndOnlyATakenOldMailCanGo() {
        String me = AppSession.signIn("mail-kinds");
        JSONArray mails = StubServer.user(me).getJSONArray("mails");
        mails.add(mail("钻石", new JSONObject().fluentPut("-3", 5), 60, 2));
        mails.add(mail("娃娃", new JSONObject().fluentPut("1", 1), 60, 1));
        // The seed's three mails plus these two are written back before the screen opens, giving
        // the five rows below.
        StubServer.setUser(me, new JSONObject().fluentPut("mails", mails));
        RecyclerView list = open(5);

        // Row 1 of the seed carries no attachment, so both image areas are gone and taking it only
        // raises a toast.
        View empty = row(list, 1);
        assertEquals(View.GONE, visibility(empty, R.id.mineemail_recyitem_rl_goldimg));
        assertEquals(View.GONE, visibility(empty, R.id.mineemail_recyitem_rl_dollimg));
        empty.findViewById(R.id.mineemail_recyitem_tv_getinfo).performClick();
        assertEquals("暂不可领取", ShadowToast.getTextOfLatestToast());

        // This mail is taken (status 2) but only 60 seconds old, so unlike the ten-day-old taken
        // mail in the other test its delete button stays gone.
        View diamonds = row(list, 3);
        assertEquals("x5", text(diamonds, R.id.mineemail_recyitem_tv_goldnum));
        assertEquals(View.GONE, visibility(diamonds, R.id.mineemail_recyitem_tv_delete));
        diamonds.findViewById(R.id.mineemail_recyitem_tv_getinfo).performClick();
        assertEquals("已经领取", ShadowToast.getTextOfLatestToast());

        // A status-1 mail with attach key "1" shows the doll image and its count instead of the
        // coin one.
        View doll = row(list, 4);
        assertEquals(View.VISIBLE, visibility(doll, R.id.mineemail_recyitem_rl_dollimg));
        assertEquals("x1", text(doll, R.id.mineemail_recyitem_tv_dollnum));
    }
}
