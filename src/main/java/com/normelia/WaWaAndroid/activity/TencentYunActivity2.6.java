package com.normelia.WaWaAndroid.activity;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.WwjPickupInfoFragmentAdapter2;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;
import com.normelia.WaWaAndroid.fragment.DollRankWeekFragment;
import com.normelia.WaWaAndroid.fragment.DollinfoFragment;
import com.normelia.WaWaAndroid.fragment.PickUpRecordFragment2;
import com.normelia.WaWaAndroid.listener.LockScreenListener;
import com.normelia.WaWaAndroid.myview.XCDanmuView;
import com.normelia.WaWaAndroid.receiver.LockScreenBroadcastReceiver;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.service.MusicService;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 腾讯云直播的界面
 *
 */
 
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        NetworkConnectChangedReceiver.NetEvevt {
    /**
     * Must be set before initFragment, initCoin or initMachineLucky run, since each of them reads
     * it.
     */
    private HomeRoomItem homeRoomItem;

    private RelativeLayout rl_luckyshow;//幸运提示框
    private RelativeLayout rl_luckyshowmax;
    private RelativeLayout rl_luckyshowmin;
    private TextView tv_luckyAddNum;

    private ProgressBar pb_lucky;//幸运值进度条
    private TextView tv_lucky;//幸运值
    private TextView tv_jinbinum;//金币数量

    private String userinfoToken_php;//用户的token

    private Timer luckyDissmissTimer;//幸运值消失的定时器
    private ImageView iv_start;

    //弹幕控件
    private XCDanmuView mDanmuView;

    //关于fragment
    private List<BaseFragment> list_fragment;
    private TabLayout tl_tabLayout;
    private ViewPager vp_roominfoViewPager;
    private BaseFragment dollRankWeekFragment;
    private BaseFragment dollinfoFragment;
    private BaseFragment pickUpRecordFragment2;
    private WwjPickupInfoFragmentAdapter2 fragmentAdapter;

    //幸运值相关
    private int currentLucky = 0;//用来存储先前的lucky数值
    private int currentPickNum = 0;
    private String failMsg = "遗憾，差一点就抓到了哦～";
    /**
     * 0 means no discount price has been received yet.
     */
    private int xianshiDiscoPrice = 0;//显示的折扣价

    //关于音效的
    private SoundPool sp_startgame;
    private SoundPool sp_changeeuuip;
    private SoundPool sp_handlermove;
    private SoundPool sp_movedownhandler;
    private SoundPool sp_boo;
    private SoundPool sp_cheer;
    private int music_startgame;
    private int music_changeequip;
    private int music_handlermove;
    private int music_movedownhandler;
    private int music_boo;
    private int music_cheer;

    private boolean isActive = true; // 标识是否在前台
    LockScreenBroadcastReceiver lockScreenBroadcastReceiver;
    private TextView tv_jinbiprice;

    //是否是砸蛋阶段
    private boolean isSmash = false;

    /**
     * Starts MusicService when music_state is 0 (also the default when unset), unless it is
     * already running. The lock-screen receiver is registered on every call.
     */
    private void initMusicService(){
        SharedPreferences sps_setting = getSharedPreferences("sps_music", Activity.MODE_PRIVATE);
        int music_state = sps_setting.getInt("music_state",0);
        if (music_state == 0){
            //启动音乐服务
            Intent intent_service = new Intent(this,MusicService.class);
            if (!isServiceRunning("com.normelia.WaWaAndroid.service.MusicService",this)){
                startService(intent_service);
            }
        }
        //注册一个用于亮屏和锁屏的广播
        lockScreenBroadcastReceiver = new LockScreenBroadcastReceiver(new LockScreenListener() {
            @Override
            public void onUserPresent() {
                // onUserPresent and onScreenOn act only while isActive is true. onScreenOff does
                // not check it.
                if (isActive){
                    SharedPreferences sps_setting1 = getSharedPreferences("sps_music", Activity.MODE_PRIVATE);
                    int music_state1 = sps_setting1.getInt("music_state",0);
                    if (music_state1 == 0){
                        UIUtils.setLogInfo("LockScreenListener", "onUserPresent");
                    }
                }
            }

            @Override
            public void onScreenOn() {
                if (isActive){
                    UIUtils.setLogInfo("LockScreenListener", "onScreenOn");
                }
            }

            @Override
            public void onScreenOff() {
                SharedPreferences sps_setting12 = getSharedPreferences("sps_music", Activity.MODE_PRIVATE);
                int music_state12 = sps_setting12.getInt("music_state",0);
                if (music_state12 == 0){
                    UIUtils.setLogInfo("LockScreenListener", "onScreenOff");
                }
            }
        });
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // This receiver is registered with the activity context, so it has to be unregistered
        // before the activity is destroyed, or it leaks.
        registerReceiver(lockScreenBroadcastReceiver, intentFilter);

    }

    /**
     * Each effect has its own SoundPool holding one sample. The returned ids are what play()
     * needs. Loading is asynchronous, so playing a sound before it has loaded gives silence.
     */
    private void initBtMusic() {
        sp_startgame = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_startgame = sp_startgame.load(this, R.raw.startgame, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        sp_changeeuuip = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_changeequip = sp_changeeuuip.load(this, R.raw.changeequip, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        sp_handlermove = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_handlermove = sp_handlermove.load(this, R.raw.handlermove, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        sp_movedownhandler = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_movedownhandler = sp_movedownhandler.load(this, R.raw.movedownhandler, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        sp_boo = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_boo = sp_boo.load(this, R.raw.boo, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        sp_cheer = new SoundPool(10, AudioManager.STREAM_SYSTEM,5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量
        music_cheer = sp_cheer.load(this, R.raw.cheer, 1); //把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级

    }

    /**
     * 获取用户的金币和钻石数量
     */
    private void initCoin() {
        // Without a network connection no request is made and the coin label is left unchanged.
        if (UIUtils.isNetworkAvailable()){
            //获取用户的金币和钻石的数量
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_coin = new JSONObject();
                        jsonObject_coin.put("userToken",userinfoToken_php);
                        OkhttpUtil.post("https://service.dollgame.example/?c=user&a=getUserCoin", jsonObject_coin, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()){
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)){
                                        UIUtils.setLogInfo("usercoin",result);
                                        if (StringUtils.isNotBlank(result)){
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }
                                    }
                                }else {
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false,100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    // Skips view updates once the activity is finishing, since the reply can
                    // arrive after the user has left.
                    if (!TencentYunActivity2.this.isFinishing()) {
                        if (StringUtils.isNotBlank(value)) {
                            try {
                                JSONObject jsonObject_coin = JSON.parseObject(value);
                                int errorcode = jsonObject_coin.getIntValue("error");
                                if (errorcode == 0){
                                    JSONObject jsonObject_ret = jsonObject_coin.getJSONObject("ret");
                                    if (jsonObject_ret!=null){
                                        JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");
                                        if (jsonObject_user!=null){
                                            String coins = jsonObject_user.getString("coin");
                                            String diamonds = jsonObject_user.getString("diamond");
                                            // When getIsDiamond() is "0" the diamond count is
                                            // shown, otherwise the coin count. A null value throws
                                            // here and ends in the catch below.
                                            if (homeRoomItem.getIsDiamond().equals("0")){
                                                tv_jinbinum.setText(diamonds);
                                            }else{
                                                tv_jinbinum.setText(coins);
                                            }

                                            //然后放到sp中去储存起来
                                            SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
                                            SharedPreferences.Editor editor_user = sps_userinfo.edit();
                                            editor_user.putString("coin",coins);
                                            editor_user.putString("diamond",diamonds);
                                            editor_user.apply();
                                        }
                                    }
                                }else {
                                    // A non-zero error code shows the server's own message
                                    // instead.
                                    UIUtils.showToast(jsonObject_coin.getString("msg"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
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
     * 显示一条弹幕
     */
    private void startDanmu(String content){
        //从sp中获取存入的弹幕状态，，，0的意思是打开，1的意思是关闭
        SharedPreferences sps_setting = getSharedPreferences("sps_danmu", Activity.MODE_PRIVATE);
        // 0 means on and 1 means off. An unset value defaults to 0, so danmu are on by default.
        int danmu_state = sps_setting.getInt("danmu_state",0);
        if (danmu_state == 0){
            // true is passed only when danmu are switched on.
            mDanmuView.createDanmuView(content,true);
        }else{
            mDanmuView.createDanmuView(content,false);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        //实例化fragment中，传递房间id
        dollRankWeekFragment = new DollRankWeekFragment();
        // Each fragment gets its own Bundle holding the room eid and doll id, so homeRoomItem must
        // be set before this runs.
        Bundle bundle_rankweek = new Bundle();
        bundle_rankweek.putString("eid",homeRoomItem.getRoomEid());
        bundle_rankweek.putString("did",homeRoomItem.getDollId());
        dollRankWeekFragment.setArguments(bundle_rankweek);

        dollinfoFragment = new DollinfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("eid",homeRoomItem.getRoomEid());
        bundle.putString("did",homeRoomItem.getDollId());
        dollinfoFragment.setArguments(bundle);

        pickUpRecordFragment2 = new PickUpRecordFragment2();
        Bundle bundle1 = new Bundle();
        bundle1.putString("eid",homeRoomItem.getRoomEid());
        bundle1.putString("did",homeRoomItem.getDollId());
        pickUpRecordFragment2.setArguments(bundle1);

        // The tab order is rank, pickup record, then doll info, and adapter positions follow this
        // order. list_fragment must already exist before this call.
        list_fragment.add(dollRankWeekFragment);
        list_fragment.add(pickUpRecordFragment2);
        list_fragment.add(dollinfoFragment);
        fragmentAdapter = new WwjPickupInfoFragmentAdapter2(getSupportFragmentManager(),list_fragment);
        vp_roominfoViewPager.setAdapter(fragmentAdapter);
        tl_tabLayout.setupWithViewPager(vp_roominfoViewPager);
        tl_tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * 显示幸运的提示框
     * @param addNum
     */
    private void showLuckyView(int addNum) {
        if (addNum > 0){
            // The box is only shown when it is not already visible. Gains that arrive while it is
            // showing are not displayed.
            if (rl_luckyshow.getVisibility()!=View.VISIBLE){
                //只在消失的时候再显示
                //定时器6秒后消失
                luckyDissmissTimer = new Timer();
                luckyDissmissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message_lucky = Message.obtain();
                        message_lucky.what = 2018;
                        mHander.sendMessage(message_lucky);
                    }
                },6000);

                // A gain of 100 or more uses the large layout; anything smaller uses the small
                // one.
                if (addNum>=100) {
                    rl_luckyshowmax.setVisibility(View.VISIBLE);
                    rl_luckyshowmin.setVisibility(View.GONE);
                }else{
                    rl_luckyshowmax.setVisibility(View.GONE);
                    rl_luckyshowmin.setVisibility(View.VISIBLE);
                }
                tv_luckyAddNum.setText("+"+addNum);

                //实现动画
                Animation animation = AnimationUtils.loadAnimation(TencentYunActivity2.this, R.anim.dialog_enter_anim);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        rl_luckyshow.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rl_luckyshow.startAnimation(animation);
            }
        }
    }

    /**
     * 消失幸运的提示框
     */
    private void dissmissLuckyView() {
        // The exit animation only runs on a visible box, and the box is set to GONE when the
        // animation finishes.
        if (rl_luckyshow.getVisibility() == View.VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(TencentYunActivity2.this, R.anim.dialog_exit_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_luckyshow.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rl_luckyshow.startAnimation(animation);

        }
    }


    /**
     * Fetches this machine's lucky value, pick count, fail text and discount price for the room
     * eid. When isPop is true, the gain since the last fetch is also shown as a popup.
     */
    private void initMachineLucky(final boolean isPop) {
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken", userinfoToken_php);
                        jsonObject_params.put("eid", homeRoomItem.getRoomEid());
                        OkhttpUtil.post("https://service.dollgame.example/?c=user&a=equipLucky", jsonObject_params, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.e("okhttp", "failure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(),false,100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            JSONObject jsonObject_result = JSON.parseObject(value);
                            int errorCode = jsonObject_result.getIntValue("error");
                            if (errorCode == 0) {
                                JSONObject jsonObject_ret = jsonObject_result.getJSONObject("ret");
                                // If "ret" is absent, this line throws and the catch below takes
                                // over, so none of the fields are updated.
                                int luckyNum = jsonObject_ret.getIntValue("lucky");
                                currentPickNum = jsonObject_ret.getIntValue("num");
                                failMsg = jsonObject_ret.getString("failWords");
                                xianshiDiscoPrice = jsonObject_ret.getIntValue("discountPrice");
                                if (tv_jinbiprice!=null){
                                    // Only a positive discount price replaces the price text. A
                                    // zero or absent price leaves the current text as it is.
                                    if (xianshiDiscoPrice > 0){
                                        tv_jinbiprice.setText(xianshiDiscoPrice + "金币/次");
                                    }
                                }

                                if (pb_lucky != null && tv_lucky != null) {
                                    // The maximum is set before the progress so the bar measures
                                    // against 100. Values above 100 fill the bar, and the label is
                                    // capped at "100/100".
                                    pb_lucky.setMax(100);
                                    pb_lucky.setProgress(luckyNum);
                                    if (luckyNum <= 100) {
                                        tv_lucky.setText("幸运保底值：" + luckyNum + "/100");
                                    } else {
                                        tv_lucky.setText("幸运保底值：100/100");
                                    }

                                    // The gain has to be computed before currentLucky is
                                    // overwritten below. For example, a stored 40 and a new 55 pop
                                    // up "+15". A zero or negative difference shows nothing,
                                    // because showLuckyView ignores values that are not positive.
                                    if (isPop) {
                                        showLuckyView(luckyNum - currentLucky);
                                    }
                                    // When the value reaches 100 or more, the stored value is
                                    // reset to 0 and the start button switches to smash mode. The
                                    // next gain then counts from zero: after 100, a new value of
                                    // 10 pops up "+10".
                                    currentLucky = luckyNum;
                                    if (currentLucky>=100){
                                        currentLucky = 0;
                                        isSmash = true;
                                        iv_start.setImageResource(R.drawable.tencentyun_smash);
                                    } else {
                                        isSmash = false;
                                        iv_start.setImageResource(R.drawable.tencentyun_start);
                                    }
                                }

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

                }

                @Override
                public void onComplete() {

                }
            });


        }

    }



}
