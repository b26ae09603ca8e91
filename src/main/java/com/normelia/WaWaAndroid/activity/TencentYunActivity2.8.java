package com.normelia.WaWaAndroid.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.RoomPlayerItem;
import com.normelia.WaWaAndroid.myview.MyCountTimer2;
import com.normelia.WaWaAndroid.myview.MyDialogCountTimer;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * A claw-machine room screen that shows the result of each grab, offers replay, share and payment
 * prompts, and loads the quick-pay list.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {

    private String userinfoToken_php;
    private String login_uid;

    private MyCountTimer2 countTimer;
    private MyDialogCountTimer countTimer_fail;

    private Timer resetTimer;

    private LinearLayout ll_machineinfo;

    private TextView tv_daojishi;
    private RoomPlayerItem currentRoomPlayer;

    private HomeRoomItem homeRoomItem;

    private int littlePayStat = 1; // 随机小额支付状态
    /**
     * 60 × 60 × 24 = 86400 seconds, one day, computed in long.
     */
    private long littlePaySec = 60L * 60L * 24L; // 随机小额支付 剩余时间，单位秒

    private List<CommodityItem> shortcutPayList; // 快捷支付列表

    private SoundPool sp_cheer;
    private int music_cheer;
    private SoundPool sp_boo;
    private int music_boo;
    private SoundPool sp_startgame;
    private int music_startgame;

    private int currentPickNum = 0; // 当前抓了几次
    private boolean isSmash = false; // 是否是砸玻璃模式

    /**
     * 抓娃娃成功的弹窗
     */
    private void showSuccessDialog(String dollname) {
        // A missing preference reads as 0, so the cheer plays until the user turns sounds off.
        SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE);
        int btmusic_state = sps_btmusic.getInt("btmusic_state", 0);//0打开 1关闭
        if (btmusic_state == 0){
            sp_cheer.play(music_cheer, 1, 1, 0, 0, 1);
        }

        // Both timers are stopped before the result dialog, so the game countdown cannot fire
        // while the dialog is up.
        if (countTimer != null) {
            countTimer.cancel();
        }

        if (resetTimer != null) {
            resetTimer.cancel();
        }

        tv_daojishi.setVisibility(View.GONE);

        defaultGameView();

        // Touching outside does not close the dialog, so it closes only through its own buttons.
        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.snatch_success_layout2, null);
        TextView tv_share = (TextView) view.findViewById(R.id.snatch_success_tv_share2);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_success_iv_close2);
        ImageView iv_dollimg = (ImageView) view.findViewById(R.id.snatch_success_iv_dollimg2);
        TextView tv_dollname = (TextView) view.findViewById(R.id.snatch_success_tv_dollname2);
        TextView tv_dollinfo = (TextView) view.findViewById(R.id.snatch_success_tv_dollinfo2);
        final ImageView iv_starbg = (ImageView) view.findViewById(R.id.snatch_success_iv_starbg);
        final ImageView iv_starbg2 = (ImageView) view.findViewById(R.id.snatch_success_iv_starbg2);

        UIUtils.setNetImg(this, R.drawable.snatch_success_starbg1, iv_starbg, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.snatch_success_starbg2, iv_starbg2, -1, -1, false, false);

        // A blank doll name falls back to the generic "娃娃".
        if (StringUtils.isNotBlank(dollname)) {
            tv_dollname.setText(dollname);
        } else {
            tv_dollname.setText("娃娃");
        }

