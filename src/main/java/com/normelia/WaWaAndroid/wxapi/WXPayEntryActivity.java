/*
 * The pay SDK is created in onCreate, and each delivered intent goes to handleIntent, which calls
 * onResp back. onResp posts pay results on the default EventBus and closes the screen.
 */
package com.normelia.WaWaAndroid.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.normelia.WaWaAndroid.domain.EventItem;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：WeChat opens this screen with the pay result. The result goes to OrderActivity as
 * EventItem "weixinpay_result" with the errCode in pos (0 paid, -1 failed, -2 cancelled).
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID");
        // If the intent holds nothing the SDK can handle, no callback will come, so the screen
        // closes at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when the activity is reused for a new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types are not posted, but the screen still closes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventItem eventItem = new EventItem("weixinpay_result");
            eventItem.setPos(resp.errCode);
            EventBus.getDefault().post(eventItem);
        }
        finish();
    }
}
