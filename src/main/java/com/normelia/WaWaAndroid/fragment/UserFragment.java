/*
 * Shows the signed-in user's profile page, with name, UID, avatar and coin and diamond balances,
 * plus rows that open other screens. onCreateView reads the saved login token and fills the views
 * from values cached in the "userinfo" preferences, so the page shows something before any network
 * call. initData runs on every onResume, and on every EventBus EventItem with message
 * "coinrefresh" received while the fragment is started. It posts the token on an IO thread, then
 * on the main thread writes the returned coin and diamond into the text views and into the same
 * preferences cache. onClick opens the activity for the tapped row, and most rows open only when
 * the network is available.
 */
package com.normelia.WaWaAndroid.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.GameRecordActivity;
import com.normelia.WaWaAndroid.activity.HistoryListActivity;
import com.normelia.WaWaAndroid.activity.InviteAwardActivity;
import com.normelia.WaWaAndroid.activity.LineServiceActivity;
import com.normelia.WaWaAndroid.activity.MineDollsActivity;
import com.normelia.WaWaAndroid.activity.MineEmailActivity;
import com.normelia.WaWaAndroid.activity.MineOrderActivity;
import com.normelia.WaWaAndroid.activity.RecallOldPlayerActivity;
import com.normelia.WaWaAndroid.activity.SettingActivity;
import com.normelia.WaWaAndroid.activity.WwjPayActivity3;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One instance of this fragment is the click listener for every row set up in initView, and
 * onClick tells the rows apart by view id.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rl_minedolls;
    private RelativeLayout rl_allorder;
    private RelativeLayout rl_minebalance;
    private RelativeLayout rl_mineemail;
    private RelativeLayout rl_mineservice;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_inviteaward;
    private RelativeLayout rl_gamerecord;
    private RelativeLayout rl_wanguo;
    private ImageView iv_back;

    private ImageView iv_usericon;
    private TextView tv_username;
    private TextView tv_useruid;
    /**
     * Holds the coin balance, while tv_balancemessage2 holds the diamond balance. Both are filled
     * from the cache in initView and overwritten by server values in initData.
     */
    private TextView tv_balancemessage;
    private TextView tv_balancemessage2;

    /**
     * Read only once, in onCreateView, from "wwj_login" under key "userToken_wwj". It is an empty
     * string when nothing was stored, and that empty value is still sent to the server.
     */
    private String userToken;
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_user);
        SharedPreferences sps_login = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        // initView fills the views from cached values only; fresh balances come from initData,
        // called in onResume.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is fetched again whenever the user comes back from
        // any screen opened in onClick.
        initData();
    }


    /**避免 context null 错误*/
    private Context getActivityContext() {
        // getActivity returns null while the fragment is detached, for example when the network
        // result arrives after the user has left. The application context is then used so
        // getSharedPreferences and Intent creation still have a context.
        Context mContext = getActivity();
        if(mContext == null){
            return UILApplication.getApplication();

        }
        return mContext;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus throws if the same subscriber registers twice,
        // so registration happens only when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread. That is acceptable here
     * because initData moves its UI work to the main thread through observeOn.
     */
    @Subscribe
    public void onEventMainThread(EventItem e) {
        // Only the "coinrefresh" message triggers a refetch; every other EventItem is ignored.
        if(e.getMsg().equals("coinrefresh")){
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters on every stop so events posted while the page is in the background are not
        // received; onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    private void initData(){
        // With no network the method returns quietly and the cached values stay on screen. Unlike
        // onClick, it shows no toast.
        if (!UIUtils.isNetworkAvailable()) {
            return;
        }
        // Wraps OkHttp's asynchronous callback in an Observable. subscribe runs on Schedulers.io
        // and starts the request, and the emitter is called later from OkHttp's callback thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_coin = new JSONObject();
                    jsonObject_coin.put("userToken",userToken);
                    // The request body is a JSON object with the single key userToken.
                    OkhttpUtil.post("https://api.example/?c=user&a=getUserCoin", jsonObject_coin,new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // On failure the event is only logged and the emitter gets nothing, so
                            // the observer never runs and the old balances remain.
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if(response.isSuccessful()){
                                // OkHttp's string() reads the whole body and closes it, which is
                                // why the explicit close is needed only in the unsuccessful
                                // branch.
                                String result = response.body().string();
                                // A blank body emits nothing, with the same visible result as a
                                // network failure.
                                if(StringUtils.isNotBlank(result)){
                                    emitter.onNext(result);
                                    // Completes right after the one value, so each initData call
                                    // delivers at most one string.
                                    emitter.onComplete();
                                }
                            }else{
                                //后台服务错误
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                response.close();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())		// 指定被观察者的线程
                .observeOn(AndroidSchedulers.mainThread(),false,100) 		// 外部观察者在主线程操作UI
                .subscribe(new Observer<String>() {

                    // The Disposable is not kept, so a request already in flight is not cancelled
                    // when the fragment stops and its result can arrive later.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        if(StringUtils.isNotBlank(value)){
                            try{
                                JSONObject jsonObject_coin = JSON.parseObject(value);
                                // fastjson's getIntValue returns 0 when "error" is missing, so a
                                // response without that key is treated as success. Example:
                                // {"error":0,"ret":{"user":{"coin":12,"diamond":3}}} shows "12"
                                // and "3" and caches both.
                                int errorcode = jsonObject_coin.getIntValue("error");
                                if(errorcode==0){
                                    JSONObject jsonObject_ret = jsonObject_coin.getJSONObject("ret");
                                    // If "ret" or "user" is missing, nothing is updated and no
                                    // message is shown.
                                    if(jsonObject_ret!=null){
                                        JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");
                                        if(jsonObject_user!=null){
                                            // getString turns a numeric value into its text, so
                                            // coin 12 becomes "12" and setText receives a String.
                                            String coins = jsonObject_user.getString("coin");
                                            String diamond= jsonObject_user.getString("diamond");

                                            tv_balancemessage.setText(coins);
                                            tv_balancemessage2.setText(diamond);

                                            // Writes the same keys that initView reads, so the
                                            // next time the page is built it starts from these
                                            // values.
                                            SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                            SharedPreferences.Editor editor_user = sps_userinfo.edit();
                                            editor_user.putString("coin",coins);
                                            editor_user.putString("diamond",diamond);
                                            editor_user.apply();
                                        }
                                    }
                                }else{
                                    // A non-zero error code shows the server's "msg" as a toast
                                    // and leaves the views unchanged.
                                    UIUtils.showToast(jsonObject_coin.getString("msg"));
                                }
                            }catch (Exception e){
                                // Malformed JSON or an unexpected type is caught here and the
                                // displayed values stay as they were.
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

    private void initView(){
        iv_usericon = (ImageView) findViewById(R.id.userfragment_iv_usericon);
        rl_minedolls = (RelativeLayout) findViewById(R.id.userfragment_rl_minedolls);
        rl_allorder = (RelativeLayout) findViewById(R.id.userfragment_rl_allorder);
        rl_minebalance = (RelativeLayout) findViewById(R.id.userfragment_rl_minebalance);
        rl_mineemail = (RelativeLayout) findViewById(R.id.userfragment_rl_mineemail);
        rl_mineservice = (RelativeLayout) findViewById(R.id.userfragment_rl_mineservice);
        tv_username = (TextView) findViewById(R.id.userfragment_tv_username);
        tv_useruid = (TextView) findViewById(R.id.userfragment_tv_useruid);
        tv_balancemessage = (TextView) findViewById(R.id.userfragment_tv_minebalance_message);
        tv_balancemessage2 = (TextView) findViewById(R.id.userfragment_tv_minebalance_message2);
        rl_setting = (RelativeLayout) findViewById(R.id.userfragment_rl_setting);
        rl_inviteaward = (RelativeLayout) findViewById(R.id.userfragment_rl_inviteaward);
        iv_back = (ImageView) findViewById(R.id.userfragment_iv_back);
        rl_gamerecord = (RelativeLayout)findViewById(R.id.userfragment_rl_minegamerecord);
        rl_wanguo = (RelativeLayout)findViewById(R.id.userfragment_rl_minewanguo);

        // Values cached by initData and possibly by other screens. Missing keys fall back to a
        // placeholder nickname, uid "123", "0" balances and an empty avatar path.
        SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String nickName = sps_userinfo.getString("nickName","未知用户");
        String uid = sps_userinfo.getString("uid","123");
        String coin = sps_userinfo.getString("coin","0");
        String diamond = sps_userinfo.getString("diamond","0");
        String headFile = sps_userinfo.getString("headFile","");
        UIUtils.setNetImg(getActivityContext(),headFile,iv_usericon,R.drawable.default_usericon, R.drawable.default_usericon,false, false);
        tv_username.setText(nickName);
        // The UID is shown with a "UID:" prefix, for example "UID:123" when no uid is cached.
        tv_useruid.setText("UID:"+uid);
        tv_balancemessage.setText(coin);
        tv_balancemessage2.setText(diamond);

        // All ten views share this fragment as their listener, so a new row needs its id both here
        // and in onClick's switch.
        rl_minedolls.setOnClickListener(this);
        rl_allorder.setOnClickListener(this);
        rl_minebalance.setOnClickListener(this);
        rl_mineemail.setOnClickListener(this);
        rl_mineservice.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_inviteaward.setOnClickListener(this);
        rl_gamerecord.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_wanguo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userfragment_rl_minedolls://我的娃娃
                // Every destination except settings is checked for network first. Without a
                // connection, a toast shows NET_NOT_CONNECTED instead of opening the screen.
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_minedolls = new Intent(getActivityContext(),MineDollsActivity.class);
                    startActivity(intent_minedolls);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.userfragment_rl_allorder://我的订单
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_mineorder = new Intent(getActivityContext(), MineOrderActivity.class);//订单
                    startActivity(intent_mineorder);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.userfragment_rl_minebalance://我的钻石
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_pay = new Intent(getActivityContext(), WwjPayActivity3.class);
                    startActivity(intent_pay);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.userfragment_rl_mineemail://我的邮件
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_email = new Intent(getActivityContext(), MineEmailActivity.class);
                    startActivity(intent_email);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.userfragment_rl_minegamerecord://游戏记录
                if(UIUtils.isNetworkAvailable()){
                    Intent intent = new Intent(getActivityContext(),GameRecordActivity.class);
                    startActivity(intent);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            // The rl_wanguo row opens the history list.
            case R.id.userfragment_rl_minewanguo:
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_history = new Intent(getActivityContext(), HistoryListActivity.class);
                    startActivity(intent_history);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.userfragment_rl_inviteaward://邀请得奖励
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_yqjl = new Intent(getActivityContext(), InviteAwardActivity.class);
                    startActivity(intent_yqjl);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.userfragment_rl_mineservice://客服中心-联系客服
                if(UIUtils.isNetworkAvailable()){
                    Intent intent_line = new Intent(getActivityContext(),LineServiceActivity.class);
                    startActivity(intent_line);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            // Settings is the only destination opened without a network check.
            case R.id.userfragment_rl_setting:
                Intent intent_setting = new Intent(getActivityContext(), SettingActivity.class);//设置
                startActivity(intent_setting);
                break;
            // Despite its field name, iv_back opens RecallOldPlayerActivity rather than going
            // back.
            case R.id.userfragment_iv_back:
                if(UIUtils.isNetworkAvailable()){
                    Intent intent = new Intent(getActivityContext(), RecallOldPlayerActivity.class);//召回老用户
                    startActivity(intent);
                }else{
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            // Views that have this listener but no matching case do nothing.
            default:
                break;

        }
    }
}
