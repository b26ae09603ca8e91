/*
 * Shows a launch screen with a countdown, then sends the user to the login screen or the main
 * screen. On create it fetches an ad description from a CDN JSON file. If that arrives, the
 * background picture and the ids of a WeChat mini program are taken from it and saved to the
 * "userinfo" preferences, and tapping the picture opens that mini program. When the countdown ends
 * or the skip area is tapped, initPermission requests whichever runtime permissions are still
 * missing. After the answer, or at once if nothing is missing, initData checks the stored token
 * with the server and picks the next screen. The countdown seconds left are kept in a field, so a
 * paused and resumed screen does not restart from ten.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.myview.MyCountTimer;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TDGAAccount;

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

public class SplashActivity extends Activity implements View.OnClickListener {

    /**
     * Background picture. It starts disabled and is enabled only after the ad JSON is parsed, so
     * its click handler does not fire before the mini program ids are known.
     */
    @BindView(R.id.splash_iv_bg)
    ImageView iv_bg;
    @BindView(R.id.splash_tv_time)
    TextView tv_time;
    /**
     * Tap area that skips the rest of the countdown and goes straight to the permission step.
     */
    @BindView(R.id.splash_rl_time)
    RelativeLayout rl_time;


    /**
     * Returned by ButterKnife.bind in onCreate and released in onDestroy; the bound views are
     * valid only between those two calls.
     */
    private Unbinder unbinder;

    /**
     * Read from the "wwj_login" preferences in initData and blanked there when the stored base URL
     * has changed; whether it is blank decides between the main screen and the login screen.
     */
    private String userToken;

    /**
     * Captured in onSubscribe of the token check and disposed in onDestroy, so a late answer
     * cannot open another screen after the splash is gone.
     */
    private Disposable tokenDisposable;
    private MyCountTimer myCountTimer;
    /**
     * Both stay empty until the ad JSON is parsed; they are then used by the picture's click
     * handler and also saved to preferences.
     */
    private String WX_MINI_PROID = "";
    private String WX_MINI_PROHOME = "";
    //申请权限请求码
    public static final int REQUEST_CODE_ASK_EXTER = 123;


    //倒计时时间
    private int countDownNumber = 10;

    /**
     * Views must be bound before initView, because initView uses iv_bg and rl_time right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        unbinder = ButterKnife.bind(this);
        initView();

    }


    /**
     * A new timer is built on every resume, lasting countDownNumber seconds and ticking once a
     * second. onTick lowers countDownNumber, so the time left survives a pause: after three ticks
     * it is 7, and the next resume builds a 7000 ms timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The previous timer was already cancelled in onPause; replacing the reference here drops
        // it.
        myCountTimer = null;
        myCountTimer = new MyCountTimer(countDownNumber * 1000, 1000, tv_time, "跳过广告 0") {
            @Override
            public void onFinish() {
                // When the countdown runs out, control moves on to the permission step, which
                // leads to navigation.
                super.onFinish();
                //判断权限
                initPermission();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                super.onTick(millisUntilFinished);
                // The guard keeps the count from going below zero; initPermission later resets it
                // to 10.
                if (countDownNumber >= 1) {
                    countDownNumber--;
                }
            }
        };
        myCountTimer.start();
    }

    /**
     * Cancelling here keeps the countdown from reaching initPermission while the screen is hidden.
     * onResume then starts a new timer with the seconds left.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myCountTimer != null) {
            myCountTimer.cancel();
        }
    }


    /**
     * The bundled drawable is shown first and stays if the ad never loads. The isFinishing check
     * skips the image load on an activity that is already closing.
     */
    private void initView() {
        if (!isFinishing()) {
            UIUtils.setNetImg(this, R.drawable.splash_bg2, iv_bg, R.drawable.splash_bg2, R.drawable.splash_bg2, false, false);
        }
        // Disabled so that taps on the placeholder picture do nothing until initImgData enables
        // it.
        iv_bg.setEnabled(false);
        initImgData();

        rl_time.setOnClickListener(this);
        iv_bg.setOnClickListener(this);

    }

    /**
     * Without a network nothing is requested, so the default picture and the disabled click
     * remain.
     */
    private void initImgData() {
        if (!UIUtils.isNetworkAvailable()) {
            //没网情况
        } else {
            // The request is subscribed on the io scheduler and results are observed on the main
            // thread, where the views and preferences are changed.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // The current time is added as a query value, so each request URL differs and
                    // caches cannot serve an old copy of the JSON.
                    OkhttpUtil.get("https://cdn.example/app/ios1.json?time=" + System.currentTimeMillis(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a successful response with a non-blank body is emitted; a blank
                            // body or an HTTP error status emits nothing.
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                response.close();
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    if (StringUtils.isNotBlank(value)) {
                        try {
                            // Expects an "AdInfo" object with "userName", "path" and "pic". If
                            // "AdInfo" is missing, the next line throws before the picture is
                            // enabled, and the catch only prints the trace.
                            JSONObject jsonObject_ad = JSON.parseObject(value).getJSONObject("AdInfo");
                            WX_MINI_PROID = jsonObject_ad.getString("userName");
                            WX_MINI_PROHOME = jsonObject_ad.getString("path");
                            String bg_img = jsonObject_ad.getString("pic");
                            iv_bg.setEnabled(true);
                            UIUtils.setNetImg(SplashActivity.this, bg_img, iv_bg, R.drawable.splash_bg2, R.drawable.splash_bg2, false, false);
                            // The ids are stored in "userinfo". If initData later finds a changed
                            // base URL, it clears that whole file, including these two values.
                            SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor_user = sps_userinfo.edit();
                            editor_user.putString("wx_proid", WX_MINI_PROID);
                            editor_user.putString("wx_prohome", WX_MINI_PROHOME);
                            editor_user.apply();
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
     * Reads the saved token, makes sure the stored base URL matches the current one, then asks the
     * server whether the token is still valid.
     */
    private void initData() {
        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");

        SharedPreferences.Editor editor_userToken = sps_login.edit();

        SharedPreferences sps_testurl = getSharedPreferences("test_url", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_test = sps_testurl.edit();
        // Both branches store head_url. Only on a mismatch, for example on first launch when "" is
        // stored, are the login and userinfo preferences cleared and the token blanked, which
        // forces the login screen.
        String test_url = sps_testurl.getString("testurl", "");
        String head_url = "http://api.example/";
        if (test_url.equals(head_url)) {
            editor_test.putString("testurl", head_url);
            editor_test.apply();
        } else {
            editor_test.putString("testurl", head_url);
            editor_test.apply();
            userToken = "";
            editor_userToken.clear().apply();

            SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor_user = sps_userinfo.edit();
            editor_user.clear().apply();
        }


        // Without a network only a toast is shown and no screen is opened, so the user stays on
        // the splash.
        if (!UIUtils.isNetworkAvailable()) {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        } else {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    // A blank token is still sent; the server's answer and the blank check in
                    // onNext decide the screen.
                    jsonObject_params.put("userToken", userToken);
                    OkhttpUtil.post("https://api.example/?c=index&a=appCheckToken", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            // Checking isDisposed first keeps an error that arrives after
                            // onDestroy from being passed to RxJava's global error handler.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                } else {
                                    Intent intent_login = new Intent(SplashActivity.this, WxLoginActivity.class);
                                    startActivity(intent_login);
                                    finish();


                                }
                            } else {
                                // An HTTP error status is logged and passed on as an error, so
                                // the observer opens the login screen.
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                response.close();
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        }
                    });

                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Kept so that onDestroy can dispose the subscription.
                    tokenDisposable = d;
                }

                @Override
                public void onNext(String value) {
                    try {
                        JSONObject jsonObject_result = JSON.parseObject(value);

                        if (jsonObject_result != null) {
                            // fastjson's getIntValue gives 0 when "error" is absent, so a response
                            // without that key counts as success.
                            int errorcode = jsonObject_result.getIntValue("error");
                            if (errorcode == 0) {
                                // The main screen opens only if error is 0 and the token is
                                // non-blank. With error 0 and a blank token, login opens.
                                if (StringUtils.isNotBlank(userToken)) {
                                    // Account details for analytics; sex falls back to "1" and the
                                    // other fields fall back to "".
                                    SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    String uid = sps_userinfo.getString("uid", "");
                                    String nickName = sps_userinfo.getString("nickName", "");
                                    String sex = sps_userinfo.getString("sex", "1");

                                    // The account id is "android_v1:" plus uid, so uid "42" gives
                                    // "android_v1:42" and a missing uid gives just "android_v1:".
                                    TalkingDataUtil.getAccountInfo("android_v1:" + uid, TDGAAccount.AccountType.WEIXIN, nickName, sex);

                                    Intent intent_tab = new Intent(SplashActivity.this, TabMainActivity.class);
                                    startActivity(intent_tab);
                                    SplashActivity.this.finish();
                                } else {
                                    Intent intent_login = new Intent(SplashActivity.this, WxLoginActivity.class);
                                    startActivity(intent_login);
                                    SplashActivity.this.finish();
                                }
                            } else {
                                // Any non-zero error code means the token was rejected, so login
                                // opens.
                                Intent intent_login = new Intent(SplashActivity.this, WxLoginActivity.class);
                                startActivity(intent_login);
                                SplashActivity.this.finish();

                            }
                        } else {
                            // When parsing yields no object, login opens.
                            Intent intent_login = new Intent(SplashActivity.this, WxLoginActivity.class);
                            startActivity(intent_login);
                            SplashActivity.this.finish();
                        }

                    } catch (Exception e) {
                        // A body that is not valid JSON ends up here and also opens login.
                        e.printStackTrace();
                        Intent intent_login = new Intent(SplashActivity.this, WxLoginActivity.class);
                        startActivity(intent_login);
                        SplashActivity.this.finish();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Covers both a network failure and an HTTP error status passed on by the
                    // callback; either way login opens.
                    Intent intent_login = new Intent(SplashActivity.this, WxLoginActivity.class);
                    startActivity(intent_login);
                    SplashActivity.this.finish();
                }

                @Override
                public void onComplete() {

                }
            });


        }
    }

    /**
     * Resetting the count means a later resume starts a full ten seconds. On Android M and above,
     * the nested branches request exactly the permissions not yet granted, with one request code.
     * For example, with storage and camera granted, the else branch then the location and phone
     * branches lead to a request for location and phone only. Only when all four are granted is
     * initData called directly. Below M, runtime requests do not apply, so initData runs at once.
     */
    private void initPermission() {
        countDownNumber = 10;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //读写权限
            int checkWriteStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            //地址权限
            int checkLocationPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            //手机信息
            int checkPhoneStatePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            //相机

            int checkCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    if (checkPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    } else {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    }
                } else {
                    if (checkPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    } else {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    }
                }
            } else {
                if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
                    if (checkPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    } else {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    }
                } else {
                    if (checkPhoneStatePermission != PackageManager.PERMISSION_GRANTED) {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE},
                                    REQUEST_CODE_ASK_EXTER);
                        }
                    } else {
                        if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CAMERA},
                                    REQUEST_CODE_ASK_EXTER);
                        } else {
                            initData();
                        }
                    }
                }
            }
        } else {
            initData();
        }
    }

    /**
     * For this request code, initData runs whatever the answer: granted, denied, or an empty
     * result when the dialog is cancelled. So navigation never depends on the user's choice, and
     * only the first result is looked at. Other codes go to the default handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER:
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        initData();
                    } else {
                        initData();
                    }
                } else {
                    initData();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the token subscription stops a late response from opening a screen, and
        // cancelling the timer stops onFinish from calling initPermission after the activity is
        // destroyed.
        unbinder.unbind();
        if (tokenDisposable != null) {
            tokenDisposable.dispose();
        }
        if (myCountTimer != null) {
            myCountTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the splash at once; the event is still handed on to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SplashActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.splash_iv_bg:
                // The countdown is stopped so the app does not navigate while the mini program is
                // open. When the user comes back, onResume starts a new timer with the seconds
                // left.
                if (myCountTimer != null) {
                    myCountTimer.cancel();
                }

                String appId = "YOUR_WX_APP_ID"; // 填应用AppId
                IWXAPI api = WXAPIFactory.createWXAPI(this, appId);

                // The launch request uses the id and path parsed from the ad JSON and targets the
                // release build of the mini program.
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = WX_MINI_PROID; // 填小程序原始id
                req.path = WX_MINI_PROHOME;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                api.sendReq(req);
                break;

            case R.id.splash_rl_time:
                // Skipping stops the timer and does the same thing the timer's onFinish would.
                if (myCountTimer != null) {
                    myCountTimer.cancel();
                }
                initPermission();
                break;
        }
    }
}
