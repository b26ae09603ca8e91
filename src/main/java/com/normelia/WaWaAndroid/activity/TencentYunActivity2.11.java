package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.RoomPlayerItem;
import com.normelia.WaWaAndroid.myview.CustomViewPager;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Game room screen. Handles click and touch input: the back, share, record, video switch,
 * pay tabs, joystick movement and the smash-doll minigame.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener,View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {

    private TXCloudVideoView mView,mView2;
    private Timer luckyDissmissTimer;
    private TextView tv_netspeed,tv_pay_diamondtitle,tv_pay_cointitle ;
    private RelativeLayout rl_dollrankbg,rl_luckyshow,rl_pay_diamond,rl_pay_coin,rl_zhua,rl_left,rl_up,rl_right,rl_down,rl_roominfo;

    private ImageView iv_smashhander, iv_smashbg, iv_dollrankimg;
    private AnimationDrawable ad_smashhammer, ad_smashhander;
    private LinearLayout ll_machineinfo;
    private RoomPlayerItem currentRoomPlayer;
    private HomeRoomItem homeRoomItem;
    private String login_uid;
    private CustomViewPager vp_pay_viewPager;
    /**
     * 1 is the diamond pay tab, 2 is the coin tab.
     */
    private int pay_pageNum = 1;
    /**
     * 1 or 2: which video view is visible. It also selects the joystick command mapping.
     */
    private int isUrl = 1;
    private boolean isPlayingGame = false;
    /**
     * Set by any direction press and cleared by a grab. A grab is sent only while it is true.
     */
    private boolean iszhua = false;

    private int music_handlermove, music_handlermoveID, music_movedownhandler, music_changeequip, music_startgame;
    private SoundPool sp_handlermove, sp_movedownhandler, sp_changeeuuip, sp_startgame;
    private boolean isSmash = false;
    /**
     * Smash taps so far, from 0 to 5.
     */
    private int smashNum = 0 ;

    /**
     * Each action is handled only while UIUtils reports a network connection. Otherwise it shows
     * the not-connected toast and does nothing else.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tencentyun_iv_back:
                // During a game, leaving goes through a confirmation dialog instead of closing the
                // screen directly.
                if(TencentYunActivity2.this.isPlayingGame){
                    exitDialog();
                }else{
                    onBackPressed();
                }
                break;
            case R.id.tencentyun_iv_share:
                //分享到各大社交平台
                if(UIUtils.isNetworkAvailable()){
                    initSharePop();
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.tencentyun_tv_tool:
                //抓取记录
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_gameRecords = new Intent(TencentYunActivity2.this,GameRecordActivity.class);
                    startActivity(intent_gameRecords);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.tencentyun_video_view2:
            case R.id.tencentyun_video_view:
                // Tapping either video view toggles the overlay. isShowRoomInfo starts true, so
                // the first tap hides it. The doll-rank badge is shown only when the master head
                // is non-blank. isNotBlank also treats null as blank, but homeRoomItem itself must
                // be non-null.
                if (isShowRoomInfo) {
                    isShowRoomInfo = false;
                    rl_roominfo.setVisibility(View.GONE);
                    tv_netspeed.setVisibility(View.GONE);
                    if (StringUtils.isNotBlank(homeRoomItem.getMaster_head())) {
                        rl_dollrankbg.setVisibility(View.GONE);
                        UIUtils.setNetImg(this, homeRoomItem.getMaster_head(), iv_dollrankimg, R.drawable.default_usericon, R.drawable.default_usericon, false, false);
                    }else{
                        rl_dollrankbg.setVisibility(View.GONE);
                    }
                } else {
                    isShowRoomInfo = true;
                    rl_roominfo.setVisibility(View.VISIBLE);
                    tv_netspeed.setVisibility(View.VISIBLE);
                    if (StringUtils.isNotBlank(homeRoomItem.getMaster_head())) {
                        rl_dollrankbg.setVisibility(View.VISIBLE);
                        UIUtils.setNetImg(this, homeRoomItem.getMaster_head(), iv_dollrankimg, R.drawable.default_usericon, R.drawable.default_usericon, false, false);
                    }else{
                        rl_dollrankbg.setVisibility(View.GONE);
                    }

                }
                break;
            case R.id.video_rl_change:
                //切换直播源
                if(UIUtils.isNetworkAvailable()){

                    SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE);
                    int btmusic_state = sps_btmusic.getInt("btmusic_state", 0);

                    //0为开启音效,1为关闭音效
                    if (btmusic_state == 0) {
                        // The switch sound plays before the view changes, and it plays whether or
                        // not isUrl was 1 or 2.
                        sp_changeeuuip.play(music_changeequip, 1, 1, 0, 0, 1);
                    }

                    // isUrl only switches between 1 and 2. Any other value leaves both views as
                    // they are. It also picks the joystick mapping in onTouch.
                    if (isUrl == 1) {
                        isUrl = 2;
                        mView.setVisibility(View.GONE);
                        mView2.setVisibility(View.VISIBLE);
                    } else if (isUrl == 2) {
                        isUrl = 1;
                        mView.setVisibility(View.VISIBLE);
                        mView2.setVisibility(View.GONE);
                    }

                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.video_iv_firstpay:
                //显示首冲大礼包
                if(UIUtils.isNetworkAvailable()){
                    showFirstPayPrizeDialog();
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.video_rl_start:

                //点击激活摇柄等待服务器发过来的命令重新设置摇柄
                if (UIUtils.isNetworkAvailable()) {
                    // While the smash minigame is active, this button reopens it instead of
                    // starting a game.
                    if(!isSmash){
                        dissSmashDoll();
                        // A visible machine-info panel means a player is recorded on the machine.
                        // Only that player, matched by login uid, may start. Anyone else gets a
                        // "someone is grabbing" toast. If currentRoomPlayer is null, nothing
                        // happens.
                        if (ll_machineinfo.getVisibility() == View.VISIBLE) {
                            if( currentRoomPlayer != null ){

                                // getUid() is turned into a String so it can be compared with the
                                // stored login uid. login_uid must not be null here.
                                if(login_uid.equals(currentRoomPlayer.getUid() + "")){
                                    // Cancel the auto-dismiss timer before hiding the lucky view,
                                    // so the timer cannot act on it after the game starts.
                                    if (luckyDissmissTimer != null) {
                                        luckyDissmissTimer.cancel();
                                    }
                                    if (rl_luckyshow.getVisibility() == View.VISIBLE) {
                                        dissmissLuckyView();
                                    }
                                    SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic",Context.MODE_PRIVATE);
                                    int btmusic_state = sps_btmusic.getInt("btmusic_state", 0);

                                    if (btmusic_state == 0) {
                                        sp_startgame.play(music_startgame, 1, 1, 0, 0, 1);
                                    }
                                    // Command 2 asks the server to start a game in this room. The
                                    // server's reply re-enables the joystick.
                                    sendSocketMessage(2, homeRoomItem.getRoomEid());
                                }else{
                                    UIUtils.showToast("有人在抓，稍等下下");
                                }
                            }
                        }else{
                            // No player is on the machine, so the start runs without the uid
                            // check. The steps are the same as the branch above.
                            if (luckyDissmissTimer != null) {
                                luckyDissmissTimer.cancel();
                            }
                            if (rl_luckyshow.getVisibility() == View.VISIBLE) {
                                dissmissLuckyView();
                            }
                            SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic",Context.MODE_PRIVATE);
                            int btmusic_state = sps_btmusic.getInt("btmusic_state", 0);

                            if (btmusic_state == 0) {
                                sp_startgame.play(music_startgame, 1, 1, 0, 0, 1);
                            }
                            sendSocketMessage(2, homeRoomItem.getRoomEid());
                        }
                    }else{
                        showSmashDoll();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.video_rl_liaotian:
                if(UIUtils.isNetworkAvailable()){


                    //点击调到微信小程序的娱乐房间去
                    SharedPreferences sps_userinfo = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                    //获取微信小程序的动态传值原始id和小程序界面路由
                    String WX_MINI_PROID = sps_userinfo.getString("wx_proid","YOUR_WX_MINI_PROGRAM_ID");
                    String WX_MINI_PROHOME = sps_userinfo.getString("wx_prohome","pages/fangkuaiwan/index");
                    String appId = "YOUR_WX_APP_ID";
                    // sendReq hands the request to WeChat; this method does not read the result.
                    IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = WX_MINI_PROID;
                    req.path = WX_MINI_PROHOME;                 //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                    // Always opens the release build of the mini program.
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                    api.sendReq(req);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }


                break;
            case R.id.video_rl_chongzhi:
                //充值
                if(UIUtils.isNetworkAvailable()){
                    initLittlePayStat();
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.video_rl_zhua:
                if (UIUtils.isNetworkAvailable()) {
                    SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic",Context.MODE_PRIVATE);
                    int btmusic_state = sps_btmusic.getInt("btmusic_state", 0);

                    // The grab sound plays whether or not the grab command is then sent.
                    if(btmusic_state == 0){
                        sp_movedownhandler.play(music_movedownhandler, 1, 1, 0, 0, 1);
                    }


                    // Disables the grab button and all four direction buttons before sending 11,
                    // so no further moves or a second grab can be sent. Clearing iszhua also makes
                    // repeat taps do nothing but play the sound.
                    if (iszhua) {
                        iszhua = false;
                        rl_zhua.setClickable(false);
                        rl_zhua.setEnabled(false);

                        rl_left.setClickable(false);
                        rl_left.setEnabled(false);

                        rl_up.setClickable(false);
                        rl_up.setEnabled(false);

                        rl_right.setClickable(false);
                        rl_right.setEnabled(false);

                        rl_down.setClickable(false);
                        rl_down.setEnabled(false);

                        sendSocketMessage(11);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
            case R.id.video_rl_smashdoll:

                if (UIUtils.isNetworkAvailable()) {

                    //要打破玻璃砸人偶吗?
                    if (isSmash) {

                        if (ad_smashhander != null) {
                            ad_smashhander.stop();
                        }
                        iv_smashhander.setVisibility(View.GONE);

                        // stop() then start() replays the hammer animation from its first frame on
                        // every tap. smashNum never passes 5, so this runs on every tap while
                        // smashing.
                        if(ad_smashhammer != null && smashNum <= 5){
                            ad_smashhammer.stop();
                            ad_smashhammer.start();
                        }

                        // smashNum counts taps from 0 to 5. Taps 1 to 5 show crack images
                        // smash_bg_1 to smash_bg_5. Once it reaches 5 no branch matches, and
                        // further taps only replay the hammer.
                        if (smashNum == 0) {
                            smashNum++;
                            iv_smashbg.setVisibility(View.VISIBLE);
                            UIUtils.setNetImg(this, R.drawable.smash_bg_1, iv_smashbg, R.drawable.smash_bg_1, R.drawable.smash_bg_1, false, false);
                        } else if (smashNum == 1) {
                            smashNum++;
                            iv_smashbg.setVisibility(View.VISIBLE);
                            UIUtils.setNetImg(this, R.drawable.smash_bg_2, iv_smashbg, R.drawable.smash_bg_2, R.drawable.smash_bg_2, false, false);
                        } else if (smashNum == 2) {
                            smashNum++;
                            iv_smashbg.setVisibility(View.VISIBLE);
                            UIUtils.setNetImg(this, R.drawable.smash_bg_3, iv_smashbg, R.drawable.smash_bg_3, R.drawable.smash_bg_3, false, false);
                        } else if (smashNum == 3) {
                            smashNum++;
                            iv_smashbg.setVisibility(View.VISIBLE);
                            UIUtils.setNetImg(this, R.drawable.smash_bg_4, iv_smashbg, R.drawable.smash_bg_4, R.drawable.smash_bg_4, false, false);
                        } else if (smashNum == 4) {
                            UIUtils.showToast("玻璃破碎啦～⊙﹏⊙");
                            smashNum++;
                            iv_smashbg.setVisibility(View.VISIBLE);
                            UIUtils.setNetImg(this, R.drawable.smash_bg_5, iv_smashbg, R.drawable.smash_bg_5, R.drawable.smash_bg_5, false, false);
                            // Waits 1000 ms so the fully broken glass stays visible.
                            // initSmashDollData then runs on the Timer's own thread, not the UI
                            // thread.
                            Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    initSmashDollData();
                                }
                            }, 1000);


                        }
                    }


                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }


                break;
            case R.id.snatch_shortcutpay_rl_diamond:
                if (UIUtils.isNetworkAvailable()) {
                    // pay_pageNum 1 is the diamond tab (pager page 0) and 2 is the coin tab (page
                    // 1). The guard skips the work when the tab is already selected. The selected
                    // tab gets the select shape and white text. The other gets the default shape
                    // and rgb(250, 66, 102) text.
                    if (pay_pageNum != 1) {
                        pay_pageNum = 1;
                        rl_pay_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                        tv_pay_diamondtitle.setTextColor(Color.rgb(255, 255, 255));
                        rl_pay_coin.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                        tv_pay_cointitle.setTextColor(Color.rgb(250, 66, 102));
                        vp_pay_viewPager.setCurrentItem(0);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.snatch_shortcutpay_rl_coin:
                if (UIUtils.isNetworkAvailable()) {
                    if (pay_pageNum != 2) {
                        pay_pageNum = 2;
                        rl_pay_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                        tv_pay_diamondtitle.setTextColor(Color.rgb(250, 66, 102));
                        rl_pay_coin.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                        tv_pay_cointitle.setTextColor(Color.rgb(255, 255, 255));
                        vp_pay_viewPager.setCurrentItem(1);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }


                break;
        }
    }

    /**
     * Starts true, so the room overlay is visible until the first tap on a video view.
     */
    private boolean isShowRoomInfo = true;

    /**
     * Joystick handler. Each direction sends a press code on ACTION_DOWN and the matching release
     * code (press + 1) on ACTION_UP: 3/4, 5/6, 7/8 or 9/10. Which pair a button sends depends on
     * isUrl, so the controls match the camera being shown. Returns false so the view's own touch
     * handling, and with it onClick, still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE);
        int btmusic_state = sps_btmusic.getInt("btmusic_state", 0);

        switch (v.getId()) {
            case R.id.video_rl_start:
                // The start button does nothing on touch. It acts through onClick, which runs
                // because onTouch returns false.
                if( ll_machineinfo.getVisibility() != View.VISIBLE ){
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            break;
                        case MotionEvent.ACTION_MOVE:

                            break;
                        case MotionEvent.ACTION_CANCEL:

                            break;
                    }
                }
                break;
            case R.id.video_rl_down:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (UIUtils.isNetworkAvailable()) {
                            // Any direction press sets iszhua, and the grab button only sends its
                            // command while iszhua is true. So a grab needs at least one move
                            // first.
                            iszhua = true;

                            if (btmusic_state == 0) {
                                // play() returns a new stream id, and it overwrites the previous
                                // one. Only the latest press's sound can be stopped on release.
                                music_handlermoveID = sp_handlermove.play(music_handlermove, 1, 1, 0, 0, 1);
                            }
                            // Camera 1 maps down to 3/4, up to 7/8, left to 9/10 and right to 5/6.
                            // Camera 2 turns every pair a quarter turn: down 5/6, up 9/10, left
                            // 3/4, right 7/8. Change the press and release branches together, or
                            // the machine gets a release for a different direction than the press.
                            if (isUrl == 1) {
                                sendSocketMessage(3);
                            } else {
                                sendSocketMessage(5);
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        // btmusic_state is read again on every event. If it changes between press
                        // and release, this stop is skipped. The sound is played with loop 0, so
                        // it still ends on its own.
                        if(btmusic_state == 0){
                            if (sp_handlermove != null) {
                                sp_handlermove.stop(music_handlermoveID);
                            }
                        }

                        // The release code is sent only while the network is up. A release lost
                        // here leaves the press as the last command sent.
                        if (UIUtils.isNetworkAvailable()) {
                            if (isUrl == 1) {
                                sendSocketMessage(4);
                            } else {
                                sendSocketMessage(6);
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;
                }

                break;
            case R.id.video_rl_up:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (UIUtils.isNetworkAvailable()) {
                            iszhua = true;

                            if (btmusic_state == 0) {
                                music_handlermoveID = sp_handlermove.play(music_handlermove, 1, 1, 0, 0, 1);
                            }
                            if (isUrl == 1) {
                                sendSocketMessage(7);
                            } else {
                                sendSocketMessage(9);
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        if(btmusic_state == 0){
                            if (sp_handlermove != null) {
                                sp_handlermove.stop(music_handlermoveID);
                            }
                        }
                        if (UIUtils.isNetworkAvailable()) {
                            if (isUrl == 1) {
                                sendSocketMessage(8);
                            } else {
                                sendSocketMessage(10);
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;
                }

                break;
            case R.id.video_rl_left:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (UIUtils.isNetworkAvailable()) {
                            iszhua = true;

                            if (btmusic_state == 0) {
                                music_handlermoveID = sp_handlermove.play(music_handlermove, 1, 1, 0, 0, 1);
                            }
                            if (isUrl == 1) {
                                sendSocketMessage(9);
                            } else {
                                sendSocketMessage(3);
                            }

                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        if(btmusic_state == 0){
                            if (sp_handlermove != null) {
                                sp_handlermove.stop(music_handlermoveID);
                            }
                        }
                        if (UIUtils.isNetworkAvailable()) {
                            if (isUrl == 1) {
                                sendSocketMessage(10);
                            } else {
                                sendSocketMessage(4);
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;
                }

                break;
            case R.id.video_rl_right:

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (UIUtils.isNetworkAvailable()) {
                            iszhua = true;

                            if (btmusic_state == 0) {
                                music_handlermoveID = sp_handlermove.play(music_handlermove, 1, 1, 0, 0, 1);
                            }
                            if (isUrl == 1) {
                                sendSocketMessage(5);
                            } else {
                                sendSocketMessage(7);
                            }
                        } else {
                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        if(btmusic_state == 0){
                            if (sp_handlermove != null) {
                                sp_handlermove.stop(music_handlermoveID);
                            }
                        }
                        if (UIUtils.isNetworkAvailable()) {
                            if (isUrl == 1) {
                                sendSocketMessage(6);
                            } else {
                                sendSocketMessage(8);
                            }
                        } else {

                            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:

                        break;
                }

                break;
        }

        return false;
    }
}
