/*
 * Runs the Weixin login screen. On creation it stops MusicService. The login button starts a
 * Weixin authorization through UMShareAPI, but only when the network is up, the agreement box is
 * ticked and the Weixin client is installed. The umAuthListener callbacks show and hide the
 * loading view, and on a usable result they build the parameter map for wxLoginModel.getLoginInfo,
 * passing this activity as its WxLoginListener. onSuccess then opens TabMainActivity and closes
 * this screen, while isSelect is the state shared between the agreement toggle and the login
 * check.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.model.WxLoginModel;
import com.normelia.WaWaAndroid.model.impl.WxLoginModelImpl;
import com.normelia.WaWaAndroid.model.listener.WxLoginListener;
import com.normelia.WaWaAndroid.service.MusicService;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WxLoginActivity extends BaseActivity implements View.OnClickListener, WxLoginListener {

    private ImageView iv_login;
    private ImageView iv_select;
    //是否勾选用户协议：1 已勾选，0 未勾选
    private int isSelect = 1;
    private TextView tv_tiaokuan;
    private ImageView iv_bg;
    private LinearLayout ll_loading;

    /**
     * Created in onCreate right after initView, so it is set before any click can reach the login
     * path.
     */
    private WxLoginModel wxLoginModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_login);
        //停止音乐服务
        Intent Intent_MusicService = new Intent(this, MusicService.class);
        // The service is stopped once per creation; onResume does not start it again.
        stopService(Intent_MusicService);
        initView();

        wxLoginModel = new WxLoginModelImpl(this);
    }

    private void initView() {
        iv_login = (ImageView) findViewById(R.id.wxlogin_iv_login);
        iv_select = (ImageView) findViewById(R.id.wxlogin_iv_xieyi);
        tv_tiaokuan = (TextView) findViewById(R.id.wxlogin_tv_tiaokuan);
        iv_bg = (ImageView) findViewById(R.id.wxlogin_iv_bg);
        ll_loading = (LinearLayout) findViewById(R.id.wxlogin_ll_loading);
        // Hidden at start; only umAuthListener.onStart shows it, and every ending path of the
        // listener hides it again.
        ll_loading.setVisibility(View.GONE);
        UIUtils.setNetImg(this, R.drawable.wx_loginbg, iv_bg, -1, -1, false, false);

        iv_login.setOnClickListener(this);
        iv_select.setOnClickListener(this);
        tv_tiaokuan.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxlogin_iv_login:

                // The checks run in order: network, agreement, installed client. The first that
                // fails shows its own toast, and no authorization starts.
                if (UIUtils.isNetworkAvailable()) {
                    if (isSelect == 1) {
                        //判断是否安装了微信客户端
                        boolean hasInstalled = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                        if (hasInstalled) {
                            // One request, so one login: onComplete sends only a result map
                            // that contains "openid" on to the server login.
                            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                        } else {
                            UIUtils.showToast("请安装微信客户端");
                        }
                    } else {
                        UIUtils.showToast("请同意并勾选用户协议");
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.wxlogin_iv_xieyi:
                // Flips between 1 and 0 and swaps the check image to match; from the initial 1, a
                // first tap sets 0 and shows the default image, which then blocks login.
                if (isSelect == 1) {
                    isSelect = 0;
                    iv_select.setImageResource(R.drawable.wxlogin_check_default);
                } else if (isSelect == 0) {
                    isSelect = 1;
                    iv_select.setImageResource(R.drawable.wxlogin_check_select);
                }
                break;
            case R.id.wxlogin_tv_tiaokuan:
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_agreement = new Intent(WxLoginActivity.this, UserAgreementActivity.class);
                    startActivity(intent_agreement);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
        }
    }

    /**
     * Receives the SDK callbacks for the request started in onClick; each ending callback hides
     * ll_loading before any toast or server call.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            ll_loading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {
                if (data.containsKey("openid")) {
                    //保存用户登录方式为微信登录
                    UIUtils.setLogInfo("login_wx", "wx");
                    ll_loading.setVisibility(View.GONE);
                    if (UIUtils.isNetworkAvailable()) {
                        // Concatenating with "" turns a missing or null value into the text
                        // "null", which is why both checks compare with "null". For example, a map
                        // without "uid" but with "unionid" ends with the unionid value, and a map
                        // with neither shows the failure toast.
                        String wx_uid = "" + data.get("uid");
                        if (wx_uid.equals("null")) {
                            wx_uid = "" + data.get("unionid");
                        }
                        if (wx_uid.equals("null")) {
                            UIUtils.showToast("获取用户信息失败，请稍后重试");
                        } else {
                            // unionId carries uid when present, otherwise unionid; client and
                            // api_version are fixed for every request.
                            Map<String, String> loginMap = new HashMap<>();
                            loginMap.put("openId", data.get("openid")); //openId
                            loginMap.put("accessToken", data.get("access_token")); //accessToken
                            loginMap.put("unionId", wx_uid); //授权返回的unionid
                            loginMap.put("client", "android");
                            loginMap.put("api_version", "1.1");
                            // This activity is the listener, so a successful server login arrives
                            // in onSuccess below.
                            wxLoginModel.getLoginInfo(loginMap, WxLoginActivity.this);
                        }
                    } else {
                        ll_loading.setVisibility(View.GONE);
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                } else {
                    ll_loading.setVisibility(View.GONE);
                    UIUtils.showToast("登录授权错误");
                }
            } else {
                ll_loading.setVisibility(View.GONE);
                UIUtils.showToast("登录授权错误");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ll_loading.setVisibility(View.GONE);
            UIUtils.showToast("登录失败，请稍后重试");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ll_loading.setVisibility(View.GONE);
            UIUtils.showToast("取消登录");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so the SDK receives the outcome of screens
        // it opened during authorization.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the default back handling, which would finish this activity. The
        // home intent sends the user to the launcher instead, so this screen stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //截取返回键为点击home键
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ll_loading.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        // Reached through the WxLoginListener passed to getLoginInfo; finish() removes the login
        // screen so it is not returned to from TabMainActivity.
        Intent intent_main = new Intent(this, TabMainActivity.class);
        startActivity(intent_main);
        finish();
    }
}
