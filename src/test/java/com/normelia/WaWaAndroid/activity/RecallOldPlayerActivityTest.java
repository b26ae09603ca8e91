package com.normelia.WaWaAndroid.activity;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static com.normelia.WaWaAndroid.activity.SignedInUser.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.stub.StubServer;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** Recalling old players: the bonus pool, my recall code and the players recalled, sharing, and on to invite money. */
@RunWith(RobolectricTestRunner.class)
public class RecallOldPlayerActivityTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static RecyclerView open() {
        RecallOldPlayerActivity a = Robolectric.buildActivity(RecallOldPlayerActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recall_rv_lists);
        await("recall info", 10, () -> list.getAdapter() != null);
        return list;
    }

    private static int pool(View header) {
        return Integer.parseInt(text(header, R.id.recall_header_tv_awardnum).replaceAll("\\D", ""));
    }

    @Test
    public void showsPoolCodeAndRecalledPlayersSharesAndGoesOnToInviteMoney() {
        SignedInUser me = new SignedInUser("recaller");
        View header = row(open(), 0);
        int before = pool(header);
        assertEquals(me.uid, text(header, R.id.recall_header_tv_code));
        assertEquals(View.VISIBLE, header.findViewById(R.id.recall_header_tv_none).getVisibility());

        // An old player comes back with my code, as the main screen's recall dialog sends it.
        String old = StubServer.signIn("old-player");
        StubServer.setUser(old, new JSONObject().fluentPut("isOldPlayer", "1"));
        boolean[] sent = new boolean[1];
        OkhttpUtil.post("https://wx.api.clawgame.example/?c=act&a=submitRecallOldPlayer",
                new JSONObject().fluentPut("userToken", old).fluentPut("recall_uid", me.uid), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        sent[0] = true;
                    }
                });
        await("recall sent", 10, () -> sent[0]);

        RecyclerView list = open();
        header = row(list, 0);
        assertEquals("奖池:" + (before + 10) + "金币", text(header, R.id.recall_header_tv_awardnum));
        assertEquals(View.GONE, header.findViewById(R.id.recall_header_tv_none).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 1), R.id.recall_item_tv_info).endsWith("  您召回了  " + StubServer.user(old).getString("nickName")));

        header.findViewById(R.id.recall_header_tv_recall).performClick();
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.aboutus_share_circle).performClick();
        await("shared to moments", 10, () -> ShadowLog.getLogsForTag("TalkingData").stream().anyMatch(l -> l.msg.equals("share weixin_circle")));
        assertTrue(!share.isShowing());

        header.findViewById(R.id.recall_header_tv_money).performClick();
        RecallOldPlayerActivity a = (RecallOldPlayerActivity) list.getContext();
        assertEquals(InviteMoneyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
