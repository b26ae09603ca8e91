/*
 * Searches player shows by a typed keyword and lets the user like the results. A search posts the
 * saved login token and the keyword, parses the returned rows into PlayerShowItem objects and sets
 * a new adapter over them. While the activity is started, like taps arrive as EventBus events.
 * Each like sends the show id, and the counts in the reply are written into the item at the
 * event's row before that row is redrawn. Both requests wrap an OkHttp callback in an RxJava
 * Observable, so the JSON is handled on the main thread.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.PlayerShowFragmentAdapter2;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.PlayerShowItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

// 玩家秀搜索：按玩家昵称、ID或玩家秀内容查找，结果可点赞
public class PlayerShowSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private EditText et_keyword;
    private TextView tv_search;
    private RecyclerView rv_lists;
    /**
     * Replaced by a new adapter on each successful search; playerShowZan relies on this adapter
     * and playerShowItemList holding the same rows in the same order.
     */
    private PlayerShowFragmentAdapter2 searchAdapter;
    /**
     * Reassigned on each search; the row positions in like events index into it, so its order must
     * match what the adapter shows.
     */
    private List<PlayerShowItem> playerShowItemList = new ArrayList<>();
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_show_search);
        // An empty string when no token has been saved; both requests still send it.
        userToken = getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");

        iv_back = (ImageView) findViewById(R.id.playershowsearch_iv_back);
        et_keyword = (EditText) findViewById(R.id.playershowsearch_et_keyword);
        tv_search = (TextView) findViewById(R.id.playershowsearch_tv_search);
        rv_lists = (RecyclerView) findViewById(R.id.playershowsearch_rv_lists);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        iv_back.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so like events are handled only while
        // the screen is visible, and a like posted while stopped is not handled.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // 搜索结果行（isSearch 为 "0"）的点赞：hint 为玩家秀 id，pos 为行号
        if (eventItem.getMsg().equals("playershowsearch_zan") && StringUtils.isNotBlank(eventItem.getHint())) {
            playerShowZan(eventItem.getHint(), eventItem.getPos());
        }
    }

    private void searchShows(final String keyword) {
        // The emitter is fed from inside the HTTP callback: a successful, non-blank body is
        // emitted once and then completed. A failure, an error status or a blank body emits
        // nothing, so the screen keeps its previous results.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", userToken);
                    jsonObject_params.put("keyword", keyword);
                    OkhttpUtil.post("https://api.clawgame.example/?c=user&a=searchPlayerShow", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "fail");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // The unread response is closed here so its connection is
                                // released.
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            JSONObject jsonObject_result = JSON.parseObject(value);
                            // fastjson's getIntValue reads a missing "error" as 0, so a reply
                            // without that key counts as success; any other value shows the
                            // server's msg instead.
                            if (jsonObject_result.getIntValue("error") == 0) {
                                // A new list each time, so rows from an earlier search never mix
                                // with these.
                                playerShowItemList = new ArrayList<>();
                                JSONArray jsonArray_ret = jsonObject_result.getJSONArray("ret");
                                for (int i = 0; i < jsonArray_ret.size(); i++) {
                                    JSONObject jsonObject_player = jsonArray_ret.getJSONObject(i);
                                    PlayerShowItem showItem = new PlayerShowItem();
                                    showItem.setId(jsonObject_player.getString("id"));
                                    showItem.setUid(jsonObject_player.getString("uid"));
                                    showItem.setNickName(jsonObject_player.getString("nickName"));
                                    showItem.setHeadFile(jsonObject_player.getString("headFile"));
                                    // Only the first picture of each show is kept; a row with no
                                    // pic array throws, and the catch below prints the error, so
                                    // no new adapter is set.
                                    showItem.setPic(jsonObject_player.getJSONArray("pic").getString(0));
                                    showItem.setBody(jsonObject_player.getString("body"));
                                    showItem.setWeekly_score(jsonObject_player.getString("weekly_score"));
                                    showItem.setTotal_score(jsonObject_player.getString("total_score"));
                                    showItem.setOpt_value(jsonObject_player.getString("opt_value"));
                                    showItem.setType("1");      // 显示总点赞数
                                    showItem.setIsSearch("0");  // 点赞发 playershowsearch_zan
                                    showItem.setIsPrize("1");
                                    playerShowItemList.add(showItem);
                                }
                                searchAdapter = new PlayerShowFragmentAdapter2(PlayerShowSearchActivity.this);
                                // The cast holds because playerShowItemList was just assigned a
                                // new ArrayList above.
                                searchAdapter.addItems((ArrayList<PlayerShowItem>) playerShowItemList);
                                rv_lists.setAdapter(searchAdapter);
                                // An empty ret still sets the empty adapter, which clears earlier
                                // results, and then shows the toast.
                                if (playerShowItemList.size() == 0) {
                                    UIUtils.showToast("没有找到相关的玩家秀");
                                }
                            } else {
                                UIUtils.showToast(jsonObject_result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void playerShowZan(final String showId, final int showPos) {
        // With no network it only shows a toast and sends nothing.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userToken);
                        // showId is the hint from the like event, and the token tells the server
                        // who is liking.
                        jsonObject_params.put("id", showId);
                        OkhttpUtil.post("https://api.clawgame.example/?c=user&a=addPlayerShowScore", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            try {
                                JSONObject jsonObject_result = JSON.parseObject(value);
                                if (jsonObject_result.getIntValue("error") == 0) {
                                    // The reply's ret.show carries the show's current counts. The
                                    // three strings replace the item's values at showPos (a
                                    // total_score of "6" replaces "5"), and only that row is
                                    // redrawn.
                                    JSONObject jsonObject_show = jsonObject_result.getJSONObject("ret").getJSONObject("show");
                                    playerShowItemList.get(showPos).setOpt_value(jsonObject_show.getString("opt_value"));
                                    playerShowItemList.get(showPos).setWeekly_score(jsonObject_show.getString("weekly_score"));
                                    playerShowItemList.get(showPos).setTotal_score(jsonObject_show.getString("total_score"));
                                    searchAdapter.notifyItemChanged(showPos);
                                } else {
                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playershowsearch_iv_back:
                onBackPressed();
                break;
            case R.id.playershowsearch_tv_search:
                // The keyword is trimmed first, so spaces alone count as blank and the request
                // never carries leading or trailing spaces.
                String keyword = et_keyword.getText().toString().trim();
                if (StringUtils.isBlank(keyword)) {
                    UIUtils.showToast("请输入要搜索的内容");
                } else if (UIUtils.isNetworkAvailable()) {
                    searchShows(keyword);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so the bus stops holding this activity once it is no
        // longer visible.
        EventBus.getDefault().unregister(this);
    }
}
