/*
 * Shows the order page for one package passed in through the intent, lets the user pick one of two
 * payment options and, on submit, fetches prepay parameters from the server and hands them to the
 * WeChat SDK. A payment result can come back by two routes: an EventBus event carrying the WeChat
 * error code, or the Ipaynow `ReceivePayResult` callback. Both routes run the same sequence: on
 * success they post follow-up EventBus events, report a successful `PurchaseEvent` to JAnalytics,
 * store "ispay" = "1" and close the page; on other outcomes they report a failed purchase. State
 * is read once in `onCreate` and shared by every handler: `commodityItem`, `intype`/`proTypeMsg`,
 * `uid`/`nickName` and the user token. `payState` is the one value the click handler changes
 * later. `onCreate` binds the views and registers with EventBus before `initView` runs, and
 * `onDestroy` undoes both.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jiguang.analytics.android.api.Currency;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.PurchaseEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderActivity extends BaseActivity implements View.OnClickListener, ReceivePayResult {


    @BindView(R.id.order_iv_back)
    ImageView iv_back;
    @BindView(R.id.order_iv_zhifubao_check)
    ImageView iv_zhifubao_check;
    @BindView(R.id.order_iv_weixin_check)
    ImageView iv_weixin_check;
    @BindView(R.id.order_rl_zhifubao)
    RelativeLayout rl_zhifubao;
    @BindView(R.id.order_rl_weixin)
    RelativeLayout rl_weixin;
    @BindView(R.id.order_tv_goldnum)
    TextView tv_ordergold;
    @BindView(R.id.order_tv_orderprice)
    TextView tv_orderprice;
    @BindView(R.id.order_tv_commit)
    TextView tv_commit;
    @BindView(R.id.order_iv_goldicon)
    ImageView iv_icon;

    /**
     * Selected payment option: 1 is the weixin row, selected by default; 0 is the zhifubao row. It
     * picks the payChannel in the request and the "payType" label in analytics.
     */
    private int payState = 1;

    private Unbinder unbinder;
    private String userToken;
    private CommodityItem commodityItem;
    private boolean ish5;
    /**
     * Overwritten in onCreate by the "intype" extra, which may be null; the later checks use
     * "7".equals(intype), so a null value does not throw there.
     */
    private String intype = "1";
    /**
     * Source label sent with every PurchaseEvent; it stays "" when intype is blank or not one of
     * "1" to "7".
     */
    private String proTypeMsg = "";

    /**
     * Both values come from the "userinfo" preferences in onCreate and are attached to every
     * analytics event as userName and userId.
     */
    private String nickName;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        unbinder = ButterKnife.bind(this);
        mIpaynowplugin = IpaynowPlugin.getInstance().init(this);
        mIpaynowplugin.unCkeckEnvironment();
        // Registration lets onEventMainThread receive the WeChat result. It is paired with the
        // unregister in onDestroy so EventBus does not keep delivering to a finished activity.
        EventBus.getDefault().register(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID");
        SharedPreferences sps_wwj = getSharedPreferences("wwj_login",
                Context.MODE_PRIVATE);
        // Falls back to "" when nothing is stored; the value is sent unchanged as userToken in the
        // prepay request.
        userToken = sps_wwj.getString("userToken_wwj", "");

        SharedPreferences sps_userinfo = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        nickName = sps_userinfo.getString("nickName", "未知用户");
        uid = sps_userinfo.getString("uid", "123");

        // Required extra: initView and every result handler dereference commodityItem without a
        // null check, so it must be present before initView runs.
        commodityItem = getIntent().getParcelableExtra("commodityItem");
        ish5 = getIntent().getBooleanExtra("ish5", false);
        intype = getIntent().getStringExtra("intype");
        // Maps the entry point to an analytics label, e.g. intype "3" gives "And首页首充" and "7"
        // gives "1元签到".
        if (StringUtils.isNotBlank(intype)) {
            if (intype.equals("1")) {
                proTypeMsg = "And直播快捷支付";
            } else if (intype.equals("2")) {
                proTypeMsg = "And充值页支付";
            } else if (intype.equals("3")) {
                proTypeMsg = "And首页首充";
            } else if (intype.equals("4")) {
                proTypeMsg = "And直播页首充";
            } else if (intype.equals("5")) {
                proTypeMsg = "AndH5虚拟场";
            } else if (intype.equals("6")) {
                proTypeMsg = "AndH5活动";
            } else if (intype.equals("7")) {
                proTypeMsg = "1元签到";
            }
        }
        // Runs last because it reads the commodityItem loaded above.
        initView();
    }


    //    监听是否微信支付成功
    @Subscribe
    public void onEventMainThread(EventItem resultEventItem) {
        if (resultEventItem.getMsg().equals("weixinpay_result")) {
            int errCode = resultEventItem.getPos();
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                // Each check below is independent, so one payment can post several events. For
                // example, package 10001 costing 30 opened from H5 posts "3paydata", "h5pay" and
                // "vippay".
                if (commodityItem.getTaocanId() == 10001) {
                    EventItem eventItem = new EventItem("3paydata");
                    EventBus.getDefault().post(eventItem);
                }

                if ("7".equals(intype)) {
                    EventItem eventItem = new EventItem("1paydata");
                    EventBus.getDefault().post(eventItem);
                }

                if (ish5) {
                    EventItem eventItem = new EventItem("h5pay");
                    // The package id travels in pos so the receiver knows which package was paid.
                    eventItem.setPos(commodityItem.getTaocanId());
                    EventBus.getDefault().post(eventItem);
                }
                // Threshold in yuan: 9.99 posts nothing, while 10.00 posts "vippay".
                if (commodityItem.getMoney().doubleValue() >= 10) {
                    EventItem eventItem = new EventItem("vippay");
                    EventBus.getDefault().post(eventItem);

                }
                // Recomputed from payState at result time, so it reflects the row selected when
                // the result arrives.
                String payTypeMsg = "";
                if (payState == 0) {
                    payTypeMsg = "支付宝";
                } else {
                    payTypeMsg = "微信";
                }
                // Arguments are the package id as a string, its info, the amount in yuan, the
                // success flag, CNY, the source label and a count of 1.
                PurchaseEvent pEvent = new PurchaseEvent(
                        commodityItem.getTaocanId() + "",
                        commodityItem.getInfo(), commodityItem.getMoney()
                        .doubleValue(), true, Currency.CNY, proTypeMsg, 1);

                pEvent
                        .addKeyValue("userId", uid)
                        .addKeyValue("userName", nickName)
                        .addKeyValue("payType", payTypeMsg);

                /**
                 * 发送购买事件
                 */
                JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
                // Marks the user as having paid before the page closes; only the two success
                // branches write this key.
                SharedPreferences sps_userinfo = getSharedPreferences("userinfo",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sps_userinfo.edit();
                editor.putString("ispay", "1");
                editor.apply();
                finish();
            } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
                String payTypeMsg = "";
                if (payState == 0) {
                    payTypeMsg = "支付宝";
                } else {
                    payTypeMsg = "微信";
                }
                PurchaseEvent pEvent = new PurchaseEvent(
                        commodityItem.getTaocanId() + "",
                        commodityItem.getInfo(), commodityItem.getMoney()
                        .doubleValue(), false, Currency.CNY, proTypeMsg, 1);

                pEvent
                        .addKeyValue("userId", uid)
                        .addKeyValue("userName", nickName)
                        .addKeyValue("payType", payTypeMsg);

                /**
                 * 发送购买事件
                 */
                JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                Log.e("eeee", "2222");
                String payTypeMsg = "";
                if (payState == 0) {
                    payTypeMsg = "支付宝";
                } else {
                    payTypeMsg = "微信";
                }
                PurchaseEvent pEvent = new PurchaseEvent(
                        commodityItem.getTaocanId() + "",
                        commodityItem.getInfo(), commodityItem.getMoney()
                        .doubleValue(), false, Currency.CNY, proTypeMsg, 1);

                pEvent
                        .addKeyValue("userId", uid)
                        .addKeyValue("userName", nickName)
                        .addKeyValue("payType", payTypeMsg);

                /**
                 * 发送购买事件
                 */
                JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            }
        }
    }

    /**
     * Fills the price and amount labels from commodityItem and routes every clickable view to
     * onClick.
     */
    private void initView() {

        // Adds a ￥ prefix to getShowMoney; the amount sent to analytics comes from getMoney
        // instead.
        tv_orderprice.setText("￥" + commodityItem.getShowMoney() + "");
        // Packages 103 and 1009 (the first-pay gift) are shown in coins and every other package in diamonds.
        if (commodityItem.getTaocanId() == 103 || commodityItem.getTaocanId() == 1009) {
            iv_icon.setImageResource(R.drawable.snatch_shortcutpay_minecoin);
            tv_ordergold.setText(commodityItem.getGold() + commodityItem.getInc() + "金币");
        } else {
            iv_icon.setImageResource(R.drawable.img_diamond);
            tv_ordergold.setText(commodityItem.getGold() + commodityItem.getInc() + "钻石");
        }

        // All four views share this listener, and onClick tells them apart by view id.
        iv_back.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        tv_commit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the binding; views must not be used after this.
        unbinder.unbind();
        if (mIpaynowplugin != null) {
            mIpaynowplugin = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles back, the two option rows and submit. The rows act as a two-way radio switch by
     * swapping the check images.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_iv_back:
                onBackPressed();
                break;
            case R.id.order_rl_zhifubao:
                // A change happens only when the other option is currently selected, so tapping
                // the row that is already selected does nothing.
                if (payState == 1) {
                    payState = 0;
                    iv_zhifubao_check
                            .setImageResource(R.drawable.wxlogin_check_select);
                    iv_weixin_check
                            .setImageResource(R.drawable.wxlogin_check_default);
                }
                break;
            case R.id.order_rl_weixin:
                //微信支付下的支付方式
                if (payState == 0) {
                    payState = 1;
                    iv_zhifubao_check
                            .setImageResource(R.drawable.wxlogin_check_default);
                    iv_weixin_check
                            .setImageResource(R.drawable.wxlogin_check_select);
                }
                break;
            case R.id.order_tv_commit:
                // Without a network connection a toast is shown and no request is made.
                if (UIUtils.isNetworkAvailable()) {

                    // Option 0 stops here with a toast, so a submitted request normally goes out
                    // with channel "13".
                    if (payState == 0) {
                        UIUtils.showToast("正在维护中");
                        return;
                    }
                    // The blocking HTTP call runs on the IO scheduler, and its result is delivered
                    // on the main thread, where payWeixin calls the SDK.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            try {
                                OkHttpClient okHttpClient = new OkHttpClient();
                                JSONObject jsonObject_params = new JSONObject();
                                // The package id and token identify the order; the server answers
                                // with the parameters for that package.
                                jsonObject_params.put("taocanId", commodityItem.getTaocanId() + "");
                                jsonObject_params.put("userToken", userToken);

                                // Channel codes: "12" for option 0 and "13" for option 1.
                                if (payState == 0) {
                                    //支付宝  apppay
                                    jsonObject_params.put("payChannel", "12");
                                } else {
                                    //微信 apppay
                                    jsonObject_params.put("payChannel", "13");
                                }
                                RequestBody body = RequestBody
                                        .create(JSON_2, jsonObject_params.toString());
                                Request request = new Request.Builder()
                                        .url("https://api.shop.example/?c=user&a=appPrePayNew")
                                        .post(body)
                                        .build();

                                // execute() blocks, which is why this body runs on
                                // Schedulers.io().
                                Response response = okHttpClient.newCall(request).execute();
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    // The server wraps the pay parameters in a "ret" field;
                                    // payWeixin parses that text a second time.
                                    JSONObject object = JSON.parseObject(result);
                                    String payParams = object.getString("ret");
                                    // A blank or missing "ret" emits nothing and never completes,
                                    // so the page stays as it is with no message to the user.
                                    if (StringUtils.isNotBlank(payParams)) {
                                        emitter.onNext(payParams);
                                        emitter.onComplete();
                                    }
                                } else {
                                    UIUtils.setLogInfo("OrderActivity", "Unexpected code " + response);
                                    response.close();
                                }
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
                                    try {
                                        UIUtils.setLogInfo("server_result", value);
                                        // Called on the main thread; any exception is printed and
                                        // the page stays open.
                                        payWeixin(value);
                                    } catch (Exception e) {
                                        e.printStackTrace();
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
                break;
        }
    }

    private IpaynowPlugin mIpaynowplugin;
    private IWXAPI api;
    public static final MediaType JSON_2 = MediaType.parse( "application/json; charset=utf-8" );

    /**
     * Copies the server's fields into a PayReq and sends it to WeChat. The keys differ from the
     * PayReq names: "partnerid", "prepay_id", "nonce_str" and "time". The outcome does not return
     * here; it arrives later through onEventMainThread.
     */
    private void payWeixin(String value) {
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            PayReq req = new PayReq();
            req.appId = jsonObject.getString("appId");
            req.partnerId = jsonObject.getString("partnerid");
            req.prepayId = jsonObject.getString("prepay_id");
            req.nonceStr = jsonObject.getString("nonce_str");
            req.timeStamp = jsonObject.getString("time");
            req.packageValue = jsonObject.getString("package");
            req.sign = jsonObject.getString("sign");
            req.extData = "app data"; // optional
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ipaynow result callback with the same sequence as the WeChat handler. "00" is success: it
     * posts the follow-up events, records ispay and finishes. "02" is cancel, "01" is failure,
     * "03" is unknown, and any other code falls through. Each non-success branch reports a failed
     * purchase and keeps the page open. temp collects a status line that is only logged.
     */
    @Override
    public void onIpaynowTransResult(ResponseParams responseParams) {
        // 商户处理后续操作
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String errorMsg = responseParams.respMsg;
        StringBuilder temp = new StringBuilder();
        if (respCode.equals("00")) {
            temp.append("交易状态:成功");

            // Same follow-up events as the WeChat success path, so receivers see identical events
            // whichever route reported the payment.
            if (commodityItem.getTaocanId() == 10001) {
                EventItem eventItem = new EventItem("3paydata");
                EventBus.getDefault().post(eventItem);
            }

            if ("7".equals(intype)) {
                EventItem eventItem = new EventItem("1paydata");
                EventBus.getDefault().post(eventItem);
            }
            if (ish5) {
                EventItem eventItem = new EventItem("h5pay");
                eventItem.setPos(commodityItem.getTaocanId());
                EventBus.getDefault().post(eventItem);
            }

            if (commodityItem.getMoney().doubleValue() >= 10) {
                EventItem eventItem = new EventItem("vippay");
                EventBus.getDefault().post(eventItem);

            }
            String payTypeMsg = "";
            if (payState == 0) {
                payTypeMsg = "支付宝";
            } else {
                payTypeMsg = "微信";
            }
            PurchaseEvent pEvent = new PurchaseEvent(commodityItem.getTaocanId() + "",
                    commodityItem.getInfo(), commodityItem.getMoney().doubleValue(), true, Currency.CNY, proTypeMsg, 1);

            pEvent.addKeyValue("userId", uid)
                    .addKeyValue("userName", nickName).addKeyValue("payType", payTypeMsg);

            /**
             发送购买事件
             - 这里建议让统计金额能支持小数点，请确保支付从分——元编程实现；
             - 金额统一以元为单位
             */
            JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            SharedPreferences sps_userinfo = getSharedPreferences("userinfo",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sps_userinfo.edit();
            editor.putString("ispay", "1");
            editor.apply();
            finish();
        } else if (respCode.equals("02")) {
            String payTypeMsg = "";
            if (payState == 0) {
                payTypeMsg = "支付宝";
            } else {
                payTypeMsg = "微信";
            }
            PurchaseEvent pEvent = new PurchaseEvent(commodityItem.getTaocanId() + "",
                    commodityItem.getInfo(), commodityItem.getMoney().doubleValue(), false, Currency.CNY, proTypeMsg, 1);

            pEvent.addKeyValue("userId", uid)
                    .addKeyValue("userName", nickName).addKeyValue("payType", payTypeMsg);

            /**
             发送购买事件
             - 这里建议让统计金额能支持小数点，请确保支付从分——元编程实现；
             - 金额统一以元为单位
             */
            JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            temp.append("交易状态:取消");
        } else if (respCode.equals("01")) {
            String payTypeMsg = "";
            if (payState == 0) {
                payTypeMsg = "支付宝";
            } else {
                payTypeMsg = "微信";
            }
            PurchaseEvent pEvent = new PurchaseEvent(commodityItem.getTaocanId() + "",
                    commodityItem.getInfo(), commodityItem.getMoney().doubleValue(), false, Currency.CNY, proTypeMsg, 1);

            pEvent.addKeyValue("userId", uid)
                    .addKeyValue("userName", nickName).addKeyValue("payType", payTypeMsg);

            /**
             发送购买事件
             - 这里建议让统计金额能支持小数点，请确保支付从分——元编程实现；
             - 金额统一以元为单位
             */
            JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            // For failures, both the error code and the message are logged.
            temp.append("交易状态:失败").append("\n").append("错误码:").append(errorCode)
                    .append("原因:" + errorMsg);
        } else if (respCode.equals("03")) {
            String payTypeMsg = "";
            if (payState == 0) {
                payTypeMsg = "支付宝";
            } else {
                payTypeMsg = "微信";
            }
            PurchaseEvent pEvent = new PurchaseEvent(commodityItem.getTaocanId() + "",
                    commodityItem.getInfo(), commodityItem.getMoney().doubleValue(), false, Currency.CNY, proTypeMsg, 1);

            pEvent.addKeyValue("userId", uid)
                    .addKeyValue("userName", nickName).addKeyValue("payType", payTypeMsg);

            /**
             发送购买事件
             - 这里建议让统计金额能支持小数点，请确保支付从分——元编程实现；
             - 金额统一以元为单位
             */
            JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            temp.append("交易状态:未知").append("\n").append("原因:" + errorMsg);
        } else {
            String payTypeMsg = "";
            if (payState == 0) {
                payTypeMsg = "支付宝";
            } else {
                payTypeMsg = "微信";
            }
            PurchaseEvent pEvent = new PurchaseEvent(commodityItem.getTaocanId() + "",
                    commodityItem.getInfo(), commodityItem.getMoney().doubleValue(), false, Currency.CNY, proTypeMsg, 1);

            pEvent.addKeyValue("userId", uid)
                    .addKeyValue("userName", nickName).addKeyValue("payType", payTypeMsg);

            /**
             发送购买事件
             - 这里建议让统计金额能支持小数点，请确保支付从分——元编程实现；
             - 金额统一以元为单位
             */
            JAnalyticsInterface.onEvent(OrderActivity.this, pEvent);
            // Unrecognised codes are logged as raw respCode/respMsg pairs.
            temp.append("respCode=").append(respCode).append("\n").append("respMsg=")
                    .append(errorMsg);
        }
        // The summary only goes to the log; the user is not shown any of it.
        UIUtils.setLogInfo("orderactivity", "onIpaynowTransResult:" + temp.toString());
    }
}
