package com.normelia.WaWaAndroid.activity;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.InviteAwardViewPagerAdapter;
import com.normelia.WaWaAndroid.adapter.ShortcutPayAdapter;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;
import com.normelia.WaWaAndroid.fragment.WwjPayCoinFragment;
import com.normelia.WaWaAndroid.fragment.WwjPayDiamondFragment;
import com.normelia.WaWaAndroid.myview.CustomViewPager;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Game room screen. It switches between the idle and playing control sets, runs the pre-game
 * countdown, and hosts the share popup, the two pay dialogs and the lucky-draw dialog.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {
    private TextView tv_daojishi, tv_jinbinum;
    private ImageView iv_startNum;
    private RelativeLayout rl_start, rl_zhua, rl_up, rl_down, rl_left, rl_right, rl_change, rl_liaotian, rl_chongzhi,
            rl_graybg;
    private int grayNum = 0;
    private boolean iszhua = false;
    private HomeRoomItem homeRoomItem;
    private ShortcutPayAdapter shortcutPayAdapter;

    private void initSharePop() {
        getSnapshot();
        View shareView = LayoutInflater.from(this).inflate(R.layout.about_share_dialog, null);
        ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.aboutus_share_weixin);
        ImageView iv_weixincicrle = (ImageView) shareView.findViewById(R.id.aboutus_share_circle);
        TextView tv_outside = (TextView) shareView.findViewById(R.id.aboutus_share_tv_outside);
        // -1, -1 is MATCH_PARENT, so the popup covers the whole screen. tv_outside acts as the
        // tap-outside area, and focusable=true lets Back reach the popup.
        final PopupWindow popupWindow = new PopupWindow(shareView, -1, -1, true);
        popupWindow.setTouchable(true);
        // Returning false lets every touch pass on to the popup's own views.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A background drawable is needed for PopupWindow to dismiss on outside touch or Back on
        // older platform versions.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // When set after showAtLocation, the animation style only takes effect through update(),
        // which is why update() is called here.
        popupWindow.setAnimationStyle(R.style.pop_anim_style);
        popupWindow.update();
        // The screen is dimmed while the popup is up. The dismiss listener restores it on every
        // dismiss path, including Back.
        darkenBackground(0.7f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
        popupWindow.update();
        tv_outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        iv_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons read the same file from the external storage root.
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                File file_img = new File(fileName);
                // If the image is missing at tap time, only a toast shows and the popup stays open
                // so the user can retry.
                if (file_img.exists()) {
                    popupWindow.dismiss();
                    UMImage image = new UMImage(TencentYunActivity2.this, file_img);
                    // The shared image doubles as its own thumbnail.
                    image.setThumb(image);
                    new ShareAction(TencentYunActivity2.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN)
                            .setCallback(umShareListener).share();
                } else {
                    UIUtils.showToast("网络连接不给力");
                }
            }
        });
        iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                File file_img = new File(fileName);
                if (file_img.exists()) {
                    popupWindow.dismiss();
                    UMImage image = new UMImage(TencentYunActivity2.this, file_img);
                    image.setThumb(image);
                    new ShareAction(TencentYunActivity2.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(umShareListener).share();
                } else {
                    UIUtils.showToast("网络连接不给力");
                }
            }
        });
    }

    private int littlePayStat = 1;
    /**
     * 24 * 60 * 60 = 86400 seconds, one day, passed to the adapter along with littlePayStat.
     */
    private long littlePaySec = 24 * 60 * 60;

    private void showPayDialog(ArrayList<CommodityItem> commodityItems) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // Only iv_close dismisses this dialog.
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.snatch_shortcutpay_layout, null);
        RecyclerView rv_lists = (RecyclerView) view.findViewById(R.id.snatch_shortcutpay_rv_lists);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_shortcutpay_iv_close);
        final TextView tv_minecoin = (TextView) view.findViewById(R.id.snatch_shortcutpay_tv_minecoin);
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        // The coin balance is stored as a string and defaults to "0" when it has never been saved.
        String coin = sps_userinfo.getString("coin", "0");
        tv_minecoin.setText(coin);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        /**
         * 适配器设置
         */
        shortcutPayAdapter = new ShortcutPayAdapter(this);
        shortcutPayAdapter.addItems(commodityItems);
        shortcutPayAdapter.addLittlePayStat(littlePayStat);
        shortcutPayAdapter.addLittlePaySec(littlePaySec);
        rv_lists.setAdapter(shortcutPayAdapter);

        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        dialog.setContentView(view);
        dialog.show();

        // These attributes are applied after show() on the live window: the dialog is pinned to
        // the bottom and stretched to the full display width.
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = display.getWidth(); //设置宽度
        dialog.getWindow().setAttributes(lp);
    }


    private RelativeLayout rl_dialog2, rl_pay_diamond, rl_pay_coin;
    private AppBarLayout pay_mAppBarLayout;
    private TextView tv_pay_diamonds, tv_pay_minecoin, tv_pay_cointitle, tv_pay_diamondtitle;
    private CustomViewPager vp_pay_viewPager;
    private List<Fragment> pay_fragLists;
    private int pay_pageNum = 1;
    private BaseFragment fragment_pay_diamond, fragment_pay_coin;

    private void showPayDialog2() {
        rl_dialog2 = (RelativeLayout) findViewById(R.id.video_rl_dialog2);
        ImageView iv_close = (ImageView) findViewById(R.id.snatch_shortcutpay_iv_close2);
        tv_pay_minecoin = (TextView) findViewById(R.id.snatch_shortcutpay_tv_minecoin2);
        tv_pay_diamonds = (TextView) findViewById(R.id.snatch_shortcutpay_tv_diamond);
        tv_pay_cointitle = (TextView) findViewById(R.id.snatch_shortcutpay_tv_coinname);
        tv_pay_diamondtitle = (TextView) findViewById(R.id.snatch_shortcutpay_tv_diamondname);
        rl_pay_diamond = (RelativeLayout) findViewById(R.id.snatch_shortcutpay_rl_diamond);
        rl_pay_coin = (RelativeLayout) findViewById(R.id.snatch_shortcutpay_rl_coin);
        vp_pay_viewPager = (CustomViewPager) findViewById(R.id.snatch_shortcutpay_vp_viewpager);
        pay_mAppBarLayout = (AppBarLayout) findViewById(R.id.snatch_shortcutpay_appbar);
        // Every open resets to the diamond tab. pay_pageNum is the page index plus one (1 =
        // diamond, 2 = coin), and the header styling must match it.
        pay_pageNum = 1;
        rl_pay_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
        tv_pay_diamondtitle.setTextColor(Color.rgb(255, 255, 255));
        rl_pay_coin.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
        tv_pay_cointitle.setTextColor(Color.rgb(250, 66, 102));
        rl_dialog2.setVisibility(View.VISIBLE);
        initPayAppBarLayout();
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        String coin = sps_userinfo.getString("coin", "0");
        String diamond = sps_userinfo.getString("diamond", "0");
        tv_pay_minecoin.setText(coin);
        tv_pay_diamonds.setText(diamond);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_dialog2.setVisibility(View.GONE);
            }
        });
        // Clicks on the tab headers go to this activity's onClick.
        rl_pay_coin.setOnClickListener(this);
        rl_pay_diamond.setOnClickListener(this);
        // New fragment instances and a new adapter are built on every open.
        initPayViewAdapter();
    }

    private void initPayAppBarLayout() {
        LayoutTransition mTransition = new LayoutTransition();
        // The target is null because LayoutTransition sets the animated child itself. The
        // animation moves translationY from 0 to 1 px over the default APPEARING duration.
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        pay_mAppBarLayout.setLayoutTransition(mTransition);
    }

    /**
     * 设置viewpage复合界面
     */

    private void initPayViewAdapter() {
        fragment_pay_diamond = new WwjPayDiamondFragment();
        fragment_pay_coin = new WwjPayCoinFragment();
        pay_fragLists = new ArrayList<Fragment>();
        pay_fragLists.add(fragment_pay_diamond);
        pay_fragLists.add(fragment_pay_coin);
        vp_pay_viewPager.setPagingEnabled(true);
        vp_pay_viewPager.setAdapter(new InviteAwardViewPagerAdapter(getSupportFragmentManager(), pay_fragLists));
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        vp_pay_viewPager.setOffscreenPageLimit(1);
        vp_pay_viewPager.setCurrentItem(0);
        vp_pay_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // Swiping must restyle the headers and update pay_pageNum the same way a header
                // tap does.
                if (position == 0) {
                    pay_pageNum = 1;
                    rl_pay_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                    tv_pay_diamondtitle.setTextColor(Color.rgb(255, 255, 255));

                    rl_pay_coin.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                    tv_pay_cointitle.setTextColor(Color.rgb(250, 66, 102));
                    vp_pay_viewPager.setCurrentItem(0);
                } else if (position == 1) {
                    pay_pageNum = 2;
                    rl_pay_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                    tv_pay_diamondtitle.setTextColor(Color.rgb(250, 66, 102));
                    rl_pay_coin.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                    tv_pay_cointitle.setTextColor(Color.rgb(255, 255, 255));

                    vp_pay_viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Idle layout, the mirror of startGame. rl_start, rl_liaotian and rl_chongzhi are shown, while
     * the direction buttons, rl_zhua, the countdown text and the gray overlay are hidden.
     */
    private void defaultGameView() {
        rl_start.setVisibility(View.VISIBLE);
        rl_liaotian.setVisibility(View.VISIBLE);
        rl_chongzhi.setVisibility(View.VISIBLE);
        rl_up.setVisibility(View.GONE);
        rl_down.setVisibility(View.GONE);
        rl_right.setVisibility(View.GONE);
        rl_left.setVisibility(View.GONE);
        rl_zhua.setVisibility(View.GONE);
        tv_daojishi.setVisibility(View.GONE);
        rl_graybg.setVisibility(View.GONE);
    }

    private Runnable startRunnable;

    private void startGame() {
        rl_start.setVisibility(View.GONE);
        rl_liaotian.setVisibility(View.GONE);
        rl_chongzhi.setVisibility(View.GONE);
        rl_graybg.setVisibility(View.VISIBLE);
        rl_up.setVisibility(View.VISIBLE);
        rl_down.setVisibility(View.VISIBLE);
        rl_left.setVisibility(View.VISIBLE);
        rl_right.setVisibility(View.VISIBLE);
        rl_zhua.setVisibility(View.VISIBLE);
        // Reset the countdown image to video_num3 before the first tick, so a new round never
        // shows a stale frame.
        iv_startNum.setImageResource(R.drawable.video_num3);
        // The controls are visible but ignore input during the countdown. setEnabled(false) also
        // blocks an attached OnTouchListener, which setClickable(false) alone would not.
        rl_up.setClickable(false);
        rl_down.setClickable(false);
        rl_left.setClickable(false);
        rl_right.setClickable(false);
        rl_zhua.setClickable(false);
        rl_change.setClickable(false);
        rl_up.setEnabled(false);
        rl_down.setEnabled(false);
        rl_left.setEnabled(false);
        rl_right.setEnabled(false);
        rl_zhua.setEnabled(false);
        rl_change.setEnabled(false);
        // Each round starts with iszhua cleared, so a value left over from the previous round is
        // never carried into the next one.
        iszhua = false;
        // Countdown before the game starts: one step every 800 ms
        startRunnable = new Runnable() {
            @Override
            public void run() {
                if (grayNum < 3) {
                    grayNum++;
                    if (grayNum == 1) {
                        Message message = Message.obtain();
                        message.what = 1002;
                        myHandler.sendMessage(message);
                    } else if (grayNum == 2) {
                        Message message = Message.obtain();
                        message.what = 1003;
                        myHandler.sendMessage(message);
                    }
                    myHandler.postDelayed(startRunnable, 800);
                } else {
                    myHandler.removeCallbacks(startRunnable);
                    grayNum = 0;
                }
            }
        };
        myHandler.postDelayed(startRunnable, 800);
    }

    private String userinfoToken_php;

    /**
     * Kept as a field so the click handlers can dismiss the same dialog instance.
     */
    private Dialog luckyDialog;

    /**
     * The lucky draw sends userinfoToken_php. A positive coin result shows the success dialog;
     * anything else shows the fail dialog or the server's "msg".
     */
    private void showLuckyDrawDialog() {
        luckyDialog = new Dialog(this, R.style.dialog);
        // Not cancelable by an outside touch; only iv_close or iv_lucky closes it.
        luckyDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.snatch_luckydraw_layout, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.snatch_luckydraw_iv_close);
        ImageView iv_img = (ImageView) view.findViewById(R.id.snatch_luckydraw_iv_img);
        ImageView iv_lucky = (ImageView) view.findViewById(R.id.snatch_luckydraw_iv_lucky);
        UIUtils.setNetImg(this, R.drawable.snatch_luckydraw_img,
                iv_img, -1, -1, false, false);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luckyDialog.dismiss();
            }
        });

        iv_lucky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, so it is gone whether or not the request is sent.
                luckyDialog.dismiss();
                if (UIUtils.isNetworkAvailable()) {
                    // OkhttpUtil.post answers through a callback. The emitter is only fed on a
                    // successful HTTP response, so on failure or a non-2xx status the observer
                    // gets no call at all, just the log line.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                            try {
                                JSONObject jsonObject_params = new JSONObject();
                                jsonObject_params.put("userToken", userinfoToken_php);
                                OkhttpUtil.post("https://api.clawgame.example/?c=prize&a=clipSharePrize", jsonObject_params, new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        UIUtils.setLogInfo("okhttp", "failure");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        if (response.isSuccessful()) {
                                            String result = response.body().string();
                                            // Exactly one value is emitted, then the stream
                                            // completes.
                                            emitter.onNext(result);
                                            emitter.onComplete();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // A blank body is ignored without any message.
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    // fastjson's getIntValue returns 0 for a missing key, so a
                                    // reply without "error" is treated as success.
                                    int errorcode = jsonObject_result.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject json = jsonObject_result.getJSONObject("ret");
                                        // A missing "coin" also reads as 0, which shows the fail
                                        // dialog rather than the success one.
                                        int coin = json.getIntValue("coin");
                                        if (coin > 0) {
                                            showLuckyDrawSuccessDialog(false, "恭喜获得" + coin + "金币！", "");
                                            SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
                                            String mineCoin = sps_userinfo.getString("coin", "0");
                                            // The local balance is only bumped for rooms whose
                                            // isDiamond is "1". For example, stored "120" plus
                                            // coin 30 shows and saves "150". A non-numeric stored
                                            // value throws into the catch below, after the success
                                            // dialog is already up.
                                            if (homeRoomItem.getIsDiamond().equals("1")) {
                                                tv_jinbinum.setText("" + (Integer.parseInt(mineCoin) + coin));
                                                SharedPreferences.Editor editor_user = sps_userinfo.edit();
                                                editor_user.putString("coin", "" + (Integer.parseInt(mineCoin) + coin));
                                                editor_user.apply();
                                            }
                                        } else {
                                            showLuckyDrawFailDialog();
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
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
        luckyDialog.setContentView(view);
        luckyDialog.show();
    }

}
