/*
 * Lets the user write a repair report and submit it, closing the screen on success. onCreate reads
 * uid and eid from the Intent and binds the views, and initView registers this activity for the
 * back icon and the submit text. On submit, onClick checks the network and then requires non-blank
 * trimmed text. It then posts uid, eid, the message and an api_version field inside an RxJava
 * Observable subscribed on the io scheduler and observed on the main thread. An emitted response
 * shows a success toast and finishes the activity, while an error shows a failure toast and leaves
 * the text in place for another try.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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
import okhttp3.FormBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 其他功能：报修
 */
public class OtherToolActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.toolother_iv_back)
    ImageView iv_back;
    @BindView(R.id.toolother_et_text)
    EditText et_text;
    @BindView(R.id.toolother_tv_submit)
    TextView tv_submit;
    private Unbinder unbinder;
    /**
     * Read from the "uid" extra and sent unchanged as a form field on submit.
     */
    private String uid;
    /**
     * Read from the "eid" extra and sent unchanged as a form field on submit.
     */
    private String eid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_tool);
        // Binding comes before initView, which sets listeners on the bound views.
        unbinder = ButterKnife.bind(this);
        uid = getIntent().getStringExtra("uid");
        eid = getIntent().getStringExtra("eid");
        initView();
    }

    private void initView() {
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
   
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolother_iv_back:
                onBackPressed();
                break;
            // The network check runs first, so offline users get the not-connected toast even with
            // empty text.
            case R.id.toolother_tv_submit:
                if (UIUtils.isNetworkAvailable()) {
                    // Trimmed, so text made only of whitespace counts as empty and gets the prompt
                    // toast.
                    final String et_str = et_text.getText().toString().trim();
                    if (StringUtils.isNotBlank(et_str)) {
                        Observable.create(new ObservableOnSubscribe<String>() {
                            @Override
                            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                                // An exception while building or posting the form is only printed,
                                // so the observer then receives neither a value nor an error.
                                try {
                                    FormBody body = new FormBody.Builder()
                                            .add("uid", uid)
                                            .add("eid", eid)
                                            .add("message", et_str)
                                            .add("api_version", "1.1")
                                            .build();
                                    OkhttpUtil.post("http://arproxy.api.clawapp.example/?c=api&a=reportRepair", body, new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                                            emitter.onError(e);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            // A non-2xx reply closes the response and fails with
                                            // its code, e.g. "HTTP 500", which leads to the
                                            // failure toast.
                                            if (response.isSuccessful()) {
                                                String result = response.body().string();
                                                // A successful but blank body emits nothing at all,
                                                // so no toast appears and the screen stays open.
                                                if (StringUtils.isNotBlank(result)) {
                                                    emitter.onNext(result);
                                                    emitter.onComplete();
                                                }
                                            } else {
                                                UIUtils.setLogInfo("okhttp", "请求失败");
                                                int code = response.code();
                                                response.close();
                                                emitter.onError(new IOException("HTTP " + code));
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String value) {
                                        // Either branch shows the success toast and closes the
                                        // screen, so any emitted body counts as a successful
                                        // submission.
                                        if (StringUtils.isNotBlank(value)) {
                                            UIUtils.showToast("问题提交成功");
                                            finish();
                                        } else {
                                            UIUtils.showToast("问题提交成功");
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The activity stays open after a failure, so the user can
                                        // submit again.
                                        UIUtils.showToast("问题提交失败");
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } else {
                        // Blank input sends nothing and only prompts for a description.
                        UIUtils.showToast("请输入问题描述");
                    }
                } else {
                    // Offline, nothing is sent and the shared not-connected message is shown.
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }
}
