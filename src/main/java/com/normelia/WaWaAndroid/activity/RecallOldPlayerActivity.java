/*
 * Shows the recall-old-player activity page. onCreate reads the saved token and uid and builds the
 * header. initData then posts the token on an IO thread and hands the reply to the main thread. A
 * reply with error 0 fills list_fris and bonusPool, and initAdapter then shows the records in a
 * RecyclerView with the header above them. Clicks on the header open a share popup that shares an
 * image to WEIXIN or WEIXIN_CIRCLE, or open InviteMoneyActivity. Only successful shares are
 * reported, through umShareListener.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.RecallOldAdapter;
import com.normelia.WaWaAndroid.domain.RecallOldItem;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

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

public class RecallOldPlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both are read once in onCreate. userToken falls back to an empty string and uid to "0" when
     * nothing was stored, and uid is shown as the user's code in the header.
     */
    private String uid;
    private String userToken;

    private ImageView iv_back;
    private LinearLayout ll_loading;
    private RecyclerView rv_lists;

    private View headerView;
    /**
     * Wraps recallOldAdapter so that headerView can sit above the records. It stays null until a
     * successful reply reaches initAdapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    /**
     * Holds the records parsed from recallRecord. onCreate creates it as an ArrayList, which is
     * why initAdapter can cast it when handing it to the adapter.
     */
    private List<RecallOldItem> list_fris;

    private RecallOldAdapter recallOldAdapter;

    private ImageView iv_header_topimg;
    private ImageView iv_header_midimg;
    private TextView tv_header_awardnum;
    private TextView tv_header_code;
    private TextView tv_header_recall;
    private TextView tv_header_time;
    private TextView tv_header_money;
    private TextView tv_header_none;
    private TextView tv_header_none2;

    /**
     * Comes from act.bonusPool and stays 0 until a successful reply arrives. getIntValue also
     * gives 0 when the key is missing.
     */
    private int bonusPool = 0;//奖池

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recall_old_player);

        // The token and the uid come from two separate preference files. Both must be loaded
        // before initData sends the token and initAdapter shows the uid.
        SharedPreferences preferences_user = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = preferences_user.getString("userToken_wwj", "");
        SharedPreferences preferences_uid = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        uid = preferences_uid.getString("uid", "0");

        list_fris = new ArrayList<>();

        initView();
        // Must run before initData, because the reply handler calls initAdapter, which writes into
        // the header TextViews found here.
        initHeaderView();
        initData();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.recall_iv_back);
        ll_loading = (LinearLayout) findViewById(R.id.recall_ll_loading);
        rv_lists = (RecyclerView) findViewById(R.id.recall_rv_lists);

        // Stays visible until a reply with error 0 arrives. Any failure path other than a network
        // failure leaves it showing.
        ll_loading.setVisibility(View.VISIBLE);

        iv_back.setOnClickListener(this);
    }

    private void initHeaderView() {
        // Inflated without a parent. It joins the screen only when initAdapter adds it to the
        // wrapper adapter as a header.
        headerView = View.inflate(this, R.layout.recall_headerview, null);
        iv_header_topimg = headerView.findViewById(R.id.recall_header_iv_top);
        iv_header_midimg = headerView.findViewById(R.id.recall_header_iv_mid);
        tv_header_awardnum = headerView.findViewById(R.id.recall_header_tv_awardnum);
        tv_header_code = headerView.findViewById(R.id.recall_header_tv_code);
        tv_header_recall = headerView.findViewById(R.id.recall_header_tv_recall);
        tv_header_time = headerView.findViewById(R.id.recall_header_tv_time);
        tv_header_money = headerView.findViewById(R.id.recall_header_tv_money);
        tv_header_none = headerView.findViewById(R.id.recall_header_tv_none);
        tv_header_none2 = headerView.findViewById(R.id.recall_header_tv_none2);

        // Loads two local drawables through the same helper that is used for network images.
        UIUtils.setNetImg(this, R.drawable.img_recalloldplayer_top1, iv_header_topimg, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.img_recalloldplayer_mid, iv_header_midimg, -1, -1, false, false);

        // Only these two header texts and the back image take clicks, and onClick branches on
        // their ids.
        tv_header_recall.setOnClickListener(this);
        tv_header_money.setOnClickListener(this);
    }

    private void initData() {
        // When offline, only a toast is shown and no request is made, so ll_loading stays visible.
        if (UIUtils.isNetworkAvailable()) {
            // Wraps the asynchronous OkHttp callback in an Observable. A value is emitted only for
            // a successful HTTP status with a non-blank body. Network failures reach the observer
            // as errors. Other statuses and blank bodies emit nothing, so the observer gets no
            // callback at all.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        // The request body holds only userToken.
                        jsonObject_params.put("userToken", userToken);
                        OkhttpUtil.post("https://wx.api.clawgame.example/?c=act&a=getRecallOldPlayerActInfo", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                                // The observer's onError receives this on the main thread, hides
                                // the loader and shows the not-connected toast.
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    // string() reads the whole body and closes it, so the body can
                                    // be read only once.
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    } else {
                                        UIUtils.showToast("服务器数据异常");
                                    }
                                } else {
                                    // A non-2xx body is never read, so it is closed here to
                                    // release the connection.
                                    response.close();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception here is only printed, and this block sends nothing to the
                        // emitter.
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            JSONObject jsonObject_result = JSON.parseObject(value);
                            // getIntValue returns 0 when "error" is absent, so a reply without
                            // that key takes the success branch.
                            int errorCode = jsonObject_result.getIntValue("error");
                            if (errorCode == 0) {
                                // Only this branch hides the loader. A nonzero error leaves the
                                // loader showing and displays the server's msg.
                                ll_loading.setVisibility(View.GONE);

                                // Cleared so that the parsed records replace any earlier ones
                                // instead of being appended.
                                list_fris.clear();

                                // If ret, act or recallRecord is missing, a null is dereferenced.
                                // The exception is caught below, so the adapter is never built.
                                JSONObject jsonObject_act = jsonObject_result.getJSONObject("ret").getJSONObject("act");

                                bonusPool = jsonObject_act.getIntValue("bonusPool");

                                JSONArray jsonArray_record = jsonObject_act.getJSONArray("recallRecord");

                                // Each record becomes a RecallOldItem with uid, nickName, headFile
                                // and recall_time copied as strings. A missing key leaves that
                                // field null.
                                for (int i1 = 0; i1 < jsonArray_record.size(); i1++) {
                                    JSONObject jsonObject_item = jsonArray_record.getJSONObject(i1);
                                    RecallOldItem recallOldItem = new RecallOldItem();
                                    recallOldItem.setUid(jsonObject_item.getString("uid"));
                                    recallOldItem.setNickName(jsonObject_item.getString("nickName"));
                                    recallOldItem.setHeadFile(jsonObject_item.getString("headFile"));
                                    recallOldItem.setRecall_time(jsonObject_item.getString("recall_time"));
                                    list_fris.add(recallOldItem);
                                }

                                initAdapter();
                            } else {
                                UIUtils.showToast(jsonObject_result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // In this chain only onFailure signals an error, so every error is reported as
                    // not connected.
                    ll_loading.setVisibility(View.GONE);
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initAdapter() {
        // With no records, the two "none" texts inside the header are shown. The header is still
        // added below, so the page keeps its banner and buttons.
        if (list_fris.size() > 0) {
            tv_header_none.setVisibility(View.GONE);
            tv_header_none2.setVisibility(View.GONE);
        } else {
            tv_header_none.setVisibility(View.VISIBLE);
            tv_header_none2.setVisibility(View.VISIBLE);
        }

        // Each call builds a new adapter and wrapper instead of updating the old ones.
        recallOldAdapter = new RecallOldAdapter(this);
        recallOldAdapter.addItems((ArrayList<RecallOldItem>) list_fris);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(recallOldAdapter);

        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setHasFixedSize(true);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);

        // The texts are filled before the header is attached. For example, a bonusPool of 500
        // shows "奖池:500金币".
        if (headerView != null) {
            tv_header_time.setText("活动时间：2018.6.21-2018.7.26");
            tv_header_code.setText(uid);
            tv_header_awardnum.setText("奖池:" + bonusPool + "金币");
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        }
    }

    /**
     * 调整背景透明度为昏暗
     */
    private void darkenBackground(Float alpha) {
        // lp.alpha sets the opacity of the whole window. 0.7 makes the activity partly transparent
        // behind the popup and 1 restores it, while FLAG_DIM_BEHIND stays set afterwards.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the back image, the recall text and the money text.
        switch (v.getId()) {
            case R.id.recall_iv_back:
                onBackPressed();
                break;
            case R.id.recall_header_tv_recall:
                //立即邀请挽回
                if (UIUtils.isNetworkAvailable()) {
                    View shareView = LayoutInflater.from(this).inflate(R.layout.about_share_dialog, null);
                    ImageView iv_weixin = shareView.findViewById(R.id.aboutus_share_weixin);
                    ImageView iv_weixincicrle = shareView.findViewById(R.id.aboutus_share_circle);
                    TextView tv_outside = shareView.findViewById(R.id.aboutus_share_tv_outside);

                    // MATCH_PARENT in both directions makes the popup cover the screen, and
                    // focusable true lets it take key events such as back. tv_outside is the tap
                    // area that dismisses it.
                    final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    // Returning false passes every touch on to the popup's normal handling.
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                    popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // The style is set after showAtLocation, and a showing popup applies a new
                    // animation style only on update(), which is why update() follows.
                    popupWindow.setAnimationStyle(R.style.pop_anim_style);
                    popupWindow.update();
                    darkenBackground(0.7f);
                    // Any dismissal, whether by tv_outside, a share button or back, restores full
                    // opacity.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            darkenBackground(1f);
                        }
                    });
                    popupWindow.update();
                    tv_outside.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    iv_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissed first so that the window opacity is restored before the
                            // share screen opens.
                            popupWindow.dismiss();
                            UMImage image = new UMImage(RecallOldPlayerActivity.this, R.drawable.img_recallold_shareimg);
                            // The same drawable serves as both the shared image and its own
                            // thumbnail.
                            image.setThumb(image);
                            new ShareAction(RecallOldPlayerActivity.this)
                                    .withMedia(image)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    });
                    // Same as the WEIXIN branch except for the target, which umShareListener
                    // reports as 2.
                    iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            UMImage image = new UMImage(RecallOldPlayerActivity.this, R.drawable.img_recallold_shareimg);
                            image.setThumb(image);
                            new ShareAction(RecallOldPlayerActivity.this)
                                    .withMedia(image)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(umShareListener)
                                    .share();
                        }
                    });
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.recall_header_tv_money:
                // Both header actions check the network first. When offline they show a toast and
                // open nothing.
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_money = new Intent(this, InviteMoneyActivity.class);
                    startActivity(intent_money);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    //成功采集分享
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                TalkingDataUtil.getShareMsg(1);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                TalkingDataUtil.getShareMsg(2);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
