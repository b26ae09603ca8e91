package com.normelia.WaWaAndroid;

import static com.normelia.WaWaAndroid.TestUtil.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.support.v7.widget.RecyclerView;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.activity.BaseActivity;
import com.normelia.WaWaAndroid.activity.PlayerShowSearchActivity;
import com.normelia.WaWaAndroid.activity.PublishShowActivity;
import com.normelia.WaWaAndroid.activity.ShowImgActivity;
import com.normelia.WaWaAndroid.activity.ShowImgActivity2;
import com.normelia.WaWaAndroid.fragment.ShowFragment2;

import com.normelia.WaWaAndroid.stub.StubServer;
import com.yancy.gallerypick.config.GalleryPick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import java.util.HashSet;
import java.util.List;

import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The show tab's screens: publishing a show, searching shows and liking them, the lists' load-more keys. */
@RunWith(RobolectricTestRunner.class)
public class ShowTabTest {

    /**
     * At about 45 characters this passes the publish screen's 30-character minimum, which the
     * toast in publishChecksTextAndPictureAndPreviewsThePicture names.
     */
    private static final String LONG_TEXT = "今天终于抓到了心心念念的小熊，抱在怀里软软的，包装也很用心，推荐大家都来这台机器试试手气！";

    private Application app;

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so picking or previewing a picture finds the permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * A real 16x16 PNG on disk, so the upload reads an actual file; a new temp file each call
     * keeps paths apart.
     */
    private static String picture() throws IOException {
        File file = File.createTempFile("show", ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** Picks the picture through the (stand-in) gallery, as the empty photo slot opens it. */
    private static void pickPicture(PublishShowActivity a, String path) {
        GalleryPick.pickedPaths = Collections.singletonList(path);
        a.findViewById(R.id.publishshow_iv_openphoto).performClick();
        // The delete icon shows only once a picture fills the slot, so its visibility marks that
        // the pick went through.
        await("picture shown", 5, () -> a.findViewById(R.id.publishshow_iv_delete).getVisibility() == View.VISIBLE);
    }

    private static void submit(PublishShowActivity a, String text) {
        ((EditText) a.findViewById(R.id.publishshow_et_text)).setText(text);
        a.findViewById(R.id.publishshow_tv_submit).performClick();
    }

    private static ActivityController<PlayerShowSearchActivity> search(String keyword) {
        ActivityController<PlayerShowSearchActivity> c = Robolectric.buildActivity(PlayerShowSearchActivity.class).setup();
        ((EditText) c.get().findViewById(R.id.playershowsearch_et_keyword)).setText(keyword);
        // Clears earlier toasts, so a later read of the latest toast sees only what this search
        // said.
        ShadowToast.reset();
        c.get().findViewById(R.id.playershowsearch_tv_search).performClick();
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void publishingUploadsThePictureAndTheShowCanBeFound() throws IOException {
        AppSession.signIn("show-publisher");
        PublishShowActivity a = Robolectric.buildActivity(PublishShowActivity.class).setup().get();
        // As a user takes a while to pick and write: the upload policy and credentials asked for on opening come back.
        await("upload policy and credentials", 10, () -> !ShadowLog.getLogsForTag("aliyun").isEmpty()
                && !ShadowLog.getLogsForTag("aliyun screet").isEmpty());
        // Runs the main looper's tasks queued for the next second, as a user's pause would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pickPicture(a, picture());
        // The nanoTime suffix makes the body unique, so the later search matches only this show.
        String body = LONG_TEXT + System.nanoTime();
        submit(a, body);
        // The publish screen finishes itself once the server accepts the show.
        await("published", 20, a::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // The last 12 characters are nanoTime digits, a keyword no other show carries.
        ActivityController<PlayerShowSearchActivity> c = search(body.substring(body.length() - 12));
        RecyclerView rv = c.get().findViewById(R.id.playershowsearch_rv_lists);
        // Exactly one row confirms the keyword matched only the show just published.
        await("the new show found", 10, () -> rv.getAdapter() != null && rv.getChildCount() == 1);
        assertEquals(body, text(rv.getChildAt(0), R.id.playershow2_item_tv_message2));
        // Closing the controller keeps the search screen from lingering into the next test.
        c.pause().stop().destroy();
    }

    @Test
    public void publishChecksTextAndPictureAndPreviewsThePicture() throws IOException {
        AppSession.signIn("show-checker");
        PublishShowActivity a = Robolectric.buildActivity(PublishShowActivity.class).setup().get();
        // The text length is checked before the picture, so short text fails first even with no
        // picture.
        submit(a, "太短了");
        assertEquals("请输入不少于30字的玩家秀内容", ShadowToast.getTextOfLatestToast());
        submit(a, LONG_TEXT);
        assertEquals("请添加要上传图片", ShadowToast.getTextOfLatestToast());

        String path = picture();
        pickPicture(a, path);
        // With a picture in the slot, the same click opens a preview instead of the gallery.
        a.findViewById(R.id.publishshow_iv_openphoto).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), preview.getComponent().getClassName());
        // A local file is previewed with "imgurl" set to "false" and its path in "fileurl".
        assertEquals("false", preview.getStringExtra("imgurl"));
        assertEquals(path, preview.getStringExtra("fileurl"));

        // Deleting hides the icon and empties the slot, so the next submit fails on the picture
        // again.
        a.findViewById(R.id.publishshow_iv_delete).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.publishshow_iv_delete).getVisibility());
        submit(a, LONG_TEXT);
        assertEquals("请添加要上传图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsMatchingShowsToLikeAndOpen() {
        AppSession.signIn("show-searcher");
        ActivityController<PlayerShowSearchActivity> c = search("小熊妈妈");
        RecyclerView rv = c.get().findViewById(R.id.playershowsearch_rv_lists);
        await("results", 10, () -> rv.getAdapter() != null && rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        // The first row's user name equals the keyword, so the search matches user names.
        assertEquals("小熊妈妈", text(row, R.id.playershow2_item_tv_username));
        int likes = Integer.parseInt(text(row, R.id.playershow2_item_tv_zannum2));

        row.findViewById(R.id.playershow2_item_rl_zan2).performClick();
        // The row is read again through its view holder because the like rebinds it, and the old
        // view may no longer be the one shown; the count must rise by exactly one.
        await("like counted", 10, () -> rv.findViewHolderForAdapterPosition(0) != null
                && text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.playershow2_item_tv_zannum2).equals(String.valueOf(likes + 1)));
        View liked = rv.findViewHolderForAdapterPosition(0).itemView;
        // A second like on the same show is refused with a toast and no count change.
        liked.findViewById(R.id.playershow2_item_rl_zan2).performClick();
        assertEquals("您已经点过赞了", ShadowToast.getTextOfLatestToast());

        liked.findViewById(R.id.playershow2_item_iv_img).performClick();
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(ShowImgActivity2.class.getName(), open.getComponent().getClassName());
        // Building the image screen from the captured intent shows that the row's message travels
        // with it.
        ShowImgActivity2 img = Robolectric.buildActivity(ShowImgActivity2.class, open).setup().get();
        TextView message = img.findViewById(R.id.showimg_tv_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(text(liked, R.id.playershow2_item_tv_message2), message.getText().toString());
        c.pause().stop().destroy();
    }

    @Test
    public void searchNeedsAKeywordAndTellsWhenNothingMatches() {
        AppSession.signIn("show-searcher-2");
        // Three spaces count as no keyword, and the search is refused before any call.
        ActivityController<PlayerShowSearchActivity> c = search("   ");
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();

        // A keyword with fresh nanoTime digits can match nothing.
        c = search("没有这样的玩家秀" + System.nanoTime());
        await("no results", 10, () -> "没有找到相关的玩家秀".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter is set but empty, so the list is cleared rather than left unset.
        assertEquals(0, ((RecyclerView) c.get().findViewById(R.id.playershowsearch_rv_lists)).getAdapter().getItemCount());
        c.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ the lists' load-more keys

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private static void put(Request request) {
        AtomicReference<String> reply = new AtomicReference<>();
        // enqueue answers on OkHttp's threads, so the outcome is passed back through an
        // AtomicReference and polled below.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                reply.set("failure " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                reply.set(response.code() + response.body().string());
            }
        });
        await("reply", 10, () -> reply.get() != null);
        // A failure's text starts with "failure", so this fails with the exception in its message.
        assertTrue(reply.get(), reply.get().startsWith("200"));
    }

    /** Set-up: a show published over the stand-in's http API (an OSS PUT, then publishPlayerShow). */
    private static void publishOverHttp(String token, String body) {
        // A fresh key per show keeps one upload from overwriting another.
        String key = "show/paging/" + System.nanoTime() + ".png";
        put(new Request.Builder().url("https://example-bucket.oss-cn-hangzhou.aliyuncs.com/" + key)
                .put(RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build());
        JSONObject show = new JSONObject().fluentPut("userToken", token).fluentPut("nickName", "翻页玩家").fluentPut("headFile", "")
                .fluentPut("pic", key).fluentPut("body", body);
        // An error value of 0 is the API's sign that the show was accepted.
        assertEquals(0, AppSession.call("https://api.toyshop.example/?c=user&a=publishPlayerShow", show).getIntValue("error"));
    }

    /** The rows' bodies and shown like counts, in list order. */
    private static List<String[]> rows(RecyclerView rv) {
        List<String[]> out = new ArrayList<>();
        // The loop runs over the adapter's item count rather than the attached children, so rows
        // scrolled out of view are included.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = ListRows.row(rv, i);
            out.add(new String[]{text(row, R.id.playershow2_item_tv_message), text(row, R.id.playershow2_item_tv_zannum)});
        }
        return out;
    }

    /** After load-more the list goes on past the first page: more rows, none repeated, counts still falling. */
    private static void loadMoreContinuesTheList(RecyclerView rv) {
        // The first load brings exactly 10 rows, the page size the next assertion builds on.
        await("first page", 10, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        ListRows.pullUp(rv);
        await("next page", 10, () -> rv.getAdapter().getItemCount() > 10);
        List<String[]> rows = rows(rv);
        HashSet<String> bodies = new HashSet<>();
        for (int i = 0; i < rows.size(); i++) {
            // HashSet.add returns false for a body already seen, which catches a page that repeats
            // earlier rows.
            assertTrue("repeated: " + rows.get(i)[0], bodies.add(rows.get(i)[0]));
            // Like counts must never rise down the list: 5, 5, 3 passes but 3 then 4 fails, which
            // would mean the next page did not start after the last row's score.
            assertTrue(i == 0 || Integer.parseInt(rows.get(i)[1]) <= Integer.parseInt(rows.get(i - 1)[1]));
        }
    }

    @Test
    public void bothListsLoadMoreAfterTheLastRowsScoreAndAuditTime() {
        String token = AppSession.signIn("show-pager");
        // Eleven shows guarantee at least one row past the first 10, so load-more has something to
        // bring.
        for (int i = 0; i < 11; i++) {
            publishOverHttp(token, "翻页测试第" + i + "条 " + System.nanoTime());
        }
        // A bare BaseActivity hosts the fragment alone, with no main tabs around it.
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShowFragment2()).commitNow();
        RecyclerView rv = host.findViewById(R.id.playershow2_rv_lists);
        loadMoreContinuesTheList(rv);

        // The total-rank tab reloads the same RecyclerView, so the wait expects it back at 10 rows
        // before checking load-more again.
        host.findViewById(R.id.playershow2_tv_allrank).performClick();
        await("total list", 10, () -> rv.getAdapter().getItemCount() == 10);
        loadMoreContinuesTheList(rv);
    }
}
