package com.normelia.WaWaAndroid.activity;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.myview.XCDanmuView;
import com.normelia.WaWaAndroid.myview.XCImageDanmuView;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.utils.NetWorkSpeedUtils;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * 腾讯云直播房间页
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {

    private TXCloudVideoView mView, mView2; // 腾讯云视频容器
    private TXLivePlayer mLivePlayer, mLivePlayer2; // 腾讯云播放器
    private HomeRoomItem homeRoomItem;
    private LinearLayout ll_machineinfo; // 机器信息
    private ImageView iv_waituser1, iv_waituser2, iv_waituser3, iv_waituser4, iv_waituser5, //排队头像
            iv_start;// 开始游戏文字
    private int isUrl = 1;// 正在使用的视频链接
    private String flvUrl1; // 第一个链接
    private String flvUrl2; // 第二个链接

    private RelativeLayout rl_change, rl_liaotian, rl_chongzhi, rl_start, // 切换、聊天、充值、开始按钮的自动隐藏背景
            rl_up, rl_down, rl_left, rl_right, // 上下左右 触摸按钮
            rl_zhua, // 抓娃娃按钮
            rl_graybg, // 抓娃娃的灰色背景，开始游戏倒计时显示
            rl_loadingbg, // 加载等待背景，
            rl_roominfo, // 房间信息
            rl_luckyshow, rl_luckyshowmax, rl_luckyshowmin, // 奖励显示界面
            rl_dollrankbg, // 娃娃机排名背景
            rl_smash; // 砸金蛋按钮背景

    private WebView webView; // 显示加载等待状态图片的WebView

    private TextView tv_peoplenum, tv_jinbinum, tv_jinbiprice, // 等待人数，游戏币数量，每次游戏需要花费的币
            tv_daojishi, // 娃娃机自动下爪倒计时
            tv_title, // 腾讯云顶部房间名
            tv_username, // 抓取到的娃娃，顶部姓名
            tv_tool, // 抓娃娃按钮左侧道具信息
            tv_lucky, // 娃娃机幸运值
            tv_cointitle, // 游戏币图标后面的标题 是否使用了钻石
            tv_netspeed; // 房间页右上角网络速度

    private ImageView iv_usericon, iv_startNum, // 开始游戏秒数
            iv_back, // 腾讯云返回按钮
            iv_share, // 腾讯云分享按钮
            iv_coinimg, // 金币图标、钻石图标
            iv_firstpay, // 首次充值按钮
            iv_dollimg, // 娃娃机介绍图片
            iv_smashbg, // 砸金蛋图片
            iv_smashtips, // 砸金蛋点击提示图片
            iv_smashhammer, // 砸金蛋锤子初始状态
            iv_smashhander, // 砸金蛋开始状态
            iv_dollrankimg, // 游戏机上次抓取者头像
            iv_miniPro; // 聊天按钮的光圈动画

    private AppBarLayout mAppBarLayout; // 房间页AppBarLayout
    private ViewPager vp_roominfoViewPager;
    private TabLayout tl_tabLayout;

    private ProgressBar pb_lucky; // 幸运抓中进度条

    private TextView tv_luckyAddNum;

    private NetWorkSpeedUtils netWorkSpeedUtils;
    private XCDanmuView mDanmuView; // 正常弹幕消息布局
    private XCImageDanmuView mImageDanmuView; // 礼物弹幕消息布局

    private String login_uid, headFile, nickName;

    /**
     * 初始化腾讯云视频
     */
    private void initVideo() {
        // 腾讯云视频容器
        mView2 = (TXCloudVideoView) findViewById(R.id.tencentyun_video_view2);
        // 腾讯云播放器
        mView2.setVisibility(View.GONE);
        mLivePlayer2 = new TXLivePlayer(this);
        mLivePlayer2.setPlayerView(mView2);
        // 腾讯云视频容器
        mView = (TXCloudVideoView) findViewById(R.id.tencentyun_video_view);
        // 腾讯云播放器
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView(mView);

        // 切换、聊天、充值、开始按钮的自动隐藏背景
        rl_change = (RelativeLayout) findViewById(R.id.video_rl_change);
        rl_liaotian = (RelativeLayout) findViewById(R.id.video_rl_liaotian);
        rl_chongzhi = (RelativeLayout) findViewById(R.id.video_rl_chongzhi);
        rl_start = (RelativeLayout) findViewById(R.id.video_rl_start);

        // 头像，等待人数，游戏币数量，每次游戏需要花费的币
        iv_usericon = (ImageView) findViewById(R.id.video_iv_usericon);
        tv_peoplenum = (TextView) findViewById(R.id.video_tv_peoplenum);
        tv_jinbinum = (TextView) findViewById(R.id.video_tv_jinbinum);
        tv_jinbiprice = (TextView) findViewById(R.id.video_tv_jinbiprice);

        // 上下左右 触摸按钮
        rl_up = (RelativeLayout) findViewById(R.id.video_rl_up);
        rl_down = (RelativeLayout) findViewById(R.id.video_rl_down);
        rl_left = (RelativeLayout) findViewById(R.id.video_rl_left);
        rl_right = (RelativeLayout) findViewById(R.id.video_rl_right);

        // 娃娃机自动下爪倒计时
        tv_daojishi = (TextView) findViewById(R.id.video_tv_daojishi);

        // 开始游戏倒计时显示
        rl_zhua = (RelativeLayout) findViewById(R.id.video_rl_zhua);
        rl_graybg = (RelativeLayout) findViewById(R.id.video_rl_graybg);
        iv_startNum = (ImageView) findViewById(R.id.video_iv_startnum);

        // 弹幕控件
        mDanmuView = (XCDanmuView) findViewById(R.id.video_danmu);
        mImageDanmuView = (XCImageDanmuView) findViewById(R.id.video_imagedanmu);

        // 机器信息容器
        ll_machineinfo = (LinearLayout) findViewById(R.id.video_ll_machineinfo);

        // 等待头像
        iv_waituser1 = (ImageView) findViewById(R.id.video_iv_waituser1);
        iv_waituser2 = (ImageView) findViewById(R.id.video_iv_waituser2);
        iv_waituser3 = (ImageView) findViewById(R.id.video_iv_waituser3);
        iv_waituser4 = (ImageView) findViewById(R.id.video_iv_waituser4);
        iv_waituser5 = (ImageView) findViewById(R.id.video_iv_waituser5);

        // 游戏开始图片
        iv_start = (ImageView) findViewById(R.id.video_iv_start);

        // 显示加载等待状态图片的WebView
        webView = (WebView) findViewById(R.id.tencentyun_video_wv_web);

        // 加载等待背景
        rl_loadingbg = (RelativeLayout) findViewById(R.id.video_rl_loading_bg);

        // 腾讯云返回按钮
        iv_back = (ImageView) findViewById(R.id.tencentyun_iv_back);

        // 腾讯云顶部房间名
        tv_title = (TextView) findViewById(R.id.tencentyun_tv_title);

        // 腾讯云分享按钮
        iv_share = (ImageView) findViewById(R.id.tencentyun_iv_share);

        // 抓取到的娃娃，顶部姓名
        tv_username = (TextView) findViewById(R.id.tencentyun_tv_username);

        // 游戏房间AppBarLayout
        mAppBarLayout = (AppBarLayout) findViewById(R.id.tencentyun_abl_appbar);

        vp_roominfoViewPager = (ViewPager) findViewById(R.id.tencentyun_vp_viewPager);
        tl_tabLayout = (TabLayout) findViewById(R.id.tencentyun_tl_tab);

        // 抓娃娃按钮左侧道具信息
        tv_tool = (TextView) findViewById(R.id.tencentyun_tv_tool);

        pb_lucky = (ProgressBar) findViewById(R.id.video_pb_lucky); // 幸运度进度条
        tv_lucky = (TextView) findViewById(R.id.video_tv_lucky); // 幸运度文字
        rl_luckyshow = (RelativeLayout) findViewById(R.id.video_rl_lucky_show); // 显示幸运度界面
        tv_luckyAddNum = (TextView) findViewById(R.id.video_tv_luckyadd); // 幸运度增加数量
        rl_luckyshowmax = (RelativeLayout) findViewById(R.id.video_rl_luckymax); // 最大幸运显示界面
        rl_luckyshowmin = (RelativeLayout) findViewById(R.id.video_rl_luckymin); // 最小幸运显示界面

        iv_firstpay = (ImageView) findViewById(R.id.video_iv_firstpay); // 首充按钮

        iv_dollimg = (ImageView) findViewById(R.id.video_iv_dollimg); // 娃娃机介绍图片
        rl_dollrankbg = (RelativeLayout) findViewById(R.id.video_rl_rankimgbg); // 娃娃机排名背景
        iv_dollrankimg = (ImageView) findViewById(R.id.video_iv_rankimg); // 游戏机上次抓取者头像
        rl_roominfo = (RelativeLayout) findViewById(R.id.video_rl_roominfo); // 右上角房间信息
        tv_netspeed = (TextView) findViewById(R.id.video_tv_netspeed); // 网速文字
        iv_coinimg = (ImageView) findViewById(R.id.video_iv_coinimg); // 游戏币图标
        tv_cointitle = (TextView) findViewById(R.id.video_tv_cointitle);

        // 砸金蛋
        rl_smash = (RelativeLayout) findViewById(R.id.video_rl_smashdoll);
        iv_smashbg = (ImageView) findViewById(R.id.video_iv_smashbg);
        iv_smashtips = (ImageView) findViewById(R.id.video_iv_smash_tips);
        iv_smashhammer = (ImageView) findViewById(R.id.video_iv_smash_hammer);
        iv_smashhander = (ImageView) findViewById(R.id.video_iv_smash_hander);

        iv_miniPro = (ImageView) findViewById(R.id.video_iv_liaotian);

        if (homeRoomItem.getIsDiamond() != null) {
            if (homeRoomItem.getIsDiamond().equals("0")) {
                tv_cointitle.setText("我的钻石");
                iv_coinimg.setImageResource(R.drawable.img_list_diamond);
                tv_jinbinum.setTextColor(Color.rgb(77, 205, 245));
            } else {
                tv_cointitle.setText("我的金币");
                iv_coinimg.setImageResource(R.drawable.tencentyun_minecoin);
                tv_jinbinum.setTextColor(Color.rgb(255, 232, 108));
            }
        }
        // 网速监听
        netWorkSpeedUtils = new NetWorkSpeedUtils(this, mHander);
        netWorkSpeedUtils.startShowNetSpeed();
        if (StringUtils.isNotBlank(homeRoomItem.getMaster_head())) {
            rl_dollrankbg.setVisibility(View.VISIBLE);
            UIUtils.setNetImg(this, homeRoomItem.getMaster_head(), iv_dollrankimg, R.drawable.default_usericon, R.drawable.default_usericon, false, false);
        } else {
            rl_dollrankbg.setVisibility(View.GONE);
        }
        Glide
                .with(this)
                .load(homeRoomItem.getRoomBgImg().toString().trim() + ".webp")
                .dontAnimate()
                .dontTransform()
                .into(new GlideDrawableImageViewTarget(iv_dollimg) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        super.onResourceReady(resource, animation);
                        ObjectAnimator objectAnimator = UIUtils.startShakeByPropertyAnim(iv_dollimg, 0.9f, 1f, 4, 2000);
                        objectAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                iv_dollimg.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // 抖动结束后缩小淡出
                                ScaleAnimation animation1 = new ScaleAnimation(1f, 0.4f, 1f, 0.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                                AlphaAnimation animation2 = new AlphaAnimation(1f, 0.4f);
                                animation1.setDuration(500);
                                animation2.setDuration(500);
                                AnimationSet animationSet = new AnimationSet(true);
                                animationSet.addAnimation(animation1);
                                animationSet.addAnimation(animation2);
                                animationSet.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        iv_dollimg.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                iv_dollimg.startAnimation(animationSet);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                iv_dollimg.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        objectAnimator.start();
                    }
                });
        final ObjectAnimator objectAnimator = UIUtils.startShakeByPropertyAnim(iv_miniPro, 0.9f, 1f, 8, 3000);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();

        initAppBarLayout();


        if (homeRoomItem != null) {
            tv_title.setText(homeRoomItem.getRoomName());
            if (homeRoomItem.getIsDiamond().equals("1")) {
                if (homeRoomItem.getRoomPrice().equals(homeRoomItem.getDiscountPrice()) || homeRoomItem.getDiscountPrice().equals("0")) {
                    tv_jinbiprice.setText(homeRoomItem.getRoomPrice() + "金币/次");
                } else {
                    tv_jinbiprice.setText(homeRoomItem.getDiscountPrice() + "金币/次");
                }
            } else {
                if (homeRoomItem.getDiamondPrice().equals(homeRoomItem.getDiamondDiscountPrice()) || homeRoomItem.getDiamondDiscountPrice().equals("0")) {
                    tv_jinbiprice.setText(homeRoomItem.getDiamondPrice() + "钻石/次");
                } else {
                    tv_jinbiprice.setText(homeRoomItem.getDiamondDiscountPrice() + "钻石/次");
                }
            }
        }

        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String coin = sps_userinfo.getString("coin", "0");
        String diamond = sps_userinfo.getString("diamond", "0");
        if (homeRoomItem.getIsDiamond().equals("0")) {
            tv_jinbinum.setText(diamond);
        } else {
            tv_jinbinum.setText(coin);
        }
        // 开启腾讯云视频播放
        mLivePlayer.stopPlay(true);
        mLivePlayer.enableHardwareDecode(true);

        if (flvUrl1.startsWith("rtmp")) {
            flvUrl1 = flvUrl1.replaceAll("rtmp", "http") + ".flv";
        }
        if (flvUrl2.startsWith("rtmp")) {
            flvUrl2 = flvUrl2.replaceAll("rtmp", "http") + ".flv";
        }
        mLivePlayer.startPlay(flvUrl1, com.tencent.rtmp.TXLiveConstants.PLAY_TYPE_LIVE_FLV);

        mLivePlayer2.stopPlay(true);
        mLivePlayer2.enableHardwareDecode(true);
        mLivePlayer2.startPlay(flvUrl2, com.tencent.rtmp.TXLiveConstants.PLAY_TYPE_LIVE_FLV);

        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                if (isUrl == 1) {
                    Log.e("tencent_video", i + "");
                    // 2003: 画面已出现，隐藏加载背景；2007: 加载中，显示加载背景
                    if (i == 2003) {
                        rl_loadingbg.setVisibility(View.GONE);
                    } else if (i == 2007) {
                        rl_loadingbg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
        mLivePlayer2.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int i, Bundle bundle) {
                if (isUrl == 2) {
                    if (i == 2003) {
                        rl_loadingbg.setVisibility(View.GONE);
                    } else if (i == 2007) {
                        rl_loadingbg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });

        // 开启加载网页
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAllowFileAccess(false);
        webSettings.setBuiltInZoomControls(false);

        webView.requestFocusFromTouch();
        webView.setDrawingCacheEnabled(true);
        /* 设置去除webView中滚动条 */
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);
        try {
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(login_uid, "utf-8");
            webView.loadUrl("http://www.app-host.example/web/app_download/index.html?"
                    + "avatar=" + useravatar + "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 拦截长按，不做响应
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // 监听手势
        rl_change.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        rl_liaotian.setOnClickListener(this);
        rl_chongzhi.setOnClickListener(this);
        rl_zhua.setOnClickListener(this);
        rl_up.setOnTouchListener(this);
        rl_down.setOnTouchListener(this);
        rl_left.setOnTouchListener(this);
        rl_right.setOnTouchListener(this);
        rl_start.setOnTouchListener(this);
        iv_back.setOnClickListener(this);
        tv_tool.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_firstpay.setOnClickListener(this);
        mView.setOnClickListener(this);
        mView2.setOnClickListener(this);
        rl_smash.setOnClickListener(this);

    }

    /**
     * 初始化AppBarLayout的布局动画
     */
    private void initAppBarLayout() {
        LayoutTransition mTransition = new LayoutTransition();
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.tencentyun_abl_appbar);
        mAppBarLayout.setLayoutTransition(mTransition);
    }
}
