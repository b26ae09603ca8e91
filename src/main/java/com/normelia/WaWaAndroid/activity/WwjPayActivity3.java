/*
 * Top-up screen with two pages, diamonds at index 0 and coins at index 1, switched by swiping or
 * by tapping the two header tabs. pageNum records the selected tab (1 or 2) so taps on the active
 * tab do nothing, and both paths apply the same selected and unselected styles. onResume fetches
 * the coin and diamond balances, shows them and stores them in the "userinfo" preferences. While
 * registered with EventBus, the activity also updates the balances from "diamond2coin" events and
 * opens a dialog on "vippay" events. The back button finishes through onBackPressed.
 */
package com.normelia.WaWaAndroid.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.InviteAwardViewPagerAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;
import com.normelia.WaWaAndroid.fragment.WwjPayCoinFragment;
import com.normelia.WaWaAndroid.fragment.WwjPayDiamondFragment;
import com.normelia.WaWaAndroid.myview.CustomViewPager;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
*   钻石币分页
* */
public class WwjPayActivity3 extends BaseActivity implements View.OnClickListener{
    /**
     * Read once in onCreate from "wwj_login"; empty when absent, and sent unchanged with the
     * balance request.
     */
    private String userToken;
    private LinearLayout ll_loading;
    private TextView tv_coins,tv_diamonds,tv_cointitle,tv_diamondtitle;
    private ImageView iv_back;
    private RelativeLayout rl_diamond,rl_coin;
    private CustomViewPager viewPager;
    /**
     * Order in fragLists sets the page index: the diamond fragment is page 0 and the coin fragment
     * is page 1.
     */
    private BaseFragment fragment_diamond,fragment_coin;
    private List<Fragment> fragLists;
    /**
     * 1 means the diamond tab or page 0 is selected, 2 means the coin tab or page 1; it starts at
     * 1, matching the pager's initial page.
     */
    private int pageNum = 1;
    private AppBarLayout mAppBarLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wwj_pay3);
        SharedPreferences sps_user = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_user.getString("userToken_wwj", "");
        initView();
        // The pager adapter is set up after initView because it uses viewPager and the tab views
        // bound there.
        initViewAdapter();
    }

    private void initView(){
        iv_back = (ImageView) findViewById(R.id.wwjpay_iv_back3);
        tv_coins = (TextView) findViewById(R.id.wwjpay_tv_minecoin3);
        tv_diamonds = (TextView) findViewById(R.id.wwjpay_tv_diamond);
        tv_cointitle = (TextView) findViewById(R.id.wwjpay_tv_coinname);
        tv_diamondtitle = (TextView) findViewById(R.id.wwjpay_tv_diamondname);
        rl_diamond = (RelativeLayout) findViewById(R.id.wwjpay_rl_diamond);
        rl_coin = (RelativeLayout) findViewById(R.id.wwjpay_rl_coin);
        viewPager = (CustomViewPager) findViewById(R.id.wwjpay_vp_viewpager);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.wwjpay_appbar);
        ll_loading = (LinearLayout) findViewById(R.id.wwjpay_ll_loading3);

        initAppBarLayout();

        iv_back.setOnClickListener(this);
        rl_coin.setOnClickListener(this);
        rl_diamond.setOnClickListener(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        // onStart runs on each return to the foreground, and registering twice throws in EventBus,
        // so the check is needed.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * No threadMode is given, so EventBus uses its default and calls this on the thread that
     * posted the event.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if (eventItem.getMsg().equals("diamond2coin")){
            // For "diamond2coin", pos carries the diamond count, made a string by concatenation,
            // and hint carries the coin text.
            tv_diamonds.setText(eventItem.getPos()+"");
            tv_coins.setText(eventItem.getHint());
        }else if (eventItem.getMsg().equals("vippay")){
            showVipImg();
        }
    }

    private void showVipImg(){
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // Only the close icon dismisses the dialog, since touches outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.vipimg_dialog, null);
        ImageView iv_close = (ImageView) view.findViewById(R.id.vipdialog_iv_close);
        dialog.setContentView(view);
        dialog.show();

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onStart; after this, no events reach the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // 给 AppBarLayout 添加动画效果。
    private void initAppBarLayout() {
        LayoutTransition mTransition = new LayoutTransition();
        // The null target is allowed because LayoutTransition sets each appearing child as the
        // animator's target; the move runs from 0 to 1 pixel over the default APPEARING duration.
        ObjectAnimator addAnimator = ObjectAnimator
                .ofFloat(null, "translationY", 0, 1)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        mAppBarLayout.setLayoutTransition(mTransition);
    }

    /**
     * 初始化viewPager适配器
     */
    private void initViewAdapter(){
        fragment_diamond = new WwjPayDiamondFragment();
        fragment_coin = new WwjPayCoinFragment();
        fragLists = new ArrayList<>();
        fragLists.add(fragment_diamond);
        fragLists.add(fragment_coin);
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(new InviteAwardViewPagerAdapter(getSupportFragmentManager(),fragLists));
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Swipes reach this, and so do tab taps through setCurrentItem; after a tap,
                // pageNum already matches and the same styles are applied again.
                if (position == 0){
                    pageNum = 1;
                    rl_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                    tv_diamondtitle.setTextColor(Color.rgb(255,255,255));
                    rl_coin.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                    tv_cointitle.setTextColor(Color.rgb(250,66,102));
                    viewPager.setCurrentItem(0);
                }else if (position == 1) {
                    pageNum = 2;
                    rl_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                    tv_diamondtitle.setTextColor(Color.rgb(250,66,102));
                    rl_coin.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                    tv_cointitle.setTextColor(Color.rgb(255,255,255));
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes both balances each time the screen becomes visible, including the first time
        // after onCreate.
        initCoin();
    }

    /**
     * 获取玩家硬币
     */
    private void initCoin(){
        if (UIUtils.isNetworkAvailable()) {
            // Hidden again in every onNext branch and in onError.
            ll_loading.setVisibility(View.VISIBLE);
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try{
                        JSONObject jsonObject_coin = new JSONObject();
                        jsonObject_coin.put("userToken",userToken);
                        OkhttpUtil.post("https://wx.api.prize.example/?c=user&a=getUserCoin", jsonObject_coin, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    // A blank body emits nothing, so no callback of the observer
                                    // runs for it.
                                    if (StringUtils.isNotBlank(result)) {
                                        UIUtils.setLogInfo("usercoin", result);
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo("okhttp", "请求失败");
                                    response.body().close();
                                    emitter.onError(new IOException("请求失败"));
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread(),false,100).
                    subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)){
                                try{
                                    JSONObject jsonObject_coin = JSON.parseObject(value);
                                    int errorcode = jsonObject_coin.getIntValue("error");
                                    if (errorcode==0){
                                        // Hidden before parsing "ret", so the spinner goes away
                                        // even when "ret" or "user" is absent.
                                        ll_loading.setVisibility(View.GONE);
                                        JSONObject jsonObject_ret = jsonObject_coin.getJSONObject("ret");
                                        if (jsonObject_ret!=null){
                                            JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");
                                            if (jsonObject_user!=null){
                                                String coins = jsonObject_user.getString("coin");
                                                tv_coins.setText(coins);
                                                // Read as a string like "coin", so it is shown and
                                                // stored exactly as the server sent it.
                                                String diamonds = jsonObject_user.getString("diamond");
                                                tv_diamonds.setText(diamonds);
                                                SharedPreferences sps_userinfo = getSharedPreferences("userinfo",Context.MODE_PRIVATE);
                                                SharedPreferences.Editor editor_user = sps_userinfo.edit();
                                                editor_user.putString("coin",coins);
                                                editor_user.putString("diamond",diamonds);
                                                // Both values are saved in one edit; apply() writes
                                                // them asynchronously.
                                                editor_user.apply();
                                            }
                                        }
                                    }else{
                                        ll_loading.setVisibility(View.GONE);
                                        UIUtils.showToast(jsonObject_coin.getString("msg"));
                                    }
                                }catch(Exception e){
                                    ll_loading.setVisibility(View.GONE);
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ll_loading.setVisibility(View.GONE);
                            UIUtils.showToast("服务器异常");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wwjpay_iv_back3:
                onBackPressed();
                break;
            case R.id.wwjpay_rl_diamond:
                if (UIUtils.isNetworkAvailable()){
                    // Nothing happens when the tab is already selected; setCurrentItem also fires
                    // onPageSelected, which sets the same styles.
                    if (pageNum!=1){
                        pageNum = 1;
                        rl_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                        tv_diamondtitle.setTextColor(Color.rgb(255,255,255));
                        rl_coin.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                        tv_cointitle.setTextColor(Color.rgb(250,66,102));
                        viewPager.setCurrentItem(0);
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.wwjpay_rl_coin:
                // Tab switching is refused while offline, although swiping between pages is still
                // possible.
                if (UIUtils.isNetworkAvailable()){
                    if (pageNum != 2){
                        pageNum = 2;
                        rl_diamond.setBackgroundResource(R.drawable.wwjpay_diamond_default_shape);
                        tv_diamondtitle.setTextColor(Color.rgb(250,66,102));
                        rl_coin.setBackgroundResource(R.drawable.wwjpay_diamond_select_shape);
                        tv_cointitle.setTextColor(Color.rgb(255,255,255));
                        viewPager.setCurrentItem(1);
                    }
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }
}
