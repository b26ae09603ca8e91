/*
 * Lists CommodityItem recharge packages. The row whose taocanId is 10001 is drawn as a limited
 * offer, in an unbought or bought style chosen by littlePayStat. Each holder keeps its own
 * MyCountTimerPay, and every bind cancels that timer before deciding whether to start a new one,
 * so a reused row runs at most one countdown. Ordinary rows show the price and the bonus as a
 * percentage of gold. Taps open OrderActivity, or InviteAwardActivity for the bought offer, only
 * while the network is available.
 */
package com.normelia.WaWaAndroid.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.InviteAwardActivity;
import com.normelia.WaWaAndroid.activity.OrderActivity;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.myview.MyCountTimerPay;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 晶钻充值
 */

public class WwjPayDiamondAdapter extends RecyclerView.Adapter<WwjPayDiamondAdapter.MyViewHolder> {

    /**
     * Starts empty and only grows through addItems.
     */
    private List<CommodityItem> items = new ArrayList<>();
    private Context context;
    /**
     * Only 1 and 0 are handled. Any other value leaves the 10001 row's views as an earlier bind
     * left them.
     */
    private int littlePayStat = 1;//限时首冲状态 1：未购买 0：已购买
    /**
     * Remaining seconds, defaulting to 86400. It becomes milliseconds when the countdown starts.
     */
    private long littlePaySec = 86400;//限时首冲剩余秒数

    public WwjPayDiamondAdapter(Context context) {
        this.context = context;
    }

