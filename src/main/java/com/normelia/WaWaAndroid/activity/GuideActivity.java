/*
 * Shows a set of swipeable guide pages with a row of indicator dots. When the enter image is
 * tapped, it checks the saved login token with the server and then opens either the main tab
 * screen or the login screen. On creation it binds the views, creates the model, links the dots to
 * page changes, and writes the first-launch flag and app version to preferences straight away.
 * count and currentItem track which dot is marked as the current page. The token check starts only
 * from the click, and its result arrives through onSuccess or onError, each of which finishes this
 * activity.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.listener.OnViewChangeListener;
import com.normelia.WaWaAndroid.model.GuideModel;
import com.normelia.WaWaAndroid.model.impl.GuideModelImpl;
import com.normelia.WaWaAndroid.model.listener.GuideCheckTokenListener;
import com.normelia.WaWaAndroid.myview.MyScrollLayout;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.tendcloud.tenddata.TDGAAccount;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener, GuideCheckTokenListener {


    /**
     * The pager's child count sets how many dots are used, and its page-change callback drives
     * setcurrentPoint.
     */
    @BindView(R.id.guide_view_layout)
    MyScrollLayout view_imgs; //滑动页面
    /**
     * Holds the indicator dots; its first count children must be ImageViews, because initView
     * casts them.
     */
    @BindView(R.id.guide_ll_points)
    LinearLayout ll_points;//指示点父布局
    @BindView(R.id.guide_iv_img1)
    ImageView iv_img1;
    @BindView(R.id.guide_iv_img2)
    ImageView iv_img2;
    @BindView(R.id.guide_iv_img3)
    ImageView iv_img3;
    @BindView(R.id.guide_iv_img4)
    ImageView iv_img4;
    @BindView(R.id.guide_iv_inmain)
    ImageView iv_inmain;

    private GuideModel guideModel;
    private Unbinder unbinder;
    /**
     * Read, and possibly cleared, in initData; onSuccess checks it again to choose between the
     * main screen and the login screen.
     */
    private String userToken;
    /**
     * currentItem stays within 0..count-1 because setcurrentPoint ignores positions outside that
     * range.
     */
    private int count, currentItem;//总页数，当前页
    private ImageView[] arr_imgs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Binding must follow setContentView so the annotated views exist; the returned Unbinder
        // is released in onDestroy.
        unbinder = ButterKnife.bind(this);

        guideModel = new GuideModelImpl();

        initView();

        // Written on every creation of this screen, before the user taps through, so leaving early
        // still marks the first run as done.
        saveIsFirstSps();
    }

    /**
     * 保存本应用是否是第一次启动状态
     */
    private void saveIsFirstSps() {
        SharedPreferences isFirstdb = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = isFirstdb.edit();;
        editor.putBoolean("isFirstIn", false);
        editor.putString("version", getVersion());
        // apply writes to disk in the background, while the in-memory values are visible at once.
        editor.apply();
    }

    private void initView() {
        UIUtils.setNetImg(this, R.drawable.splash_bg2, iv_img1, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.splash_bg2, iv_img2, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.splash_bg2, iv_img3, -1, -1, false, false);
        UIUtils.setNetImg(this, R.drawable.splash_bg2, iv_img4, -1, -1, false, false);

        // The page count comes from the pager, not from the dot row, so the dot row needs at least
        // this many children; at least one page is required because index 0 is used below.
        count = view_imgs.getChildCount();
        arr_imgs = new ImageView[count];

        for (int i = 0; i < count; i++) {
            arr_imgs[i] = (ImageView) ll_points.getChildAt(i);
            arr_imgs[i].setEnabled(true);
            // Each dot is tagged with its index, so the third dot gets tag 2.
            arr_imgs[i].setTag(Integer.valueOf(i));
        }
        currentItem = 0;
        // Enabled dots are the inactive ones, and the single disabled dot marks the page being
        // shown.
        arr_imgs[currentItem].setEnabled(false);//设置第一张图片的原点为不可用
        view_imgs.SetOnViewChangeListener(new OnViewChangeListener() {
            @Override
            public void OnViewChange(int position) {
                setcurrentPoint(position);
            }
        });

        iv_inmain.setOnClickListener(this);
    }

    /**
     * 获取本地应用的版本号
     */
    private String getVersion() {
        PackageManager pm = getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, so callers get an empty string instead of
        // an exception.
        return "";
    }

    /**
     * 设置当前点位置
     */
    private void setcurrentPoint(int position) {
        // Out-of-range positions and repeats of the current page leave the dots unchanged. Example
        // with 4 pages and currentItem 0: position 2 enables dot 0, disables dot 2 and sets
        // currentItem to 2, while position 4 or 0 does nothing.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
        arr_imgs[currentItem].setEnabled(true);
        arr_imgs[position].setEnabled(false);
        currentItem = position;
    }

    /**
     * 修改userToken以及检测userToken是否有效的网络请求
     */
    private void initData() {
        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        SharedPreferences.Editor editor_userToken = sps_login.edit();

        // If the stored server address is not the current one, the address is rewritten and the
        // saved login token is cleared. The check below then sends an empty token, and every
        // outcome leads to the login screen.
        SharedPreferences sps_testurl = getSharedPreferences("test_url", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_test = sps_testurl.edit();
        String testurl = sps_testurl.getString("testurl", "");
        if (testurl.equals("http://api.example/")) {
            editor_test.putString("testurl", "http://api.example/");
            editor_test.apply();
        } else {
            editor_test.putString("testurl", "http://api.example/");
            editor_test.apply();
            userToken = "";
            editor_userToken.putString("userToken_wwj", userToken);
            editor_userToken.apply();
        }

        // Without a network only a toast is shown; the activity stays open and the user can tap
        // again.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userToken", userToken);
            // This activity is passed as the listener, so the result comes back through its
            // onSuccess or onError.
            guideModel.getCheckToken(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields; this must happen only once, because a second unbind
        // throws.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_iv_inmain:
                // Tapping the enter image is the only path to the token check.
                initData();
                break;
        }
    }

    @Override
    public void onSuccess(int errorcode) {
        // Only a zero code together with a non-blank token goes to the main tabs; a nonzero code
        // or a blank token both lead to the login screen.
        if (errorcode == 0) {
            if (StringUtils.isNotBlank(userToken)) {
                SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                String uid = sps_userinfo.getString("uid", "");
                String nickName = sps_userinfo.getString("nickName", "");
                String sex = sps_userinfo.getString("sex", "1");
                // Reports the account using the stored uid prefixed by android_v1:, the stored
                // nickname, and the stored sex, which defaults to "1" when unset.
                TalkingDataUtil.getAccountInfo("android_v1:" + uid, TDGAAccount.AccountType.WEIXIN, nickName, sex);

                Intent intent_tab = new Intent(this, TabMainActivity.class);
                startActivity(intent_tab);
                // finish removes the guide from the back stack, so Back from the next screen does
                // not return here.
                this.finish();
            } else {
                Intent intent_login = new Intent(this, WxLoginActivity.class);
                startActivity(intent_login);
                this.finish();
            }
        } else {
            Intent intent_login = new Intent(this, WxLoginActivity.class);
            startActivity(intent_login);
            this.finish();
        }
    }

    /** A failed check opens the login screen, as the splash does. */
    @Override
    public void onError() {
        Intent intent_login = new Intent(this, WxLoginActivity.class);
        startActivity(intent_login);
        this.finish();
    }
}
