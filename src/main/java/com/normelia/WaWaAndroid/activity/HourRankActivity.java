/*
 * Shows the hourly rank screen. It reads the saved login token, posts it to the rank endpoint on
 * an RxJava io thread, and hides the loading view on the main thread once the call ends, whether
 * it succeeds or fails. The response text is not parsed here; only whether the body is non-blank
 * is checked. The subscription is kept in disposable and disposed in onDestroy, after which late
 * callbacks from the HTTP call no longer reach the views. The task text opens the daily task list
 * when the network is up.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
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
 * 小时排行榜
 */
public class HourRankActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.hourrank_iv_back)
    ImageView iv_back;
    @BindView(R.id.hourrank_tv_dailytask)
    TextView tv_task;
    @BindView(R.id.hourrank_ll_loading)
    LinearLayout ll_loading;

    private Unbinder unbinder;
    private String userToken;
    /**
     * Set in onSubscribe; it stays null if initData returned early without a network, which is why
     * onDestroy checks for null.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hour_rank);
        unbinder = ButterKnife.bind(this);

        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");

        initView();
        // Runs once at creation; this screen has no refresh path.
        initData();
    }

    private void initView() {
        ll_loading.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_task.setOnClickListener(this);
    }

    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            // Emission runs on an io thread and the observer on the main thread, with errors not
            // delayed behind queued values (false) and a buffer of 100.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken", userToken);

                    String url = "https://wx.api.clawgame.example/?c=hour&a=rank";
                    OkhttpUtil.post(url, jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "onFailure");
                            // After disposal, an emitter's onError goes to RxJavaPlugins.onError
                            // instead of being dropped, so disposal is checked first; onNext and
                            // onComplete are simply ignored after disposal.
                            if (!emitter.isDisposed()) {
                                emitter.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                // A blank body emits nothing but still completes, so onComplete
                                // hides the loading view instead.
                                if(StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                }
                                emitter.onComplete();
                            } else {
                                // The body is not read on this path, so the response is closed
                                // explicitly; the error carries the status code, for example "HTTP
                                // 500".
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                if (!emitter.isDisposed()) {
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }

                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    disposable = d;
                }

                @Override
                public void onNext(String value) {
                    // Every observer path hides the loading view; onNext does so only for a
                    // non-blank value, which the emitter already guarantees.
                    if(StringUtils.isNotBlank(value)) {
                        ll_loading.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    ll_loading.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                    ll_loading.setVisibility(View.GONE);
                }
            });
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            // Disposing stops onNext, onError and onComplete from touching the views of a
            // destroyed activity.
            disposable.dispose();
        }
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hourrank_iv_back:
                onBackPressed();
                break;
            case R.id.hourrank_tv_dailytask:
                // The network is checked before opening the task list; when offline only a toast
                // is shown.
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_task = new Intent(this, DailyTaskListActivity.class);
                    startActivity(intent_task);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }

                break;
        }
    }
}