//        抓取次数不能为负
        if (currentPickNum < 0) {
            currentPickNum = 0;
        }

        /**
         * 按本次是第几次抓到，给出超越了多少玩家的百分比
         */

        String pickPercent = "0";

        // The stored count excludes the grab that just succeeded, so one is added. For example,
        // currentPickNum 0 shows "抓了1次", and 4 shows "抓了5次" with 96%. Counts 1 to 3 all share
        // 99.99%, and anything above 20 gets 20%.
        int pickNum = currentPickNum + 1;

        if (pickNum <= 3) {
            pickPercent = "99.99";
        } else if (pickNum == 4) {
            pickPercent = "98";
        } else if (pickNum == 5) {
            pickPercent = "96";
        } else if (pickNum == 6) {
            pickPercent = "93";
        } else if (pickNum == 7) {
            pickPercent = "86";
        } else if (pickNum == 8) {
            pickPercent = "81";
        } else if (pickNum == 9) {
            pickPercent = "72";
        } else if (pickNum == 10) {
            pickPercent = "64";
        } else if (pickNum == 11) {
            pickPercent = "59";
        } else if (pickNum > 11 && pickNum <= 15) {
            pickPercent = "52";
        } else if (pickNum > 15 && pickNum <= 20) {
            pickPercent = "43";
        } else if (pickNum > 20) {
            pickPercent = "20";
        }

        // Above 15 grabs the exact number is hidden and "N" is shown instead. For example, pickNum
        // 18 gives "抓了N次抓到，超越了43%玩家".
        if (pickNum <= 15) {
            tv_dollinfo.setText("抓了" + pickNum + "次抓到，超越了" + pickPercent + "%玩家");
        } else {
            tv_dollinfo.setText("抓了N次抓到，超越了" + pickPercent + "%玩家");
        }

        // The count restarts only after a success, so the next win is counted from zero.
        currentPickNum = 0;

        // The doll image is replaced only when the config yields a non-blank URL; otherwise the
        // layout's own image stays.
        if (StringUtils.isNotBlank(UIUtils.getConfigImgUrl(this, homeRoomItem.getDollId()))) {
            UIUtils.setNetImg(this, UIUtils.getConfigImgUrl(this, homeRoomItem.getDollId()), iv_dollimg, -1, -1, false, false);
        }

        // The dialog closes before the network check, so with no network the user only sees the
        // toast.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (UIUtils.isNetworkAvailable()) {
                    initSharePop();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();

        //使弹窗的宽度填充全屏
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Only the width is overridden, to the full display width in pixels. The height keeps the
        // dialog's own value.
        lp.width = display.getWidth();//设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 抓娃娃失败的弹窗
     * <p>
     * waitTime 等待时间（S）
     */
    private void showFailDialog(int waitTime, String failmessage) {
        // A missing preference reads as 0, so sounds play until the user turns them off.
        int btmusic_state = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE).getInt("btmusic_state", 0);//0打开 1关闭
        if (btmusic_state == 0){
            sp_boo.play(music_boo, 1, 1, 0, 0, 1);
        }

        if (countTimer != null) {
            countTimer.cancel();
        }

        if (resetTimer != null) {
            resetTimer.cancel();
        }

        tv_daojishi.setVisibility(View.GONE);

        defaultGameView();

        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.snatch_fail_layout2, null);
        TextView tv_share = (TextView) view.findViewById(R.id.snatch_fail_tv_wait2);
        TextView tv_again = (TextView) view.findViewById(R.id.snatch_fail_tv_again2);
        TextView tv_msg = (TextView) view.findViewById(R.id.snatch_fail_tv_msg2);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_fail_iv_close2);
        ImageView iv_firstPayPrize = view.findViewById(R.id.snatch_fail_iv_firstpayprize);
        TextView tv_time = view.findViewById(R.id.snatch_fail_tv_time);

        tv_msg.setText(failmessage);

        if (isSmash){
            tv_again.setText("砸玻璃 拿娃娃");
        }else {
            tv_again.setText("再来一局");
        }

        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String ispay = sps_userinfo.getString("ispay","0");// 新用户首次支付

        if (iv_firstPayPrize != null){
            // A missing "ispay" value defaults to "0", so a user with nothing stored is treated as
            // not yet having paid and sees the first-pay image.
            if (ispay.equals("0")){
                iv_firstPayPrize.setVisibility(View.VISIBLE);
            }else {
                iv_firstPayPrize.setVisibility(View.GONE);
            }
        }

        // waitTime is in seconds and the timer takes milliseconds, ticking once a second. For
        // example, waitTime 10 gives 10000 ms and ten ticks, and the dialog then dismisses itself.
        countTimer_fail = new MyDialogCountTimer(waitTime * 1000, 1000, tv_time, "0"){
            @Override
            public void onFinish() {
                super.onFinish();

                dialog.dismiss();
            }
        };

        countTimer_fail.start();

        // This builds the same fixed package as showFirstPayPrizeDialog, so keep the two in step.
        iv_firstPayPrize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (UIUtils.isNetworkAvailable()) {
                    CommodityItem commodityItem = new CommodityItem();

                    commodityItem.setTaocanId(1009);
                    commodityItem.setGold(30);
                    commodityItem.setInc(30);
                    commodityItem.setInfo("3元60金币套餐");
                    commodityItem.setShowMoney(3.0);
                    commodityItem.setMoney(3.0);
                    commodityItem.setType(1);

                    Intent intent_pay = new Intent(TencentYunActivity2.this, OrderActivity.class);
                    intent_pay.putExtra("commodityItem", commodityItem);
                    intent_pay.putExtra("ish5", false);
                    intent_pay.putExtra("intype", "4");

                    startActivity(intent_pay);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (UIUtils.isNetworkAvailable()) {
                    initSharePop();
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

            }
        });

        tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (UIUtils.isNetworkAvailable()) {
                    // In smash mode the same button opens the smash flow instead of starting a new
                    // round, which matches the label set above.
                    if (!isSmash){
                        dissSmashDoll();

                        // The ownership check runs only while the machine info panel is visible.
                        // Then only the player whose uid equals login_uid may start again, others
                        // get "使用中", and nothing happens if currentRoomPlayer is null. With the
                        // panel hidden the game starts directly.
                        if (ll_machineinfo.getVisibility() == View.VISIBLE) {
                            if (currentRoomPlayer != null) {
                                if (login_uid.equals("" + currentRoomPlayer.getUid())) {
                                    // Stops the failure countdown so it no longer ticks tv_time
                                    // once a new round starts.
                                    if (countTimer_fail != null){
                                        countTimer_fail.cancel();
                                    }

                                    int btmusic_state = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE).getInt("btmusic_state", 0);//0打开 1关闭
                                    if (btmusic_state == 0){
                                        sp_startgame.play(music_startgame, 1, 1, 0, 0, 1);
                                    }
                                    sendSocketMessage(2, homeRoomItem.getRoomEid());
                                } else {
                                    UIUtils.showToast("使用中，请稍后");
                                }
                            }
                        } else {

                            int btmusic_state = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE).getInt("btmusic_state", 0);//0打开 1关闭
                            if (btmusic_state == 0){
                                sp_startgame.play(music_startgame, 1, 1, 0, 0, 1);
                            }
                            sendSocketMessage(2, homeRoomItem.getRoomEid());
                        }
                    }else {
                        showSmashDoll();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Closing also stops the countdown. The share and pay buttons dismiss without
                // cancelling it.
                if (countTimer_fail != null){
                    countTimer_fail.cancel();
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 新用户首次支付3元60金币弹窗
     */
    private void showFirstPayPrizeDialog() {
        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.snatch_firstpayprize_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_firstpayprize_iv_close);
        ImageView iv_img = (ImageView) view.findViewById(R.id.snatch_firstpayprize_iv_img);
        ImageView iv_pay = (ImageView) view.findViewById(R.id.snatch_firstpayprize_iv_pay);

        UIUtils.setNetImg(this, R.drawable.snatch_firstpayprize_img, iv_img, -1, -1, false, false);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        iv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                if (UIUtils.isNetworkAvailable()) {
                    CommodityItem commodityItem = new CommodityItem();

                    commodityItem.setTaocanId(1009);
                    commodityItem.setGold(30);
                    commodityItem.setInc(30);
                    commodityItem.setInfo("3元60金币套餐");
                    commodityItem.setShowMoney(3.0);
                    commodityItem.setMoney(3.0);
                    commodityItem.setType(1);

                    Intent intent_pay = new Intent(TencentYunActivity2.this, OrderActivity.class);
                    intent_pay.putExtra("commodityItem", commodityItem);
                    intent_pay.putExtra("ish5", false);
                    intent_pay.putExtra("intype", "4");

                    startActivity(intent_pay);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Rxjava
     * 查看随机小额支付状态
     */
    private void initLittlePayStat() {
        if (UIUtils.isNetworkAvailable()) {
            // The HTTP callback arrives on an OkHttp thread. observeOn moves onNext to the main
            // thread before any view or toast work, with errors not delayed and a buffer of 100.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", userinfoToken_php);
                    OkhttpUtil.post("https://api.claw.example/?c=user&a=littlePayStat", jsonObject_params, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "onFailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a successful HTTP response emits. A network failure or
                            // non-success status is just logged, so the observer gets neither
                            // onNext nor onComplete and no pay dialog appears.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                emitter.onNext(result);
                                emitter.onComplete();
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    // Both branches end in initShortcutPayLists, so the pay dialog
                                    // is tried whether or not the status lookup succeeded. A
                                    // non-zero error code also shows the server's msg.
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");

                                        // When "ret" is absent, littlePayStat and littlePaySec
                                        // keep their previous values, which start at 1 and 86400.
                                        if (jsonObject_ret != null) {
                                            JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");

                                            littlePayStat = jsonObject_user.getIntValue("littlePayStat");
                                            littlePaySec = jsonObject_user.getLongValue("littlePaySec");
                                        }

                                        initShortcutPayLists();
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));

                                        initShortcutPayLists();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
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
    }

    /**
     * 从配置读取快捷支付列表，按金额排序后弹出支付窗口
     */
    private void initShortcutPayLists() {
        if (UIUtils.isNetworkAvailable()) {
            SharedPreferences sps_config = getSharedPreferences("sps_config", Context.MODE_PRIVATE);
            // "diamondpay" holds a JSON array string. A blank value shows "服务器异常" and no dialog.
            String result = sps_config.getString("diamondpay", "");

            if (StringUtils.isNotBlank(result)) {
                try {
                    // Clearing before refilling keeps repeated calls from stacking duplicate
                    // entries.
                    if (shortcutPayList != null) {
                        shortcutPayList.clear();
                    }

                    JSONArray jsonArray_pay = JSON.parseArray(result);

                    for (int i = 0; i < jsonArray_pay.size(); i++) {
                        CommodityItem commodityItem = new CommodityItem();

                        JSONObject jsonObject_pay = jsonArray_pay.getJSONObject(i);
                        commodityItem.setTaocanId(jsonObject_pay.getIntValue("taocanId"));
                        commodityItem.setMoney(jsonObject_pay.getDoubleValue("money"));
                        commodityItem.setShowMoney(jsonObject_pay.getDoubleValue("showMoney"));
                        commodityItem.setType(jsonObject_pay.getIntValue("type"));
                        commodityItem.setInc(jsonObject_pay.getIntValue("inc"));
                        commodityItem.setGold(jsonObject_pay.getIntValue("gold"));
                        commodityItem.setInfo(jsonObject_pay.getString("info"));

                        shortcutPayList.add(commodityItem);
                    }

                    // An empty array shows a toast instead of an empty pay dialog.
                    if (shortcutPayList.size() > 0) {

                        // Sorts ascending by money. For example, 6.0, 3.0 and 30.0 become 3.0,
                        // 6.0, 30.0.
                        Collections.sort(shortcutPayList, new Comparator<CommodityItem>() {
                            @Override
                            public int compare(CommodityItem commodityItem, CommodityItem t1) {
                                return Double.valueOf(commodityItem.getMoney()).compareTo(Double.valueOf(t1.getMoney()));
                            }
                        });

                        showPayDialog2();
                    } else {
                        UIUtils.showToast("获取充值列表失败");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                UIUtils.showToast("服务器异常");
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }
}
