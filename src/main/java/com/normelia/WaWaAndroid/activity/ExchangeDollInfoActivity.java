/*
 * Lets the user spend dolls they already own to obtain one target doll. The target arrives in the
 * launching intent, and the owned dolls are expanded into one grid cell per copy. EventBus select
 * and unselect events keep a running sum of the chosen dolls' points. That sum is shown against
 * the required points and drives a progress bar whose value of 100 unlocks the submit button.
 * Picking a size chip swaps the target variant and clears the selection. Confirming sends
 * position, variant id, per-doll counts and token to the model, and onSuccess broadcasts the
 * result and closes the screen.
 */
package com.normelia.WaWaAndroid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.ExchangeDollInfoGridAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.model.ExchangeDollInfoModel;
import com.normelia.WaWaAndroid.model.impl.ExchangeDollInfoModelImpl;
import com.normelia.WaWaAndroid.model.listener.ExchangeDollInfoListener;
import com.normelia.WaWaAndroid.myview.GridViewForScrollView;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 娃娃兑换详情
 */
public class ExchangeDollInfoActivity extends BaseActivity implements View.OnClickListener, ExchangeDollInfoListener {
    /**
     * 页面控件
     */
    @BindView(R.id.exchangedollinfo_iv_back)
    ImageView iv_back;
    @BindView(R.id.exchangedollinfo_iv_exchangedollimg)
    ImageView iv_img;
    @BindView(R.id.exchangedollinfo_tv_explain)
    TextView tv_explain;
    @BindView(R.id.exchangedollinfo_tv_exchangedollname)
    TextView tv_exchangeName;
    @BindView(R.id.exchangedollinfo_tv_repertory)
    TextView tv_repertory;
    @BindView(R.id.exchangedollinfo_tv_submit)
    TextView tv_submit;
    @BindView(R.id.exchangedollinfo_iv_change)
    ImageView iv_change;
    @BindView(R.id.exchangedollinfo_tv_size1)
    TextView tv_dollSize1;
    @BindView(R.id.exchangedollinfo_tv_size2)
    TextView tv_dollSize2;
    @BindView(R.id.exchangedollinfo_tv_size3)
    TextView tv_dollSize3;
    @BindView(R.id.exchangedollinfo_tv_size4)
    TextView tv_dollSize4;
    @BindView(R.id.exchangedollinfo_tv_jifen)
    TextView tv_jifen;
    @BindView(R.id.exchangedollinfo_gv_minedolls)
    GridViewForScrollView gv_mineDolls;
    @BindView(R.id.exchangedollinfo_sv_main)
    ScrollView sv_main;
    @BindView(R.id.exchangedollinfo_pb_seek)
    ProgressBar pb_progress;
    /**
     * Only the most recently opened explain dialog is kept here, so that onDestroy can dismiss it.
     */
    private Dialog explain_dialog;
    /**
     * Holds the latest confirm dialog so onDestroy can dismiss it if it is still showing.
     */
    private Dialog confirm_dialog;
    /**
     * 数据
     */
    private ExchangeDollInfoGridAdapter mineDollAdapter;
    private List<AllconfigDollInfoItem> list_minedolls;//自己娃娃列表
    /**
     * Each owned item is repeated getMineNum times as the same object reference, so grid positions
     * map one-to-one onto single copies.
     */
    private List<AllconfigDollInfoItem> list_minedolls_one;//处理后的列表
    /**
     * May hold the same object several times, once per copy picked; the points sum counts every
     * occurrence.
     */
    private List<AllconfigDollInfoItem> list_minedolls_select;//选中的合成娃娃列表
    private AllconfigDollInfoItem exchangeDollItem;//要合成的娃娃
    private boolean isChange = false;//是否勾选换货
    /**
     * Index into the target's getList_dids, read at submit time to choose the variant id; 0
     * matches the first chip highlighted by initView.
     */
    private int selectPosition = 0;//选择的size
    private String userToken;
    private String exchangeDollUrl;
    private ExchangeDollInfoModel exchangeDollInfoModel;
    /**
     * Kept as the server's string and parsed with Integer.parseInt each time the progress is
     * recomputed, so it must hold a decimal integer.
     */
    private String jifenCoin;//选择合成的积分
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_doll_info);
        // Binding must happen before initView, which touches every bound view.
        unbinder = ButterKnife.bind(this);
        // Registers for the select and unselect events handled by onEventMainThread; onDestroy
        // unregisters to balance this.
        EventBus.getDefault().register(this);
        SharedPreferences preferences = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        // Falls back to an empty string when no token was saved; the value is sent unchanged as
        // userToken on submit.
        userToken = preferences.getString("userToken_wwj", "");
        exchangeDollInfoModel = new ExchangeDollInfoModelImpl();

        Intent intent = getIntent();
        // initView dereferences this item straight away, so the launching intent must supply it.
        exchangeDollItem = intent.getParcelableExtra("exchangeDollItem");
        list_minedolls = intent.getParcelableArrayListExtra("mineDolls");
        // A missing list becomes empty, which leaves an empty grid instead of failing in the loop
        // below.
        if (list_minedolls == null)
            list_minedolls = new ArrayList<>();
        list_minedolls_select = new ArrayList<>();
        list_minedolls_one = new ArrayList<>();
        // Expansion example: owned A with getMineNum 2 and B with 1 give [A, A, B]. Event
        // positions index into this expanded list, not the original one.
        for (int i = 0; i < list_minedolls.size(); i++) {
            for (int j = 0; j < list_minedolls.get(i).getMineNum(); j++) {
                list_minedolls_one.add(list_minedolls.get(i));
            }
        }
        // Runs only after both lists exist, because the grid adapter is built from
        // list_minedolls_one.
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Posting delays the scroll until the ScrollView has been laid out; before layout,
        // fullScroll has no content to move through.
        sv_main.post(new Runnable() {//滑动至顶端
            @Override
            public void run() {
                sv_main.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        // The same URL is kept for the full-size image click handler, which rewrites it.
        exchangeDollUrl = exchangeDollItem.getPic();
        UIUtils.setNetImg(this, exchangeDollItem.getPic(), iv_img, -1, -1, false, true);
        tv_repertory.setText("库存：" + exchangeDollItem.getExchangeNum());
        tv_exchangeName.setText(exchangeDollItem.getName());
        // Required points are chosen here. With need "100" and discount "80", the cost is 80. If
        // the discount is "0" or equals the need, the cost is 100.
        if (!exchangeDollItem.getExchange_need_point().equals(exchangeDollItem.getDiscount_exchange_need_point()) && !exchangeDollItem.getDiscount_exchange_need_point().equals("0")) {
            jifenCoin = exchangeDollItem.getDiscount_exchange_need_point();
        } else {
            jifenCoin = exchangeDollItem.getExchange_need_point();
        }
        // Nothing is selected yet, so the counter starts at 0 out of the required points.
        tv_jifen.setText("0" + "/" + jifenCoin);
        pb_progress.setProgress(0);
        pb_progress.setMax(100);
        // Grey marks the submit button as not yet enabled; onEventMainThread turns it red once
        // progress reaches 100.
        tv_submit.setBackgroundColor(Color.rgb(169, 169, 169));
        if (isChange) {
            iv_change.setImageResource(R.drawable.exchangedollinfo_change_select);
        } else {
            iv_change.setImageResource(R.drawable.exchangedollinfo_change_default);
        }
        // Resets every chip's text colour, then styles chip 1 as selected to match selectPosition
        // 0.
        setDefaultColor();
        tv_dollSize1.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape_select);
        tv_dollSize1.setTextColor(Color.rgb(255, 255, 255));
        // Up to four chips are filled in order from getList_dids. Ids past the fourth get no chip.
        // A chip is hidden when its config lookup returns null. An empty list matches no branch,
        // so the chips keep their layout defaults.
        if (exchangeDollItem.getList_dids().size() == 1) {//一个size
            tv_dollSize1.setVisibility(View.VISIBLE);
            tv_dollSize2.setVisibility(View.GONE);
            tv_dollSize3.setVisibility(View.GONE);
            tv_dollSize4.setVisibility(View.GONE);
            AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(0));
            if (infoItem != null) {
                tv_dollSize1.setText(infoItem.getSize() + "cm");
            } else {
                tv_dollSize1.setVisibility(View.GONE);
            }
        } else if (exchangeDollItem.getList_dids().size() == 2) {//两个size
            tv_dollSize1.setVisibility(View.VISIBLE);
            tv_dollSize2.setVisibility(View.VISIBLE);
            tv_dollSize3.setVisibility(View.GONE);
            tv_dollSize4.setVisibility(View.GONE);
            AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(0));
            if (infoItem != null) {
                tv_dollSize1.setText(infoItem.getSize() + "cm");
            } else {
                tv_dollSize1.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem infoItem2 = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(1));
            if (infoItem2 != null) {
                tv_dollSize2.setText(infoItem2.getSize() + "cm");
            } else {
                tv_dollSize2.setVisibility(View.GONE);
            }
        } else if (exchangeDollItem.getList_dids().size() == 3) {//三个size
            tv_dollSize1.setVisibility(View.VISIBLE);
            tv_dollSize2.setVisibility(View.VISIBLE);
            tv_dollSize3.setVisibility(View.VISIBLE);
            tv_dollSize4.setVisibility(View.GONE);
            AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(0));
            if (infoItem != null) {
                tv_dollSize1.setText(infoItem.getSize() + "cm");
            } else {
                tv_dollSize1.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem infoItem2 = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(1));
            if (infoItem2 != null) {
                tv_dollSize2.setText(infoItem2.getSize() + "cm");
            } else {
                tv_dollSize2.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem infoItem3 = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(2));
            if (infoItem3 != null) {
                tv_dollSize3.setText(infoItem3.getSize() + "cm");
            } else {
                tv_dollSize3.setVisibility(View.GONE);
            }
        } else if (exchangeDollItem.getList_dids().size() > 3) {//四个size
            tv_dollSize1.setVisibility(View.VISIBLE);
            tv_dollSize2.setVisibility(View.VISIBLE);
            tv_dollSize3.setVisibility(View.VISIBLE);
            tv_dollSize4.setVisibility(View.VISIBLE);
            AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(0));
            if (infoItem != null) {
                tv_dollSize1.setText(infoItem.getSize() + "cm");
            } else {
                tv_dollSize1.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem infoItem2 = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(1));
            if (infoItem2 != null) {
                tv_dollSize2.setText(infoItem2.getSize() + "cm");
            } else {
                tv_dollSize2.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem infoItem3 = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(2));
            if (infoItem3 != null) {
                tv_dollSize3.setText(infoItem3.getSize() + "cm");
            } else {
                tv_dollSize3.setVisibility(View.GONE);
            }
            AllconfigDollInfoItem infoItem4 = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(3));
            if (infoItem4 != null) {
                tv_dollSize4.setText(infoItem4.getSize() + "cm");
            } else {
                tv_dollSize4.setVisibility(View.GONE);
            }
        }
        // The adapter shows the expanded list, so each copy of an owned doll gets its own cell.
        mineDollAdapter = new ExchangeDollInfoGridAdapter(this, list_minedolls_one);
        gv_mineDolls.setAdapter(mineDollAdapter);
        iv_back.setOnClickListener(this);
        tv_explain.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        tv_dollSize1.setOnClickListener(this);
        tv_dollSize2.setOnClickListener(this);
        tv_dollSize3.setOnClickListener(this);
        tv_dollSize4.setOnClickListener(this);
        iv_img.setOnClickListener(this);
    }

    /**
     * size设置默认颜色
     */
    private void setDefaultColor() {
        // Only the text colour is reset here; each caller sets chip backgrounds itself.
        tv_dollSize1.setTextColor(Color.rgb(0, 147, 222));
        tv_dollSize2.setTextColor(Color.rgb(0, 147, 222));
        tv_dollSize3.setTextColor(Color.rgb(0, 147, 222));
        tv_dollSize4.setTextColor(Color.rgb(0, 147, 222));
    }

    /**
     * With no threadMode given, EventBus uses its default delivery on the posting thread. Both
     * branches recompute the sum from the whole selection, so the shown value never drifts from
     * the list.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // The sum starts at zero on every event and is rebuilt from list_minedolls_select rather
        // than adjusted by a delta.
        int jifen = 0;
        if (eventItem.getMsg().equals("exchangedollinfo_select")) {//选中合成
            // This only shows a toast. The item is still added below, and the sum can exceed the
            // required points.
            if (pb_progress.getProgress() >= 100) {
                UIUtils.showToast("积分已经满了");
            }
            // getPos indexes list_minedolls_one. setSelectNum(1) resets any count left on this
            // shared object by an earlier submit.
            AllconfigDollInfoItem selectItem = list_minedolls_one.get(eventItem.getPos());
            selectItem.setSelectNum(1);
            list_minedolls_select.add(selectItem);
            // Example: selected A(30), A(30), B(50) gives 110. With jifenCoin "100", the progress
            // is 110*100/100 = 110, which the ProgressBar clamps to its max of 100.
            for (int i = 0; i < list_minedolls_select.size(); i++) {
                jifen = jifen + Integer.parseInt(list_minedolls_select.get(i).getExchange_point());
            }
            tv_jifen.setText(jifen + "/" + jifenCoin);
            // This guard avoids division by zero. Integer division truncates, so 99 of 100 points
            // shows 99 and submit stays locked. A cost of "0" keeps progress at 0, so submit can
            // never pass.
            if (Integer.parseInt(jifenCoin) > 0)
                pb_progress.setProgress(jifen * 100 / Integer.parseInt(jifenCoin));
            else
                pb_progress.setProgress(0);
            // The red background signals that the submit check in onClick will accept the request.
            if (pb_progress.getProgress() < 100) {
                tv_submit.setBackgroundColor(Color.rgb(169, 169, 169));
            } else {
                tv_submit.setBackgroundColor(Color.rgb(249, 67, 101));
            }
        } else if (eventItem.getMsg().equals("exchangedollinfo_unselect")) {//取消合成
            // List.remove(Object) drops only the first equal occurrence, so unselecting one copy
            // of a doll picked twice leaves the other copy counted.
            if (list_minedolls_select.contains(list_minedolls_one.get(eventItem.getPos()))) {
                list_minedolls_select.remove(list_minedolls_one.get(eventItem.getPos()));
            }
            for (int i = 0; i < list_minedolls_select.size(); i++) {
                jifen = jifen + Integer.parseInt(list_minedolls_select.get(i).getExchange_point());
            }
            tv_jifen.setText(jifen + "/" + jifenCoin);
            if (Integer.parseInt(jifenCoin) > 0)
                pb_progress.setProgress(jifen * 100 / Integer.parseInt(jifenCoin));
            else
                pb_progress.setProgress(0);
            if (pb_progress.getProgress() < 100) {
                tv_submit.setBackgroundColor(Color.rgb(169, 169, 169));
            } else {
                tv_submit.setBackgroundColor(Color.rgb(249, 67, 101));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity goes away would stay attached to a dead window,
        // so both are dismissed first.
        if (explain_dialog != null) {
            explain_dialog.dismiss();
        }
        if (confirm_dialog != null) {
            confirm_dialog.dismiss();
        }
        // Balances the register call in onCreate so no further events reach this destroyed
        // instance.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchangedollinfo_iv_back:
                onBackPressed();
                break;
            case R.id.exchangedollinfo_iv_exchangedollimg://图片点击
                if (UIUtils.isNetworkAvailable()) {
                    // The rewrite inserts "/big" after "/wawapic" and changes ".png" to ".jpg".
                    // For example, ".../wawapic/a.png" becomes ".../wawapic/big/a.jpg". replaceAll
                    // treats its first argument as a regex, which has no special characters here.
                    String imgUrl = exchangeDollUrl.replaceAll("/wawapic", "/wawapic/big").replace(".png", ".jpg");
                    Intent intent_img = new Intent(this, ShowImgActivity.class);
                    intent_img.putExtra("imgurl", imgUrl);
                    startActivity(intent_img);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedollinfo_tv_size1://size选择1
                if (UIUtils.isNetworkAvailable()) {
                    // The index changes even if the lookup below fails, so submit may then use
                    // this id while the image and points still show the previous variant.
                    selectPosition = 0;
                    setDefaultColor();
                    tv_dollSize1.setTextColor(Color.rgb(255, 255, 255));
                    tv_dollSize1.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape_select);
                    tv_dollSize2.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize3.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize4.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    // The bounds check keeps get(0) safe on an empty id list; with no id or a null
                    // config, only the highlight changes.
                    if (exchangeDollItem.getList_dids().size() > 0) {
                        AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(0));
                        if (infoItem != null) {
                            exchangeDollUrl = infoItem.getPic();
                            UIUtils.setNetImg(this, infoItem.getPic(), iv_img, -1, -1, false, true);
                            // A fresh adapter redraws the grid, and the selection is cleared with
                            // it, so old picks never count toward the new variant's cost.
                            mineDollAdapter = new ExchangeDollInfoGridAdapter(this, list_minedolls_one);
                            gv_mineDolls.setAdapter(mineDollAdapter);
                            list_minedolls_select.clear();
                            // This uses the same discount rule as initView, applied to the chosen
                            // variant's own point fields.
                            if (!infoItem.getExchange_need_point().equals(infoItem.getDiscount_exchange_need_point()) && !infoItem.getDiscount_exchange_need_point().equals("0")) {
                                jifenCoin = infoItem.getDiscount_exchange_need_point();
                            } else {
                                jifenCoin = infoItem.getExchange_need_point();
                            }
                            tv_jifen.setText("0" + "/" + jifenCoin);
                            // Progress goes back to 0 because the selection was just cleared; the
                            // next select event recomputes it.
                            pb_progress.setProgress(0);
                            tv_exchangeName.setText(infoItem.getName());
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedollinfo_tv_size2://size选择2
                if (UIUtils.isNetworkAvailable()) {
                    // This mirrors the first chip for index 1, guarded so the id list has at least
                    // two entries.
                    selectPosition = 1;
                    setDefaultColor();
                    tv_dollSize2.setTextColor(Color.rgb(255, 255, 255));
                    tv_dollSize1.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize2.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape_select);
                    tv_dollSize3.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize4.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    if (exchangeDollItem.getList_dids().size() > 1) {
                        AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(1));
                        if (infoItem != null) {
                            exchangeDollUrl = infoItem.getPic();
                            UIUtils.setNetImg(this, infoItem.getPic(), iv_img, -1, -1, false, true);
                            mineDollAdapter = new ExchangeDollInfoGridAdapter(this, list_minedolls_one);
                            gv_mineDolls.setAdapter(mineDollAdapter);
                            list_minedolls_select.clear();
                            if (!infoItem.getExchange_need_point().equals(infoItem.getDiscount_exchange_need_point()) && !infoItem.getDiscount_exchange_need_point().equals("0")) {
                                jifenCoin = infoItem.getDiscount_exchange_need_point();
                            } else {
                                jifenCoin = infoItem.getExchange_need_point();
                            }
                            tv_jifen.setText("0" + "/" + jifenCoin);
                            pb_progress.setProgress(0);
                            tv_exchangeName.setText(infoItem.getName());
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedollinfo_tv_size3://size选择3
                if (UIUtils.isNetworkAvailable()) {
                    // This mirrors the first chip for index 2, requiring at least three ids.
                    selectPosition = 2;
                    setDefaultColor();
                    tv_dollSize3.setTextColor(Color.rgb(255, 255, 255));
                    tv_dollSize1.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize2.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize3.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape_select);
                    tv_dollSize4.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    if (exchangeDollItem.getList_dids().size() > 2) {
                        AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(2));
                        if (infoItem != null) {
                            exchangeDollUrl = infoItem.getPic();
                            UIUtils.setNetImg(this, infoItem.getPic(), iv_img, -1, -1, false, true);
                            mineDollAdapter = new ExchangeDollInfoGridAdapter(this, list_minedolls_one);
                            gv_mineDolls.setAdapter(mineDollAdapter);
                            list_minedolls_select.clear();
                            if (!infoItem.getExchange_need_point().equals(infoItem.getDiscount_exchange_need_point()) && !infoItem.getDiscount_exchange_need_point().equals("0")) {
                                jifenCoin = infoItem.getDiscount_exchange_need_point();
                            } else {
                                jifenCoin = infoItem.getExchange_need_point();
                            }
                            tv_jifen.setText("0" + "/" + jifenCoin);
                            pb_progress.setProgress(0);
                            tv_exchangeName.setText(infoItem.getName());
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedollinfo_tv_size4://size选择4
                if (UIUtils.isNetworkAvailable()) {
                    // This mirrors the first chip for index 3, requiring at least four ids.
                    selectPosition = 3;
                    setDefaultColor();
                    tv_dollSize4.setTextColor(Color.rgb(255, 255, 255));
                    tv_dollSize1.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize2.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize3.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape);
                    tv_dollSize4.setBackgroundResource(R.drawable.exchangedoll_recyitem_sizeshape_select);
                    if (exchangeDollItem.getList_dids().size() > 3) {
                        AllconfigDollInfoItem infoItem = UIUtils.getConfigDollInfo(this, exchangeDollItem.getList_dids().get(3));
                        if (infoItem != null) {
                            exchangeDollUrl = infoItem.getPic();
                            UIUtils.setNetImg(this, infoItem.getPic(), iv_img, -1, -1, false, true);
                            mineDollAdapter = new ExchangeDollInfoGridAdapter(this, list_minedolls_one);
                            gv_mineDolls.setAdapter(mineDollAdapter);
                            list_minedolls_select.clear();
                            if (!infoItem.getExchange_need_point().equals(infoItem.getDiscount_exchange_need_point()) && !infoItem.getDiscount_exchange_need_point().equals("0")) {
                                jifenCoin = infoItem.getDiscount_exchange_need_point();
                            } else {
                                jifenCoin = infoItem.getExchange_need_point();
                            }
                            tv_jifen.setText("0" + "/" + jifenCoin);
                            pb_progress.setProgress(0);
                            tv_exchangeName.setText(infoItem.getName());
                        }
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedollinfo_tv_explain:
                if (UIUtils.isNetworkAvailable()) {
                    // A new dialog is built on each click; the field keeps only the latest one for
                    // onDestroy.
                    explain_dialog = new Dialog(this, R.style.dialog);
                    explain_dialog.setCanceledOnTouchOutside(true);
                    View view = View.inflate(this, R.layout.exchangeinfo_explain_layout, null);
                    ImageView iv_close = view.findViewById(R.id.exchangedollinfoexplain_iv_close);
                    iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            explain_dialog.dismiss();
                        }
                    });
                    explain_dialog.setContentView(view);
                    explain_dialog.show();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.exchangedollinfo_iv_change://换货
                // The flag only switches the checkbox image; it is not put into the submit
                // request.
                if (isChange) {
                    isChange = false;
                    iv_change.setImageResource(R.drawable.exchangedollinfo_change_default);
                } else {
                    isChange = true;
                    iv_change.setImageResource(R.drawable.exchangedollinfo_change_select);
                }
                break;
            case R.id.exchangedollinfo_tv_submit://合成
                if (UIUtils.isNetworkAvailable()) {
                    // Because progress is clamped at 100 and computed by truncating division,
                    // passing this check means the selected points are at least the required
                    // points.
                    if (pb_progress.getProgress() < 100) {
                        UIUtils.showToast("积分不足");
                        return;
                    }
                    final Dialog dialog_confirm = new Dialog(this, R.style.dialog);
                    // Stored so onDestroy can dismiss it; the final local is what the button
                    // listeners close over.
                    confirm_dialog = dialog_confirm;
                    dialog_confirm.setCanceledOnTouchOutside(true);
                    View view = View.inflate(this, R.layout.exchangedollinfo_confirm_dialog, null);
                    TextView tv_cancel = view.findViewById(R.id.exchangedollinfo_confirmdialog_tv_cancel);
                    TextView tv_positive = view.findViewById(R.id.exchangedollinfo_confirmdialog_tv_positive);
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_confirm.dismiss();
                        }
                    });
                    tv_positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_confirm.dismiss();
                            Map<String, Object> map = new HashMap<>();
                            map.put("positionId", exchangeDollItem.getPositionId());
                            // When the variant list is shorter than selectPosition, or empty, the
                            // request falls back to the item's own getDid.
                            if (exchangeDollItem.getList_dids().size() > selectPosition) {
                                map.put("did", exchangeDollItem.getList_dids().get(selectPosition));
                            } else {
                                map.put("did", exchangeDollItem.getDid());
                            }
                            // Counts are reset first because the grouping below increments
                            // selectNum on these shared objects, and an earlier confirm may have
                            // left higher values.
                            for (int i = 0; i < list_minedolls_select.size(); i++) {
                                list_minedolls_select.get(i).setSelectNum(1);
                            }
                            // Grouping by did makes the first object seen for each did act as its
                            // counter. For example, A, A, B becomes {A: 2, B: 1}.
                            Map<String, AllconfigDollInfoItem> map_dollSelect = new HashMap<>();//处理相同的娃娃
                            for (AllconfigDollInfoItem infoItem : list_minedolls_select) {
                                AllconfigDollInfoItem tempInfoItem = map_dollSelect.get(infoItem.getDid());
                                if (tempInfoItem != null) {
                                    tempInfoItem.setSelectNum(tempInfoItem.getSelectNum() + 1);
                                } else {
                                    map_dollSelect.put(infoItem.getDid(), infoItem);
                                }
                            }
                            // The JSON body is built by hand. {A:2, B:1} yields "\"A\":2,\"B\":1",
                            // and the comma is added only when the text is already non-empty. Key
                            // order follows HashMap iteration.
                            String selectDolls = "";
                            for (String key : map_dollSelect.keySet()) {
                                if (selectDolls.equals("")) {
                                    selectDolls = selectDolls + "\"" + key + "\":" + map_dollSelect.get(key).getSelectNum();
                                } else {
                                    selectDolls = selectDolls + "," + "\"" + key + "\":" + map_dollSelect.get(key).getSelectNum();
                                }
                            }
                            // fastjson parses the braced text into a JSON object, so the request
                            // carries a did-to-count map instead of a raw string.
                            map.put("exchangeDolls", JSON.parseObject("{" + selectDolls + "}"));
                            map.put("userToken", userToken);
                            // This activity is passed as the listener, so a successful result
                            // comes back through onSuccess below.
                            exchangeDollInfoModel.getExchangeResult(map, ExchangeDollInfoActivity.this);
                        }
                    });
                    dialog_confirm.setContentView(view);
                    dialog_confirm.show();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result) {
        // The server result travels in the event's hint so any other subscriber can read it. The
        // activity then confirms with a toast and closes.
        EventItem eventItem = new EventItem("exchangedollinfo_exchange_success");
        eventItem.setHint(result);
        EventBus.getDefault().post(eventItem);
        UIUtils.showToast("合成成功");
        finish();
    }
}
