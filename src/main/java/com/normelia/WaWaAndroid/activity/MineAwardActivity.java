/*
 * Shows the user's cash award balance and total, plus two pageable lists (award entries and
 * exchange log), in one RecyclerView topped by a header view, and lets the user turn the balance
 * into diamonds or withdraw it. onCreate reads the stored token and requests the award list; its
 * success callback requests the log list, and that reply (or a lost connection) builds the adapter
 * through initAdapter. titlePos picks which list list_currents mirrors: tab taps rebuild the
 * adapter, and load-more appends to both the source list and list_currents. The model answers
 * through the listener interfaces this class implements.
 */
package com.normelia.WaWaAndroid.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.MineAwardAdapter;
import com.normelia.WaWaAndroid.domain.MineAwardItem;
import com.normelia.WaWaAndroid.model.MineAwardModel;
import com.normelia.WaWaAndroid.model.impl.MineAwardModelImpl;
import com.normelia.WaWaAndroid.model.listener.MineAwardExchangeListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardListListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLoadMoreListListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLoadMoreLogListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardLogListener;
import com.normelia.WaWaAndroid.model.listener.MineAwardPickUpListener;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineAwardActivity extends BaseActivity implements View.OnClickListener, MineAwardListListener,
        MineAwardLogListener, MineAwardLoadMoreListListener, MineAwardLoadMoreLogListener,
        MineAwardExchangeListener, MineAwardPickUpListener {
    private ImageView iv_back;//返回

    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;
    private View headerView;
    private List<MineAwardItem> list_infos;//奖励信息
    private List<MineAwardItem> list_logs;//奖励日志
    /**
     * A separate list from list_infos and list_logs, so appends to it do not touch them.
     * initAdapter refills it from the tab selected by titlePos, and the load-more callbacks append
     * to it.
     */
    private List<MineAwardItem> list_currents;//当前列表
    private MineAwardAdapter mineAwardAdapter;
    /**
     * Wraps mineAwardAdapter so headerView can sit above the items; it is replaced on every
     * initAdapter call.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;

    private ImageView iv_topimg;//大图
    private TextView tv_infotitle;//奖励信息
    private TextView tv_logtitle;//兑换日志
    private TextView tv_none;//无数据
    private TextView tv_awardnum;//当前现金奖励
    private TextView tv_totalnum;//累计现金奖励
    private RelativeLayout rl_exchange;//兑换钻石
    private RelativeLayout rl_pickup;//提取

    /**
     * Kept as fields so onPause can dismiss whichever dialog is showing; each open creates a new
     * instance over the old one.
     */
    private Dialog exchangeDialog;
    private Dialog pickupDialog;

    private int titlePos = 0;//0奖励信息|1兑换日志
    /**
     * Besides its display, this value gates exchange (at least 0.1) and withdrawal (at least 15)
     * in onClick and sets the diamond count as balance times ten, truncated.
     */
    private double mineBalance = 0;//当前奖励
    private double mineTotal = 0;//累计奖励

    /**
     * Sent unchanged as "userToken" in every request map.
     */
    private String userToken;

    private MineAwardModel mineAwardModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_award);
        SharedPreferences sharedPreferences = getSharedPreferences(
                "wwj_login",
                MODE_PRIVATE);
        // Falls back to an empty string when no token is stored under this key.
        userToken = sharedPreferences.getString("userToken_wwj", "");

        mineAwardModel=new MineAwardModelImpl();
        list_infos = new ArrayList<>();
        list_logs = new ArrayList<>();
        list_currents = new ArrayList<>();

        // Both view setups must run before the first request, since the data callbacks write to
        // refreshLayout, tv_none and the header text views.
        initView();
        initHeaderView();
        initAwardInfoData();
    }

    /**
     * 初始化标题和刷新View
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.mineaward_iv_back);
        refreshLayout = (RefreshLayout) findViewById(R.id.mineaward_smartrefresh);
        rv_lists = (RecyclerView) findViewById(R.id.mineaward_rv_lists);

        // Pull-to-refresh is turned off with a near-zero header height, so only the footer's
        // load-more is used.
        refreshLayout.setHeaderHeight(0.1f);
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter footerView = new ClassicsFooter(this);
        footerView.setBackgroundColor(Color.rgb(131, 218, 249));
        refreshLayout.setRefreshFooter(footerView);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more goes to whichever tab is showing when the footer is pulled.
                if (titlePos == 0) {
                    loadMoreInfo();
                } else {
                    loadMoreLog();
                }
            }
        });

        iv_back.setOnClickListener(this);
    }

    /**
     * View控件
     */
    private void initHeaderView() {
        // Inflated without a parent; initAdapter attaches this same view to each new wrapping
        // adapter.
        headerView = View.inflate(this, R.layout.mineaward_headerview, null);
        iv_topimg = (ImageView) headerView.findViewById(R.id.mineaward_header_iv_topimg);
        tv_infotitle = (TextView) headerView.findViewById(R.id.mineaward_header_tv_infotitle);
        tv_logtitle = (TextView) headerView.findViewById(R.id.mineaward_header_tv_logtitle);
        tv_none = (TextView) headerView.findViewById(R.id.mineaward_header_tv_none);
        tv_awardnum = (TextView) headerView.findViewById(R.id.mineaward_header_tv_awardnum);
        tv_totalnum = (TextView) headerView.findViewById(R.id.mineaward_header_tv_totalnum);
        rl_exchange = (RelativeLayout) headerView.findViewById(R.id.mineaward_header_rl_exchange);
        rl_pickup = (RelativeLayout) headerView.findViewById(R.id.mineaward_header_rl_pickup);

        UIUtils.setNetImg(this, R.drawable.img_mineaward_topbg, iv_topimg, -1, -1, false, false);

        tv_infotitle.setOnClickListener(this);
        tv_logtitle.setOnClickListener(this);
        rl_exchange.setOnClickListener(this);
        rl_pickup.setOnClickListener(this);
    }

    /**
     * 请求奖励信息
     */
    private void initAwardInfoData() {
        // Offline, only a toast is shown and no adapter is built here, unlike initAwardLogData.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            mineAwardModel.getMineAwardList(map, MineAwardActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 请求奖励日志
     */
    private void initAwardLogData() {
        // Called only from onMineAwardListSuccess; the log response, or a lost connection, is
        // what leads to initAdapter().
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            mineAwardModel.getMineAwardLogList(map, MineAwardActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            initAdapter();
        }
    }

    /**
     * 初始化RecyclerView
     */
    private void initAdapter() {
        // The loops copy references, so list_currents can grow on load-more without changing the
        // source list of the other tab.
        list_currents.clear();
        if (titlePos == 0) {
            for (int i = 0; i < list_infos.size(); i++) {
                list_currents.add(list_infos.get(i));
            }
        } else {
            for (int i = 0; i < list_logs.size(); i++) {
                list_currents.add(list_logs.get(i));
            }
        }
        // tv_none lives in the header, so the empty message shows above an empty list rather than
        // replacing it.
        if (list_currents.size() > 0) {
            tv_none.setVisibility(View.GONE);
        } else {
            tv_none.setVisibility(View.VISIBLE);
        }

        // A new adapter and wrapper are made on every call, including tab switches. The cast below
        // holds because onCreate creates list_currents as an ArrayList.
        mineAwardAdapter = new MineAwardAdapter(MineAwardActivity.this);
        mineAwardAdapter.addItems((ArrayList<MineAwardItem>) list_currents);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mineAwardAdapter);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setHasFixedSize(true);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        if (headerView != null) {
            // Amounts are shown with exactly two decimals: a balance of 12.5 prints as "12.50元".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            tv_awardnum.setText(decimalFormat.format(mineBalance) + "元");
            tv_totalnum.setText(decimalFormat.format(mineTotal) + "元");
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        }
    }

    /**
     * 请求兑换钻石
     */
    private void initExchangeDiamond() {
        // Reached only after the user confirms the exchange dialog; the new balance comes back
        // through onExchangeSuccess.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            mineAwardModel.getExchange(map, MineAwardActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 请求提取奖励
     */
    private void initPickUp() {
        // Reached only after the user confirms the withdrawal dialog; the new balance comes back
        // through onPickUpSuccess.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            mineAwardModel.getPickUp(map, MineAwardActivity.this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 加载更多奖励信息
     */
    private void loadMoreInfo() {
        if (UIUtils.isNetworkAvailable()) {
            // Pages by the id of the last loaded entry: if list_infos ends with an item whose id
            // is 42, the request carries id=42. With an empty list, or offline, the footer is
            // closed here at once, because no callback will close it.
            if (list_infos != null && list_infos.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("id", list_infos.get(list_infos.size() - 1).getId());
                mineAwardModel.getLoadMoreList(map, MineAwardActivity.this);
            } else {
                refreshLayout.finishLoadmore();
            }
        } else {
            refreshLayout.finishLoadmore();
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 加载奖励更多奖励日志
     */
    private void loadMoreLog() {
        if (UIUtils.isNetworkAvailable()) {
            // Same paging as loadMoreInfo, keyed on the last item of list_logs.
            if (list_logs != null && list_logs.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("id", list_logs.get(list_logs.size() - 1).getId());
                mineAwardModel.getLoadMoreLogList(map, MineAwardActivity.this);
            } else {
                refreshLayout.finishLoadmore();
            }
        } else {
            refreshLayout.finishLoadmore();
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open dialog when the activity leaves the foreground. The fields keep their
        // last dialog even after cancel, so this may dismiss one that is already closed.
        if (exchangeDialog != null) exchangeDialog.dismiss();
        if (pickupDialog != null) pickupDialog.dismiss();
    }

    /**
     * 获取当前现金和兑换钻石（手动：点击兑换）
     */
    private void exchangeDialog() {
        // A fresh dialog is built on each tap; cancelling it only closes it, and the field keeps
        // the reference.
        exchangeDialog = new Dialog(this, R.style.dialog);
        exchangeDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.mineaward_exchange_dialog, null);
        RelativeLayout rl_positive = (RelativeLayout) view.findViewById(R.id.mineaward_exchangedialog_rl_positive);
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.mineaward_exchangedialog_rl_cancel);
        ImageView iv_close = (ImageView) view.findViewById(R.id.mineaward_exchangedialog_iv_close);
        TextView tv_minemoney = (TextView) view.findViewById(R.id.mineaward_exchangedialog_tv_minemoney);
        TextView tv_diamond = (TextView) view.findViewById(R.id.mineaward_exchangedialog_tv_diamond);

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_minemoney.setText(decimalFormat.format(mineBalance) + "元");
        // The diamond count is the balance times ten, truncated: a balance of 0.47 gives (int)
        // 4.7, which is 4 diamonds.
        tv_diamond.setText((int) (mineBalance * 10) + "钻石");
        exchangeDialog.setContentView(view);
        exchangeDialog.show();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.cancel();
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeDialog.cancel();
            }
        });
        rl_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request is sent; the balance label changes only
                // when the server answers in onExchangeSuccess.
                exchangeDialog.cancel();
                initExchangeDiamond();
            }
        });
    }

    /**
     * 获取当前现金和提取奖励（手动：点击提取）
     */
    private void pickUpDialog() {
        // Built like exchangeDialog but shows only the cash amount, without a diamond count.
        pickupDialog = new Dialog(this, R.style.dialog);
        pickupDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.mineaward_pickup_dialog, null);
        RelativeLayout rl_positive = (RelativeLayout) view.findViewById(R.id.mineaward_pickupdialog_rl_positive);
        RelativeLayout rl_cancel = (RelativeLayout) view.findViewById(R.id.mineaward_pickupdialog_rl_cancel);
        ImageView iv_close = (ImageView) view.findViewById(R.id.mineaward_pickupdialog_iv_close);
        TextView tv_minemoney = (TextView) view.findViewById(R.id.mineaward_pickupdialog_tv_minemoney);

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_minemoney.setText(decimalFormat.format(mineBalance) + "元");

        pickupDialog.setContentView(view);
        pickupDialog.show();
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupDialog.cancel();
            }
        });
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupDialog.cancel();
            }
        });
        rl_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then asks the server to pay out; the label is updated in
                // onPickUpSuccess.
                pickupDialog.cancel();
                initPickUp();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mineaward_iv_back:
                onBackPressed();
                break;
            case R.id.mineaward_header_rl_exchange://兑换钻石Item
                if (UIUtils.isNetworkAvailable()) {
                    // At exactly 0.1 the dialog shows (int) (0.1 × 10) = 1 diamond; any lower
                    // balance is refused with a toast before the dialog opens.
                    if (mineBalance >= 0.1) {
                        exchangeDialog();//弹出兑换
                    } else {
                        UIUtils.showToast("余额不足，还不能兑换钻石");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.mineaward_header_rl_pickup://提取现金Item
                if (UIUtils.isNetworkAvailable()) {
                    // Withdrawal needs a balance of at least 15; below that only a toast is shown.
                    if (mineBalance >= 15) {
                        pickUpDialog();//弹出提现
                    } else {
                        UIUtils.showToast("奖金超过15元才可以提现哦~");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.mineaward_header_tv_infotitle://奖励信息
                if (UIUtils.isNetworkAvailable()) {
                    // Re-tapping the active tab does nothing. A switch swaps the two tab
                    // backgrounds and rebuilds the adapter from lists already loaded, without a
                    // new request.
                    if (titlePos != 0) {
                        titlePos = 0;
                        tv_infotitle.setBackgroundResource(R.drawable.invitemoney_title_select_shape);
                        tv_logtitle.setBackgroundResource(R.drawable.invitemoney_title_def_shape);
                        initAdapter();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.mineaward_header_tv_logtitle://兑换日志
                if (UIUtils.isNetworkAvailable()) {
                    // Mirror of the info tab: sets titlePos to 1 so initAdapter copies list_logs.
                    if (titlePos != 1) {
                        titlePos = 1;
                        tv_infotitle.setBackgroundResource(R.drawable.invitemoney_title_def_shape);
                        tv_logtitle.setBackgroundResource(R.drawable.invitemoney_title_select_shape);
                        initAdapter();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    public void onMineAwardListSuccess(Double balance, Double total, List<MineAwardItem> lists) {
        // balance and total arrive as boxed Doubles; assigning them to the double fields throws if
        // either is null.
        mineBalance=balance;
        mineTotal=total;
        // Replaces the award list instead of appending, then chains the log request, so the
        // adapter is built only after both lists are in.
        list_infos.clear();
        for (MineAwardItem item:lists){
            list_infos.add(item);
        }
        initAwardLogData();
    }

    @Override
    public void onMineAwardLogSuccess(List<MineAwardItem> lists) {
        // Replaces the log list and builds the adapter from whichever tab titlePos selects.
        list_logs.clear();
        for (MineAwardItem item:lists){
            list_logs.add(item);
        }
        initAdapter();
    }

    @Override
    public void onMineAwardLoadMoreListSuccess(List<MineAwardItem> lists) {
        // The footer is closed first, whatever the page holds. Each item goes to list_infos and
        // list_currents, and the same page goes to the adapter through addItems. An empty page
        // only shows the "no more" toast.
        refreshLayout.finishLoadmore();
        for (MineAwardItem item:lists){
            list_infos.add(item);
            list_currents.add(item);
        }
        if (lists.size() == 0) {
            UIUtils.showToast("没有更多了");
        }
        // The cast requires the model to deliver the page as an ArrayList.
        mineAwardAdapter.addItems((ArrayList<MineAwardItem>) lists);
        mineAwardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMineAwardLoadMoreLogSuccess(List<MineAwardItem> lists) {
        // Same as the award-list page, but the items are added to list_logs.
        refreshLayout.finishLoadmore();
        for (MineAwardItem item:lists){
            list_logs.add(item);
            list_currents.add(item);
        }
        if (lists.size() == 0) {
            UIUtils.showToast("没有更多了");
        }
        mineAwardAdapter.addItems((ArrayList<MineAwardItem>) lists);
        mineAwardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onExchangeSuccess(double balance) {
        // The toast is computed from the balance before the update, so it shows the diamonds just
        // gained: an old balance of 2.35 gives (int) 23.5, shown as +23. Only the balance label is
        // then refreshed from the server value; the total stays as loaded.
        UIUtils.showToast("+" + (int) (mineBalance * 10) + "钻石");
        mineBalance=balance;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_awardnum.setText(decimalFormat.format(mineBalance) + "元");
    }

    @Override
    public void onPickUpSuccess(double balance) {
        // The toast uses the old balance with plain Double formatting, not the two-decimal format:
        // 15.5 shows as "15.5"; the label below uses "0.00".
        UIUtils.showToast("成功提现" + mineBalance + "元");
        mineBalance=balance;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tv_awardnum.setText(decimalFormat.format(mineBalance) + "元");
    }
}
