package com.normelia.WaWaAndroid.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen for the smash game. The Back key asks for confirmation while a game runs, and a smash
 * result from the server resets the lucky bar and updates the balance.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {
    private AnimationDrawable ad_smashhammer;
    private AnimationDrawable ad_smashhander;
    private ImageView iv_smashhammer;
    private ImageView iv_smashhander;
    private ImageView iv_start;
    private ProgressBar pb_lucky;
    private RelativeLayout rl_smash;
    private TextView tv_lucky;
    /**
     * Lucky value shown as "幸运保底值：n/100"; it is reset to 0 after a successful smash.
     */
    private int currentLucky = 0;

    private HomeRoomItem homeRoomItem;

    private TextView tv_jinbinum;

    //是否正在游戏
    private boolean isPlayingGame = false;

    /**
     * Shows the lucky draw failure dialog. Touching outside does not close it; only the close icon
     * does.
     */
    private void showLuckyDrawFailDialog() {
        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(TencentYunActivity2.this, R.layout.snatch_luckydraw_fail_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_luckydraw_fail_iv_close);
        ImageView iv_img = (ImageView) view.findViewById(R.id.snatch_luckydraw_fail_iv_img);
        UIUtils.setNetImg(this,R.drawable.snatch_luckydraw_fail_img,iv_img, -1, -1, false, false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * The success dialog shows either the doll image loaded from imgurl or the fixed coin icon,
     * never both. imgurl is only used when isDoll is true.
     */
    private void showLuckyDrawSuccessDialog(boolean isDoll, String showinfo, String imgurl) {
        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(TencentYunActivity2.this, R.layout.snatch_luckydraw_success_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_luckydraw_success_iv_close2);
        ImageView iv_dollimg = (ImageView) view.findViewById(R.id.snatch_luckydraw_success_iv_dollimg2);
        ImageView iv_coinimg = (ImageView) view.findViewById(R.id.snatch_luckydraw_success_iv_coinimg2);
        TextView tv_dollname = (TextView) view.findViewById(R.id.snatch_luckydraw_success_tv_dollname2);
        TextView tv_dollinfo = (TextView) view.findViewById(R.id.snatch_luckydraw_success_tv_dollinfo2);
        ImageView iv_starbg = (ImageView) view.findViewById(R.id.snatch_luckydraw_success_iv_starbg);
        ImageView iv_starbg2 = (ImageView) view.findViewById(R.id.snatch_luckydraw_success_iv_starbg2);
        UIUtils.setNetImg(this, R.drawable.snatch_success_starbg1, iv_starbg, -1, -1, false, false);
        UIUtils.setNetImg(this,R.drawable.snatch_success_starbg2,iv_starbg2, -1, -1, false, false);

        tv_dollname.setText(showinfo);
        if (isDoll) {//是娃娃
            iv_dollimg.setVisibility(View.VISIBLE);
            iv_coinimg.setVisibility(View.GONE);
            UIUtils.setNetImg(TencentYunActivity2.this, imgurl, iv_dollimg, -1, -1, false, false);
        } else {
            iv_dollimg.setVisibility(View.GONE);
            iv_coinimg.setVisibility(View.VISIBLE);
            iv_coinimg.setImageResource(R.drawable.snatch_luckydraw_icon_img);
        }
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This never calls super and returns false for every key, so the Back key is handled only
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPlayingGame) {
                //正在游戏 提示
                exitDialog();
            } else {
                //未运行游戏 退出
                onBackPressed();
            }
        }
        return false;
    }

    /**
     * Touching outside or tapping cancel just closes the dialog. Only the positive button leaves
     * the screen.
     */
    private void exitDialog() {
        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(TencentYunActivity2.this, R.layout.video_back_dialog, null);
        TextView tv_positive = (TextView) view.findViewById(R.id.video_backdialog_tv_positive);
        TextView tv_cancel = (TextView) view.findViewById(R.id.video_backdialog_tv_cancel);
        dialog.setContentView(view);
        dialog.show();
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                onBackPressed();
            }
        });
    }

    //变暗背景
    private void darkenBackground(Float bgcolor) {
        // alpha applies to the whole window and runs from 0 (transparent) to 1 (opaque).
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgcolor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private boolean isSmash = false;
    private int smashNum = 0;

    /**
     * Opens the smash panel only when the stored balance covers the price. Otherwise it only shows
     * a toast.
     */
    private void showSmashDoll() {
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", 0);

        // Only "1" selects the coin branch; every other value falls through to the diamond branch.
        // A null value throws here.
        if (homeRoomItem.getIsDiamond().equals("1")) {//代币

            String currentEquipPrice;
            // With a room price of "20" and a discount of "15", the price is 15; a discount of "0"
            // or "20" gives 20.
            if (homeRoomItem.getRoomPrice().equals(homeRoomItem.getDiscountPrice()) || homeRoomItem.getDiscountPrice().equals("0")) {
                //房间价格等于折扣价格或折扣价格为0  使用房间价格
                currentEquipPrice = homeRoomItem.getRoomPrice();
            } else {
                //房间价格不等于折扣价格  使用折扣价格
                currentEquipPrice = homeRoomItem.getDiscountPrice();
            }

            String mineCoin = sps_userinfo.getString("coin", "0");
            // Both strings must be decimal integers, or parseInt throws. A missing "coin" counts
            // as 0, so a coin balance of 30 against a price of 15 passes.
            if (Integer.parseInt(mineCoin) - Integer.parseInt(currentEquipPrice) >= 0) {//代币足够
                smashNum = 0;
                rl_smash.setVisibility(View.VISIBLE);
                iv_smashhander.setVisibility(View.VISIBLE);
                iv_smashhander.setBackgroundResource(R.drawable.smash_hander_anim);
                ad_smashhander = (AnimationDrawable) iv_smashhander.getBackground();
                // Only the hand animation starts here. The hammer drawable is loaded into
                // ad_smashhammer but not started.
                ad_smashhander.start();

                iv_smashhammer.setBackgroundResource(R.drawable.smash_hammer_anim);
                ad_smashhammer = (AnimationDrawable) iv_smashhammer.getBackground();
            } else {
                UIUtils.showToast("金币不足，请兑换~");
            }
        } else {//钻石
            String currentEquipPrice;
            if (homeRoomItem.getDiamondPrice().equals(homeRoomItem.getDiamondDiscountPrice()) || homeRoomItem.getDiamondDiscountPrice().equals("0")) {
                //房间价格等于折扣价格或折扣价格为0  使用房间价格
                currentEquipPrice = homeRoomItem.getDiamondPrice();
            } else {
                //房间价格不等于折扣价格  使用折扣价格
                currentEquipPrice = homeRoomItem.getDiamondDiscountPrice();
            }

            String mineDiamond = sps_userinfo.getString("diamond", "0");
            if (Integer.parseInt(mineDiamond) - Integer.parseInt(currentEquipPrice) >= 0) {//钻石足够
                smashNum = 0;
                rl_smash.setVisibility(View.VISIBLE);
                iv_smashhander.setVisibility(View.VISIBLE);
                iv_smashhander.setBackgroundResource(R.drawable.smash_hander_anim);
                ad_smashhander = (AnimationDrawable) iv_smashhander.getBackground();
                ad_smashhander.start();

                iv_smashhammer.setBackgroundResource(R.drawable.smash_hammer_anim);
                ad_smashhammer = (AnimationDrawable) iv_smashhammer.getBackground();
            } else {
                UIUtils.showToast("钻石不足，请充值~");
            }
        }
    }

    /**
     * The animations stay null until showSmashDoll has once found enough balance, hence the null
     * checks.
     */
    private void dissSmashDoll() {
        rl_smash.setVisibility(View.GONE);
        if (ad_smashhander != null) {
            ad_smashhander.stop();
        }
        if (ad_smashhammer != null) {
            ad_smashhammer.stop();
        }
    }

    private void showSmashDollDialog() {
        final Dialog dialog = new Dialog(TencentYunActivity2.this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(TencentYunActivity2.this, R.layout.snatch_smash_success_layout, null);
        TextView tv_share = (TextView) view.findViewById(R.id.snatch_smash_success_tv_share);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_smash_success_iv_close);
        ImageView iv_dollimg = (ImageView) view.findViewById(R.id.snatch_smash_success_iv_dollimg);
        TextView tv_dollname = (TextView) view.findViewById(R.id.snatch_smash_success_tv_dollname);
        TextView tv_dollinfo = (TextView) view.findViewById(R.id.snatch_smash_success_tv_dollinfo);
        ImageView iv_starbg = (ImageView) view.findViewById(R.id.snatch_smash_success_iv_starbg);
        ImageView iv_starbg2 = (ImageView) view.findViewById(R.id.snatch_smash_success_iv_starbg2);


        UIUtils.setNetImg(this, R.drawable.snatch_success_starbg1, iv_starbg, -1, -1, false, false);
        UIUtils.setNetImg(this,R.drawable.snatch_success_starbg2,iv_starbg2, -1, -1, false, false);



        // The image is left unset when no config URL exists for this doll id. The lookup runs
        // twice, once to test and once to load.
        if (StringUtils.isNotBlank(UIUtils.getConfigImgUrl(TencentYunActivity2.this,homeRoomItem.getDollId()))) {
            UIUtils.setNetImg(TencentYunActivity2.this, UIUtils.getConfigImgUrl(TencentYunActivity2.this,homeRoomItem.getDollId()), iv_dollimg, -1, -1, false, false);
        }
        tv_dollname.setText(homeRoomItem.getRoomName());

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The width is changed after show(), and the attributes are read back from the dialog's
        // own window.
        dialog.show();

        // 设置宽度为屏宽
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // Makes the dialog as wide as the default display.
        lp.width = (int) display.getWidth();

        dialog.getWindow().setAttributes(lp);
    }


    private String nickName;
    private String userinfoToken_php;

    /**
     * Asks the server for the smash result of this room. Without a network connection it only
     * shows a toast and sends nothing.
     */
    private void initSmashDollData() {

        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userinfoToken_php);
                        jsonObject_params.put("v_id", homeRoomItem.getRoomEid());
                        OkhttpUtil.post("https://backend.example/?c=api&a=smashResult", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A value is emitted only for a successful status with a non-blank
                                // body. On failure, an error status or an empty body, nothing is
                                // emitted, so the smash panel and isSmash stay as they are.
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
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
                            boolean notBlank = StringUtils.isNotBlank(value);
                            try {
                                if (notBlank) {
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    // getIntValue gives 0 when "error" is missing, so a body
                                    // without it counts as success.
                                    int errorcode = jsonObject_result.getIntValue("error");
                                    if (errorcode == 0) {//成功
                                        dissSmashDoll();
                                        //重置进度条
                                        currentLucky = 0;
                                        // tv_lucky is only updated when pb_lucky exists, so the
                                        // text stays in step with the bar.
                                        if (pb_lucky != null) {
                                            pb_lucky.setProgress(0);
                                            tv_lucky.setText("幸运保底值：0/100");
                                        }

                                        isSmash = false;//视频界面可以操作
                                        //把右侧“暂停”按钮改成“开始”按钮
                                        iv_start.setImageResource(R.drawable.tencentyun_unstart);


                                        // The dialog and the danmu come before the balance is
                                        // read. If "ret" is missing, the exception is caught after
                                        // they appear and no balance is stored.
                                        showSmashDollDialog();
                                        //弹幕
                                        startDanmu("恭喜" + nickName + "砸碎玻璃获得" + homeRoomItem.getRoomName() + ",敬你是条汉子！");
                                        //用户余额
                                        JSONObject jsonObject_ret = jsonObject_result.getJSONObject("ret");

                                        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", 0);
                                        SharedPreferences.Editor editor_user = sps_userinfo.edit();

                                        // The label shows diamonds only for "0", but the stored
                                        // balance below is the coin one only for "1". Both agree
                                        // only when the flag is one of these two.
                                        if (homeRoomItem.getIsDiamond().equals("0")) {//用钻石
                                            tv_jinbinum.setText("" + jsonObject_ret.getIntValue("diamond"));
                                        } else {//代币
                                            tv_jinbinum.setText("" + jsonObject_ret.getIntValue("coin"));
                                        }

                                        if (homeRoomItem.getIsDiamond().equals("1")) {//代币
                                            editor_user.putString("coin", "" + jsonObject_ret.getIntValue("coin"));
                                        } else {//钻石
                                            editor_user.putString("diamond", "" + jsonObject_ret.getIntValue("diamond"));
                                        }
                                        // The stored balance is what showSmashDoll checks the next
                                        // price against.
                                        editor_user.apply();
                                    } else {//失败
                                        dissSmashDoll();

                                        isSmash = false;//视频界面可以操作
                                        //把右侧“暂停”按钮改成“开始”按钮
                                        iv_start.setImageResource(R.drawable.tencentyun_unstart);
                                        // On a server error the panel is closed and play is
                                        // unlocked, the same as on success, but the lucky bar
                                        // keeps its value.
                                        UIUtils.showToast(jsonObject_result.getString("msg"));
                                    }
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
}
