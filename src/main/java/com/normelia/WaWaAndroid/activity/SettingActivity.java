/*
 * Settings screen that shows the app version, three on/off switches kept in SharedPreferences, and
 * rows that open other screens or log the user out. onCreate binds the views, gets the UMShareAPI
 * instance and calls initView. initView paints each switch from its stored int and registers this
 * activity as the click listener for every row; onClick then dispatches on the view id. The fields
 * music_state, btmusic_state and danmu_state mirror the stored values: 0 shows setting_on and 1
 * shows setting_off. The logout branch reads music_state again to decide whether MusicService must
 * be stopped. unbinder is created in onCreate and released in onDestroy.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.service.MusicService;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Description:个人设置界面
 *
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.setting_iv_back)
    ImageView iv_back;
    @BindView(R.id.setting_iv_bjyy)
    ImageView iv_bjyy;
    @BindView(R.id.setting_iv_yx)
    ImageView iv_yx;
    @BindView(R.id.setting_iv_dm)
    ImageView iv_dm;
    @BindView(R.id.setting_rl_chongzhi)
    RelativeLayout rl_cz;
    @BindView(R.id.setting_rl_yqjl)
    RelativeLayout rl_yqjl;
    @BindView(R.id.setting_rl_wdlb)
    RelativeLayout rl_wdlb;
    @BindView(R.id.setting_rl_zxkf)
    RelativeLayout rl_zxkf;

    @BindView(R.id.setting_rl_wtfk)
    RelativeLayout rl_wtfk;
    @BindView(R.id.setting_rl_gywm)
    RelativeLayout rl_gywm;
    @BindView(R.id.setting_tv_exit)
    TextView tv_exit;
    @BindView(R.id.setting_tv_dqbb)
    TextView tv_dqbb;
    private Unbinder unbinder;
    /**
     * Last known value of "music_state" in "sps_music", where 0 means on and 1 means off; the
     * logout branch trusts this field without re-reading the preferences.
     */
    private int music_state;
    /**
     * Same 0-on, 1-off encoding for "btmusic_state" here and "danmu_state" below; each toggle in
     * onClick re-reads the stored value before flipping it.
     */
    private int btmusic_state;
    private int danmu_state;
    /**
     * Assigned in onCreate and used only by the logout branch to revoke the WEIXIN authorization.
     */
    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because the views are looked up in the layout just set; the
        // returned Unbinder is kept for onDestroy.
        unbinder = ButterKnife.bind(this);
        mShareAPI = UMShareAPI.get(this);
        initView();
    }

    private void initView() {
        //获取当前版本号
        tv_dqbb.setText(getVersionName());
        //获取弹幕开关状态
        SharedPreferences sps_danmu = getSharedPreferences("sps_danmu", Context.MODE_PRIVATE);
        // A missing key reads as 0, so on first launch every switch is shown as on.
        danmu_state = sps_danmu.getInt("danmu_state", 0);
        if (danmu_state == 0) {
            iv_dm.setImageResource(R.drawable.setting_on);
        } else {
            iv_dm.setImageResource(R.drawable.setting_off);
        }
        //获取背景音乐开关状态
        SharedPreferences sps_music = getSharedPreferences("sps_music", Context.MODE_PRIVATE);
        music_state = sps_music.getInt("music_state", 0);
        if (music_state == 0) {
            iv_bjyy.setImageResource(R.drawable.setting_on);
        } else {
            iv_bjyy.setImageResource(R.drawable.setting_off);
        }
        //获取游戏音乐开关状态
        SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE);
        btmusic_state = sps_btmusic.getInt("btmusic_state", 0);
        if (btmusic_state == 0) {
            iv_yx.setImageResource(R.drawable.setting_on);
        } else {
            iv_yx.setImageResource(R.drawable.setting_off);
        }
        iv_back.setOnClickListener(this);
        iv_bjyy.setOnClickListener(this);
        iv_yx.setOnClickListener(this);
        iv_dm.setOnClickListener(this);
        rl_cz.setOnClickListener(this);
        rl_yqjl.setOnClickListener(this);
        rl_wdlb.setOnClickListener(this);
        rl_zxkf.setOnClickListener(this);
        rl_wtfk.setOnClickListener(this);
        rl_gywm.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields; a second unbind would throw IllegalStateException, so it
        // must run once per onCreate.
        unbinder.unbind();
    }

    /**
     * Reads versionName from the PackageInfo of this app's own package; if the lookup throws
     * NameNotFoundException the label shows "1.0.0" instead.
     */
    private String getVersionName() {
        String versionName = "";
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    /**
     * Uptimes of the last five taps on rl_gywm, oldest at index 0; all entries start at zero.
     */
    long[] mHits = new long[5];//用于点击关于我们多少次事件记录

    @Override
    public void onClick(View view) {
        // Each case matches an id registered in initView; a click on any other view matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.setting_iv_back:
                //"返回"键
                onBackPressed();
                break;
            case R.id.setting_rl_chongzhi:
                //"充值中心"键
                break;
            case R.id.setting_rl_yqjl:
                //"邀请纪录"键
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_yqjl = new Intent(SettingActivity.this, InviteAwardActivity.class);
                    startActivity(intent_yqjl);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.setting_rl_wdlb:
                //"我的礼包"键
                UIUtils.showToast("我的礼包");
                break;
            case R.id.setting_iv_bjyy:
                //“背景音乐”键
                SharedPreferences sps_music = getSharedPreferences("sps_music", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_music = sps_music.edit();//获取编辑器
                // The flip uses the stored value, not the field: 0 becomes 1, any other value
                // becomes 0. The icon is updated and the result saved with apply, which updates
                // the in-memory preferences at once and writes to disk in the background. This
                // toggle neither starts nor stops MusicService.
                music_state = sps_music.getInt("music_state", 0);
                if (music_state == 0) {
                    music_state = 1;
                    iv_bjyy.setImageResource(R.drawable.setting_off);
                    editor_music.putInt("music_state", music_state);
                    editor_music.apply();
                } else {
                    music_state = 0;
                    iv_bjyy.setImageResource(R.drawable.setting_on);
                    editor_music.putInt("music_state", music_state);
                    editor_music.apply();
                }
                break;
            case R.id.setting_iv_yx:
                //“游戏音效”键
                SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_btmusic = sps_btmusic.edit();//获取编辑器
                // Same read, flip, icon and apply steps for "btmusic_state" in "sps_btmusic".
                btmusic_state = sps_btmusic.getInt("btmusic_state", 0);
                if (btmusic_state == 0) {
                    btmusic_state = 1;
                    iv_yx.setImageResource(R.drawable.setting_off);
                    editor_btmusic.putInt("btmusic_state", btmusic_state);
                    editor_btmusic.apply();//提交修改
                } else {
                    btmusic_state = 0;
                    iv_yx.setImageResource(R.drawable.setting_on);
                    editor_btmusic.putInt("btmusic_state", btmusic_state);
                    editor_btmusic.apply();//提交修改
                }
                break;
            case R.id.setting_iv_dm:
                //“弹幕”键
                SharedPreferences sps_danmu = getSharedPreferences("sps_danmu", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sps_danmu.edit();//获取编辑器
                // Same read, flip, icon and apply steps for "danmu_state" in "sps_danmu".
                danmu_state = sps_danmu.getInt("danmu_state", 0);
                if (danmu_state == 0) {
                    danmu_state = 1;
                    iv_dm.setImageResource(R.drawable.setting_off);
                    editor.putInt("danmu_state", danmu_state);
                    editor.apply();//提交修改
                } else {
                    danmu_state = 0;
                    iv_dm.setImageResource(R.drawable.setting_on);
                    editor.putInt("danmu_state", danmu_state);
                    editor.apply();//提交修改
                }
                break;
            // rl_zxkf and rl_wtfk use the same network check as rl_yqjl; they open
            // QuestionActivity and UserAgreementActivity respectively.
            case R.id.setting_rl_zxkf:
                //“在线客服”键
                if (UIUtils.isNetworkAvailable()) {
                    //启动问题与反馈界面
                    Intent intent_question = new Intent(SettingActivity.this, QuestionActivity.class);
                    startActivity(intent_question);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.setting_rl_wtfk:
                //“问题反馈”键
                if (UIUtils.isNetworkAvailable()) {
                    //启动用户协议界面
                    Intent intent_agreement = new Intent(SettingActivity.this, UserAgreementActivity.class);
                    startActivity(intent_agreement);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.setting_rl_gywm:
                //“关于我们”键：3秒内连续点击5次清除图片缓存
                System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                //实现数组中的数据拷贝
                mHits[mHits.length - 1] = SystemClock.uptimeMillis();
                // After the shift and store above, mHits[0] holds the time of the
                // fifth-most-recent tap, so the test passes when five taps fall within 3000 ms.
                // Example: taps at 10000, 10500, 11000, 11500 and 12000 ms leave mHits[0] = 10000.
                // That is at least 12000 − 3000 = 9000, so the cache is cleared.
                if (mHits[0] >= (SystemClock.uptimeMillis() - 3000)) {
                    // Disabling the row and making it unfocusable stops further taps from clearing
                    // the cache again while this screen is open.
                    rl_gywm.setEnabled(false);
                    rl_gywm.setFocusable(false);
                    UIUtils.showToast("清除缓存成功");
                    UIUtils.clearImageCache(SettingActivity.this);
                    return;
                }
                break;
            case R.id.setting_tv_exit:
                //“退出登录”键
                SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor_login = sps_login.edit();//获得编辑器
                // Logout begins by writing an empty string over "userToken_wwj" in "wwj_login".
                editor_login.putString("userToken_wwj", "");//将Token置为空
                editor_login.apply();//提交修改
                //判断当前音乐播放开关是否打开，打开则关闭音乐服务
                if (music_state == 0) {
                    Intent intent_service = new Intent(SettingActivity.this, MusicService.class);
                    stopService(intent_service);
                }
                SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
                // umAuthListener's callbacks are all empty, so the steps below run without waiting
                // for or checking the outcome of this revocation.
                mShareAPI.deleteOauth(SettingActivity.this, share_media, umAuthListener);
                Intent intent_exit = new Intent(SettingActivity.this, WxLoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the current task, so WxLoginActivity
                // becomes its only activity and Back cannot return to this screen.
                intent_exit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent_exit);
                finish();
                break;
        }
    }

    /**
     * 解除微信授权回调接口
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }


        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
}