    @Override
    public WwjPayDiamondAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wwjpaydiamond_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(WwjPayDiamondAdapter.MyViewHolder holder, final int position) {
        // Without this cancel, a timer started for an earlier position would keep writing into
        // tv_daojishi after the holder is reused for another package. Clearing it to null marks
        // the holder as having no countdown.
        if (holder.countTimerPay != null) {
            holder.countTimerPay.cancel();
            holder.countTimerPay = null;
        }
        holder.tv_minecoin.setText(items.get(position).getGold() + "");
        final int addcoin = items.get(position).getInc();
        if (addcoin > 0) {
            holder.tv_mineaddcoin.setText("+" + addcoin);
        } else {
            holder.tv_mineaddcoin.setText("");
        }
        //最后一个
        if (position == items.size() - 1) {
            holder.view_linebot.setVisibility(View.VISIBLE);
        } else {
            holder.view_linebot.setVisibility(View.GONE);
        }
        //限时首冲 id=10001
        if (items.get(position).getTaocanId() == 10001) {
            // Not bought: the button shows the price, the gift line shows the daily limit text,
            // and the badge and countdown are hidden.
            if (littlePayStat == 1) {//未购买
                holder.iv_sellout.setVisibility(View.GONE);
                holder.iv_xianshi.setVisibility(View.VISIBLE);
                holder.tv_info.setVisibility(View.GONE);
                holder.tv_daojishi.setVisibility(View.GONE);
                holder.tv_gift.setVisibility(View.VISIBLE);
                holder.tv_pay.setText("￥" + items.get(position).getShowMoney());
                holder.tv_gift.setText("每日限购一次（0/1)");
            } else if (littlePayStat == 0) {//已购买
                // Bought: the sold-out badge, countdown and its caption appear, and the button
                // changes to "邀请".
                holder.iv_sellout.setVisibility(View.VISIBLE);
                holder.iv_xianshi.setVisibility(View.VISIBLE);
                holder.tv_info.setVisibility(View.VISIBLE);
                holder.tv_daojishi.setVisibility(View.VISIBLE);
                holder.tv_gift.setVisibility(View.GONE);
                holder.tv_pay.setText("邀请");
                // Stored on the holder so the next bind can cancel it. The total is littlePaySec ×
                // 1000 ms with a 1000 ms step, for example 7200 s gives 7,200,000 ms.
                holder.countTimerPay = new MyCountTimerPay(littlePaySec * 1000, 1000, holder.tv_daojishi, "00:00:00");
                holder.countTimerPay.start();
            }
        } else {
            // Ordinary rows hide every limited-offer view so a reused 10001 row doesn't carry them
            // over.
            holder.iv_sellout.setVisibility(View.GONE);
            holder.iv_xianshi.setVisibility(View.GONE);
            holder.tv_info.setVisibility(View.GONE);
            holder.tv_daojishi.setVisibility(View.GONE);
            holder.tv_gift.setVisibility(View.VISIBLE);
            holder.tv_pay.setText("￥" + items.get(position).getShowMoney());
            if (addcoin > 0) {
                // Integer arithmetic that multiplies before dividing so small ratios survive,
                // since inc/gold alone would truncate to 0. For example, inc 20 and gold 100 give
                // 2000/100 = 20%, and inc 10 and gold 30 give 1000/30 = 33%, with the fraction
                // dropped.
                holder.tv_gift.setText("额外多领取" + (addcoin * 100 / items.get(position).getGold()) + "%");
            } else {
                // No bonus clears the line so reused rows don't show an old percentage.
                holder.tv_gift.setText("");
            }
        }
        //购买事件
        holder.tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast.
                if (UIUtils.isNetworkAvailable()) {
                    if(items.get(position).getTaocanId() == 10001){//限时首充
                        // The state is read at tap time, not bind time.
                        if (littlePayStat == 1){
                            Intent intent_order = new Intent(context, OrderActivity.class);
                            // The item goes to OrderActivity as an extra together with ish5=false
                            // and intype="1".
                            intent_order.putExtra("commodityItem", items.get(position));
                            intent_order.putExtra("ish5", false);
                            intent_order.putExtra("intype", "1");
                            context.startActivity(intent_order);
                        }else if (littlePayStat == 0){
                            Intent intent_invite = new Intent(context, InviteAwardActivity.class);
                            context.startActivity(intent_invite);
                        }
                    }else {
                        Intent intent_order = new Intent(context, OrderActivity.class);
                        intent_order.putExtra("commodityItem", items.get(position));
                        intent_order.putExtra("ish5", false);
                        intent_order.putExtra("intype", "1");
                        context.startActivity(intent_order);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must refresh it. A null list
     * throws in the loop.
     */
    public void addItems(ArrayList<CommodityItem> list) {
        for (CommodityItem item : list) {
            items.add(item);
        }
    }

    /**
     * 添加限时活动状态
     *
     * @param stat
     */
    public void addLittlePayStat(int stat) {
        // Only stores the state. Rows change on their next bind.
        this.littlePayStat = stat;
    }

    /**
     * 添加限时活动剩余时间
     *
     * @param second
     */
    public void addLittlePaySec(long second) {
        // Stored in seconds. Already running countdowns keep their original duration until their
        // row is rebound.
        this.littlePaySec = second;
    }

    /**
     * Besides the view references, each holder owns countTimerPay. It is null unless the
     * bought-offer branch started a countdown on the current bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //底部分割线
        public View view_linebot;
        // 礼包金币数量
        public TextView tv_minecoin;
        // 多送金币
        public TextView tv_mineaddcoin;
        // 赠送礼包描述
        public TextView tv_gift;
        // 购买按钮
        public TextView tv_pay;
        // 倒计时
        public TextView tv_daojishi;
        //已售罄标签
        public ImageView iv_sellout;
        //限时标志
        public ImageView iv_xianshi;
        //倒计时说明
        public TextView tv_info;
        //倒计时
        MyCountTimerPay countTimerPay;

        MyViewHolder(View itemView) {
            super(itemView);
            view_linebot = itemView.findViewById(R.id.wwjpaydiamond_recyitem_botline);
            view_linebot = itemView.findViewById(R.id.wwjpaydiamond_recyitem_botline);
            tv_minecoin = (TextView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_tv_coin);
            tv_mineaddcoin = (TextView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_tv_addcoin);
            tv_gift = (TextView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_tv_gift);
            tv_pay = (TextView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_tv_pay);
            tv_daojishi = (TextView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_tv_daojishi);
            iv_sellout = (ImageView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_iv_sellout);
            iv_xianshi = (ImageView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_iv_xianshi);
            tv_info = (TextView) itemView.findViewById(R.id.wwjpaydiamond_recyitem_tv_info);
        }
    }

}
