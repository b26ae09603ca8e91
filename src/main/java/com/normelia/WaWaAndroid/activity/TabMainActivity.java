/*
 * Hosts the app's main screen, where five bottom tab buttons swap five fragments inside one
 * container, and also runs startup network work and the app-update download. onCreate registers a
 * connectivity receiver, reads cached login and profile values, requests main user data and checks
 * the clipboard. When main data arrives, the profile is saved first, and then the version check,
 * config load, view setup and announcement fetch start; a failed request still builds the views.
 * Each JSON request runs inside an RxJava Observable whose result is handled on the main thread.
 * EventBus posts and WebSocket messages trigger tab switches or are forwarded to fragments as
 * EventItem posts. The update flow downloads a package, shows its progress in a notification
 * through a Handler, and opens the installer only when the package name and signing certificates
 * match this app.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.AnounceAdapter;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.AnounceItem;
import com.normelia.WaWaAndroid.domain.DateSend;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.ExchangeDollTitleItem;
import com.normelia.WaWaAndroid.fragment.ActiveFragment;
import com.normelia.WaWaAndroid.fragment.ExchangeDollFragment;
import com.normelia.WaWaAndroid.fragment.HomeFragment2;
import com.normelia.WaWaAndroid.fragment.ShowFragment2;
import com.normelia.WaWaAndroid.fragment.UserFragment;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.receiver.TabMainNetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.service.MusicService;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.normelia.WaWaAndroid.wsmanager.WsManager;
import com.normelia.WaWaAndroid.wsmanager.listener.WsStatusListener;
import com.tendcloud.tenddata.TDGAAccount;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/*
 *主界面(程序Main Activity,里面展示底部各个标签对应的fragment)
 *
 * */
public class TabMainActivity extends BaseActivity implements View.OnClickListener, TabMainNetworkConnectChangedReceiver.NetEvevt {
    /**
     * Each tab has a clickable container, an icon and a label. To select a tab, resetSelected
     * clears all five, then the chosen icon and label are set selected, and the state drawables
     * show the highlight.
     */
    private RelativeLayout rl_home, rl_invite, rl_virtual, rl_user, rl_show;
    private ImageView iv_home, iv_invite, iv_virtual, iv_user, iv_show;
    private TextView tv_home, tv_invite, tv_virtual, tv_user, tv_show;

    private WebView webView;
    /**
     * Tab code written on every switch: 1 home, 3 show, 4 user, 5 exchange (the invite button), 6
     * active (the virtual button). The value 2 is never assigned here.
     */
    private int current_pos = 1;//fragment pos flag (current pos)
    /**
     * Each fragment field stays null until its tab is first shown. After that the same instance is
     * hidden and shown again, never re-added, so its state survives tab switches.
     */
    private HomeFragment2 homeFragment2;
    private ExchangeDollFragment exchangeDollFragment;
    private ActiveFragment activeFragment;
    private ShowFragment2 showFragment2;
    private UserFragment userFragment;
    /**
     * Session values read from SharedPreferences in onCreate. uid, nickName and headFile are
     * overwritten by the main-data response, and userToken and avatar_php are read again when the
     * socket opens.
     */
    private String userToken,uid,avatar_php,nickName,headFile;
    /**
     * Retry count for the config request. onFailure re-sends while it is below 3, which allows at
     * most three retries after the first try. Nothing in this class resets it, so the limit covers
     * the activity's whole lifetime.
     */
    private int serversLoadTimes = 0;
    /**
     * Handle of the most recently started package download. Each download button and the
     * permission callback overwrites it.
     */
    private HttpHandler httpHandler = null;
    /**
     * Built in initConfig and kept in a field so the retry inside onFailure can reuse the same
     * client.
     */
    private OkHttpClient okHttpClient;
    /**
     * Update package URL from the version JSON. onRequestPermissionsResult uses it after
     * permission is granted, because at that point the dialog's pathurl argument is out of reach.
     */
    private String path;
    /**
     * Version values from the version JSON. The two codes are stored as strings of ints and parsed
     * back when compared.
     */
    private String version,versioncode,versionMinCode;
    private ImageView iv_anounce_close;
    private TextView tv_anounce_positive;
    /**
     * Kept in fields so the back-key exit and the forced-update back key can dismiss them before
     * finishing the activity.
     */
    private Dialog anounce_dialog;
    private Dialog version_dialog;
    /**
     * Filled by initAnounces and handed to the adapter in initAnouncesView. It must exist before
     * initMainData runs, which is why onCreate creates it first.
     */
    private List<AnounceItem> list_anounces;
    private AnounceAdapter anounceAdapter;
    private RecyclerView rv_anounces;
    /**
     * Links the storage permission request made from the update dialog to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_ASK_EXTER = 123;
    /**
     * Maps a notification id to the last download percent. Only id 10001 is used here, and
     * MyHandler reads the percent from this map when it rewrites the notification text.
     */
    private static Map<Integer, Integer> downloadMap = new HashMap<>();
    /**
     * Static so MyHandler and every download branch share one manager. It is assigned in onCreate,
     * before any download can start.
     */
    private static NotificationManager nm;
    /**
     * A new builder is made for each download. MyHandler rebuilds the notification from this same
     * builder on every progress message, so the ticker, icon and start time set at download start
     * are kept.
     */
    private static Notification.Builder notificatonBuilder;
    private static Notification notification;

    /**
     * Value of Message.what for download progress updates sent to MyHandler.
     */
    private static final int DOWNLOAD_CODE_LOADING = 3;
    /**
     * Created on the looper of the thread running onCreate, which is the main thread. Download
     * progress callbacks therefore end up updating the notification on that thread.
     */
    private static MyHandler myHandler;
    /**
     * Static reference to the most recently created instance as a NetEvevt listener, assigned in
     * onCreate.
     */
    public static TabMainNetworkConnectChangedReceiver.NetEvevt evevt;
    private TabMainNetworkConnectChangedReceiver mNetworkChangeListener;
    /**
     * Starts as connected, so a first connected report causes no action. onNetChange acts only
     * when the new state differs from the last one recorded here.
     */
    private int netConnStatus = NetworkConnectChangedReceiver.NETWORK_CONNECTED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw must run before any WebView is created, so it comes before
        // setContentView inflates the layout's WebView. It makes draw() render the whole page
        // instead of only the visible part, which getSnapshot relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        // requestWindowFeature has to be called before setContentView; calling it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tab_main);
        evevt = this;
        // Listens for the general connectivity broadcast and both Wi-Fi broadcasts. The receiver
        // is unregistered either in exit2Click or in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mNetworkChangeListener = new TabMainNetworkConnectChangedReceiver();
        registerReceiver(mNetworkChangeListener, filter);
        // The notification manager and handler are set before any network work starts, because the
        // download callbacks and MyHandler read both.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        myHandler = new MyHandler(Looper.myLooper(),this);

        // Cached login token and avatar token, plus profile values. The given defaults apply when
        // nothing has been stored yet, for example on the first launch after login.
        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj", "");
        avatar_php = sps_login.getString("userinfoToken", "");
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");
        list_anounces = new ArrayList<>();
        initBaseWsManager(); //init websocket manager
        // Ends with initView in every path: straight away when offline, otherwise after the
        // main-data request succeeds or fails.
        initMainData();
        // The clipboard is checked once per creation of this activity, not on every resume.
        initClipBoard();
    }

    @Override
    public void onNetChange(int netState) {
        if (netConnStatus != netState) {
            netConnStatus = netState;
            if (netState == NetworkConnectChangedReceiver.NETWORK_CONNECTED) {
                UILApplication application = (UILApplication) getApplicationContext();
                WsManager manager = application.getWsManager();
                if (manager != null) {
                    manager.startConnect();
                }
            }
        }
    }

    //EventBus related
    @Override
    public void onStart() {
        // onStart runs on every return to the foreground, and EventBus throws if the same
        // subscriber registers twice. The isRegistered check prevents that.
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if (eventItem.getMsg().equals("homereco_exchange")){//首页推荐->兑换
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideAllFragment(transaction);
            current_pos = 5;
            resetSelected();
            iv_invite.setSelected(true);
            tv_invite.setSelected(true);
            if (exchangeDollFragment == null) {
                exchangeDollFragment = new ExchangeDollFragment();
                transaction.add(R.id.tabmain_fl_container, exchangeDollFragment);
            } else {
                transaction.show(exchangeDollFragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the activity's state
            // has been saved, for example when an event arrives while the screen is in the
            // background. The cost is that this change may be lost if the activity is later
            // restored.
            transaction.commitAllowingStateLoss();
        }else if (eventItem.getMsg().equals("activerank_gohome")){//活动->娃娃榜
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideAllFragment(transaction);
            current_pos = 1;
            resetSelected();
            iv_home.setSelected(true);
            tv_home.setSelected(true);
            if (homeFragment2 == null) {
                homeFragment2 = new HomeFragment2();
                transaction.add(R.id.tabmain_fl_container, homeFragment2);
            } else {
                transaction.show(homeFragment2);
            }
            transaction.commitAllowingStateLoss();
        }else if (eventItem.getMsg().equals("homerecodisco_alldisco")){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            hideAllFragment(transaction);
            current_pos = 6;
            resetSelected();
            iv_virtual.setSelected(true);
            tv_virtual.setSelected(true);
            if (activeFragment == null) {
                activeFragment = new ActiveFragment();
                // A new fragment only receives the position before it is added. It is not sent the
                // scroll event posted in the other branch.
                activeFragment.setScrollPos(7); //deal pos out ActiveFragment's viewpager scroll
                transaction.add(R.id.tabmain_fl_container, activeFragment);
            } else {
                //activefragment's scrollpos
                EventItem eventItem_scroll = new EventItem("activedisco_scrolltop");
                eventItem_scroll.setPos(7);
                EventBus.getDefault().post(eventItem_scroll);
                activeFragment.setScrollPos(7);
                transaction.show(activeFragment);
            }
            transaction.commitAllowingStateLoss();
        }else if (eventItem.getMsg().equals("sharegift_share")){
            // The snapshot draws whatever the WebView holds right now. Offline, only the shared
            // not-connected toast is shown.
            if (UIUtils.isNetworkAvailable()){
                getSnapshot();
            }else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        }
    }

    //request main data
    private void initMainData() {
        // Offline, the views are built straight away from the cached profile values, and the
        // version, config and announcement requests are not made.
        if (UIUtils.isNetworkAvailable()) {
            // The POST body carries only userToken. The callback emits the body once when it is
            // not blank, and signals an error on a network failure or a non-2xx status so that
            // onError can still build the views.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken",userToken);
                    OkhttpUtil.post("https://wx.api.clawapp.example/?c=index&a=wxAppMainData", jsonObject_params, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // body().string() reads the whole body and closes it, so it is
                                // called only once per response.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                UIUtils.setLogInfo("okhttp", "请求失败");
                                response.close();
                                // The error message carries the status code, for example "HTTP
                                // 500" for a server error.
                                emitter.onError(new IOException("HTTP " + response.code()));
                            }
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            // Expects ret.user with the keys read below. A missing object or bad
                            // JSON throws inside the try, the stack trace is printed, and every
                            // later step, including initView, is skipped.
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject_wwj = JSON.parseObject(value);
                                    JSONObject jsonObject_ret = jsonObject_wwj.getJSONObject("ret");
                                    JSONObject jsonObject_user = jsonObject_ret.getJSONObject("user");
                                    uid = jsonObject_user.getString("uid");
                                    nickName = jsonObject_user.getString("nickName");
                                    headFile = jsonObject_user.getString("headFile");
                                    String sex = jsonObject_user.getString("sex");
                                    String coin = jsonObject_user.getString("coin");
                                    String diamond = jsonObject_user.getString("diamond");
                                    String from_uid = jsonObject_user.getString("from_uid");
                                    String ispay = jsonObject_user.getString("isPay");
                                    String isOldPlayer = jsonObject_user.getString("isOldPlayer");

                                    // Saving to the userinfo preferences lets other screens read
                                    // the fresh profile. apply writes to disk asynchronously and
                                    // returns at once.
                                    SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor_user = sps_userinfo.edit();
                                    editor_user.putString("uid", uid);
                                    editor_user.putString("nickName", nickName);
                                    editor_user.putString("headFile", headFile);
                                    editor_user.putString("sex", sex);
                                    editor_user.putString("coin", coin);
                                    editor_user.putString("diamond", diamond);
                                    editor_user.putString("from_uid", from_uid);//用户来自id
                                    editor_user.putString("ispay", ispay);
                                    editor_user.putString("isOldPlayer", isOldPlayer);
                                    editor_user.apply();

                                    // Order matters: the fields above are updated before initView,
                                    // so initWebViewConfig encodes the new headFile, nickName and
                                    // uid into the page URL. checkVersion, initConfig and
                                    // initAnounces only start asynchronous requests and return
                                    // immediately.
                                    checkVersion();
                                    initConfig();
                                    initView();
                                    initAnounces();
                                    // The flag is compared as the string "1". A null value throws
                                    // here, and the catch below ends the handler, skipping the
                                    // JPush and analytics calls.
                                    if (isOldPlayer.equals("1")){//如果是老玩家的话就弹出召回码对话框
                                        showRecallDialog();
                                    }
                                    //jpush set alias
                                    JPushInterface.setAlias(TabMainActivity.this,0,uid);
                                    // The analytics account id is uid with a fixed prefix; for
                                    // example, uid 42 becomes "android_v1:42".
                                    TalkingDataUtil.getAccountInfo("android_v1:" + uid, TDGAAccount.AccountType.WEIXIN, nickName, sex);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On a network failure or non-2xx status, the tab bar and WebView are
                            // still built from the values cached in onCreate.
                            initView();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            initView();
        }
    }

    //标志着是召回的老玩家，所以要在这里弹个dialog
    private void showRecallDialog(){
        // The dialog closes on an outside touch. Submit accepts only a code that is non-blank
        // after trimming, and closes the dialog before sending it.
        final Dialog dialog= new Dialog(this, R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this,R.layout.show_recalloldplayer_dialog,null);
        final EditText et_code = (EditText) view.findViewById(R.id.recalldialog_et_code);
        RelativeLayout rl_submit = (RelativeLayout) view.findViewById(R.id.recalldialog_rl_submit);
        dialog.setContentView(view);
        dialog.show();

        rl_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before the check and before sending, so "  ab12 " is sent
                // as "ab12". Whitespace-only input shows a prompt toast and keeps the dialog open.
                if (StringUtils.isNotBlank(et_code.getText().toString().trim())){
                    dialog.cancel();
                    initRecallSubmit(et_code.getText().toString().trim());
                }else {
                    UIUtils.showToast("请输入召回码");
                }
            }
        });
    }

    private void initRecallSubmit(final String code){
        // Posts userToken plus the entered code as recall_uid. On a network failure or non-2xx
        // status nothing is emitted, so the observer gets no callback. The non-2xx case shows a
        // toast from the callback.
        if (UIUtils.isNetworkAvailable()){
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken",userToken);
                        jsonObject_params.put("recall_uid", code);
                        OkhttpUtil.post("https://wx.api.clawapp.example/?c=act&a=submitRecallOldPlayer", jsonObject_params, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp", "fail");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                } else {
                                    response.close();
                                    UIUtils.showToast("服务器数据异常");
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject_result = JSON.parseObject(value);
                                    // fastjson's getIntValue returns 0 for a missing key, so a
                                    // response with no error field counts as success. Success
                                    // shows the reward toast and opens RecallOldPlayerActivity;
                                    // otherwise the server's msg is shown.
                                    int errorCode = jsonObject_result.getIntValue("error");
                                    if (errorCode == 0){//提交成功
                                        UIUtils.showToast("+20金币");
                                        Intent intent_old = new Intent(TabMainActivity.this,RecallOldPlayerActivity.class);
                                        startActivity(intent_old);
                                    }else {
                                        UIUtils.showToast(jsonObject_result.getString("msg"));
                                    }
                                }catch (Exception e){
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
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initClipBoard(){
        // getText returns the primary clip as text, or null when the clipboard is empty, which the
        // next check handles.
        final ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (manager != null){
            CharSequence sequence = manager.getText();
            if (sequence != null){
                final String s = sequence.toString();
                // Only text that starts with the fixed prefix opens the prompt. Any other
                // clipboard content is left alone.
                if (s != null && s.startsWith("koudaiwawaji_")){//如果剪贴板里面有这个字符串，就弹出提示对话框
                    clipboardDialog(s);
                }
            }
        }
    }

    /**
     * Both buttons clear the clipboard by setting an empty plain-text clip, so the same text does
     * not prompt again on the next launch. The positive button also opens InputInviteActivity with
     * isclip set to true and the full clipboard text.
     */
    private void clipboardDialog(final String clipmsg){
        final Dialog dialog = new Dialog(this,R.style.dialog);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this,R.layout.clipboard_dialog,null);
        final TextView tv_positive = (TextView) view.findViewById(R.id.clipboard_dialog_tv_positive);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.clipboard_dialog_tv_cancel);
        dialog.setContentView(view);
        dialog.show();

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (manager != null){
                    ClipData mClipData = ClipData.newPlainText("","");
                    manager.setPrimaryClip(mClipData);//清空剪切板
                }
            }
        });

        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                if (manager != null){
                    ClipData mClipData = ClipData.newPlainText("","");
                    manager.setPrimaryClip(mClipData);//清空剪切板
                }
                Intent intent = new Intent(TabMainActivity.this,InputInviteActivity.class);
                intent.putExtra("isclip",true);
                intent.putExtra("clipmsg",clipmsg);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds the tab views, configures and loads the WebView, shows the home tab, and wires the tab
     * clicks. Because the home fragment is created lazily, calling this again shows the existing
     * fragment instead of adding a second one.
     */
    private void initView() {
        rl_user = (RelativeLayout) findViewById(R.id.tabmain_rl_user);
        rl_virtual = (RelativeLayout) findViewById(R.id.tabmain_rl_virtual);
        rl_show = (RelativeLayout) findViewById(R.id.tabmain_rl_show);
        rl_home = (RelativeLayout) findViewById(R.id.tabmain_rl_home);
        rl_invite = (RelativeLayout) findViewById(R.id.tabmain_rl_invite);
        iv_user = (ImageView) findViewById(R.id.tabmain_iv_user);
        iv_virtual = (ImageView) findViewById(R.id.tabmain_iv_virtual);
        iv_show = (ImageView) findViewById(R.id.tabmain_iv_show);
        iv_home = (ImageView) findViewById(R.id.tabmain_iv_home);
        iv_invite = (ImageView) findViewById(R.id.tabmain_iv_invite);
        tv_user = (TextView) findViewById(R.id.tabmain_tv_user);
        tv_virtual = (TextView) findViewById(R.id.tabmain_tv_virtual);
        tv_show = (TextView) findViewById(R.id.tabmain_tv_show);
        tv_home = (TextView) findViewById(R.id.tabmain_tv_home);
        tv_invite = (TextView) findViewById(R.id.tabmain_tv_invite);
        webView = (WebView) findViewById(R.id.tabmain_wv_web);
        // The WebView is configured here, after main data arrives, so the URL built in
        // initWebViewConfig uses the current profile fields.
        initWebViewConfig();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        resetSelected();
        iv_home.setSelected(true);
        tv_home.setSelected(true);
        if (homeFragment2 == null) {
            homeFragment2 = new HomeFragment2();
            transaction.add(R.id.tabmain_fl_container, homeFragment2);
        } else {
            transaction.show(homeFragment2);
        }
        transaction.commitAllowingStateLoss();

        // The activity itself handles all five tab clicks in onClick. Listeners are attached only
        // after the views above are bound.
        rl_user.setOnClickListener(this);
        rl_virtual.setOnClickListener(this);
        rl_show.setOnClickListener(this);
        rl_home.setOnClickListener(this);
        rl_invite.setOnClickListener(this);
    }

    /*
    * get webview snapshot and local <share.jpg>
    * */
    private void getSnapshot(){
        // Measuring with an unspecified spec lets the WebView report its full content size. Laying
        // it out at that size before drawing gives a bitmap of the whole page, which requires the
        // slow whole-document draw enabled in onCreate.
        webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(),webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // A zero width or height means there is nothing to draw, for example before the page has
        // loaded. In that case only a retry toast is shown.
        if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0){
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB for
            // this bitmap.
            Bitmap longImage = Bitmap.createBitmap(webView.getMeasuredWidth(),
                    webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(longImage);
            Paint paint = new Paint();
            canvas.drawBitmap(longImage, 0, webView.getMeasuredHeight(), paint);
            webView.draw(canvas);
            try {
                // The folder under external storage is created with its parents when missing. The
                // same folder holds the downloaded update package.
                File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                if (!appFile.exists() && !appFile.isDirectory()){
                    appFile.mkdirs();
                }
                String fileName = Environment.getExternalStorageDirectory().getPath()+"/wawaji/app" +"/share.jpg";
                FileOutputStream fos = new FileOutputStream(fileName);
                // JPEG quality 70 overwrites share.jpg on every call. Any exception, such as
                // missing storage permission, is only logged.
                longImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
            }catch (Exception e){
                UIUtils.setLogInfo("eee",e.getMessage());
            }
        }else {
            UIUtils.showToast("网络异常，请稍后重试");
        }
    }

    /*
    * 初始化webview配置
    * */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewConfig() {
        // JavaScript, DOM storage, database, app cache and file access are enabled. Zoom, zoom
        // buttons, and saving of passwords and form data are disabled.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置缓存模式
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true); //开启缓存机制
        //set whether webview can read files
        webSettings.setAllowFileAccess(true);
        //关闭缩放按钮
        webSettings.setBuiltInZoomControls(false);

        // 刷新
        webView.requestFocusFromTouch();
        // The drawing cache is enabled here as well as in getSnapshot, so the view keeps a cached
        // bitmap of its content.
        webView.setDrawingCacheEnabled(true);
        //hide scrollbars
        webView.setVerticalScrollBarEnabled(false); //Vertical scroll bar
        // Both scrollbars are hidden and set not to overlay the content.
        webView.setHorizontalScrollBarEnabled(false); //Horizontal scroll bar
        //Is there an overlay
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);

        try {
            // Values are URL-encoded as UTF-8 so that spaces and non-ASCII nicknames survive as
            // query parameters; for example, a space becomes "+".
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            // The time parameter gives every load a distinct URL, so a cached copy of an earlier
            // load is not reused.
            String useruid = URLEncoder.encode(uid, "utf-8");
            //load html
            webView.loadUrl("http://www.clawapp.example/web/app_download/index.html?avatar="+useravatar+"&name="
                    +username+"&uid="+useruid+"&time="+System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returning true consumes every long press, so the WebView's default long-press handling
        // such as text selection never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                //forbid the long press event for webview
                return true;
            }
        });
    }

    //check version
    private void checkVersion() {
        // Offline, only the not-connected toast is shown. Online, the version JSON is fetched with
        // a time parameter so each request URL is distinct.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // A network failure or non-2xx status is only logged, so the observer gets no
                    // callback and no dialog appears.
                    OkhttpUtil.get("https://static.clawapp.example/app/android1.json" + "?time=" + System.currentTimeMillis(), new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(),false,100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    // Reads CurrentVersion, VersionCode, MinVersionCode,
                                    // UpdateUrl, UpdateTitle and UpdateMsg. getIntValue gives 0
                                    // for a missing code, which then never exceeds the installed
                                    // code.
                                    JSONObject jsonObj = JSON.parseObject(value);
                                    version = jsonObj.getString("CurrentVersion");
                                    versioncode = jsonObj.getIntValue("VersionCode") + "";
                                    versionMinCode = jsonObj.getIntValue("MinVersionCode") + "";
                                    path = jsonObj.getString("UpdateUrl");
                                    String updateTitle = jsonObj.getString("UpdateTitle");
                                    String updateMsg = jsonObj.getString("UpdateMsg");

                                    // Example: installed 5, VersionCode 7, MinVersionCode 6 gives
                                    // 5<7 and 5<6, so a forced dialog appears. With MinVersionCode
                                    // 5 the second test fails and the dialog is optional. With
                                    // VersionCode 5 no dialog appears.
                                    if (getVersionCode() < Integer.parseInt(versioncode)) {
                                        if (getVersionCode() < Integer.parseInt(versionMinCode)) {
                                            UIUtils.setLogInfo("versioncode", "version<min");
                                            showUpdateDialog(path, true,updateTitle,updateMsg);
                                        } else {
                                            UIUtils.setLogInfo("versioncode", "version>=min");
                                            showUpdateDialog(path, false,updateTitle,updateMsg);
                                        }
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

    private void initConfig() {
        // Offline, this does nothing and shows no toast, and the stored config and static lists
        // keep their previous contents.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    try {
                        // A fresh client is built on each call with 10 s connect and write
                        // timeouts and a 20 s read timeout.
                        okHttpClient = new OkHttpClient.Builder()
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(20, TimeUnit.SECONDS)
                                .build();
                        final Request request = new Request.Builder().url("https://www.clawapp.example/config/allconfig_1.json" + "?time=" + System.currentTimeMillis()).build();
                        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // retry up to 3 times
                                if (serversLoadTimes < 3) {
                                    UIUtils.setLogInfo("allconfig conn", serversLoadTimes + "");
                                    serversLoadTimes += 1;
                                    // call.request() returns the original request, which lets it
                                    // be sent again on a new Call.
                                    okHttpClient.newCall(call.request()).enqueue(this);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if (StringUtils.isNotBlank(result)) {
                                        // A blank body emits nothing, and the observer receives no
                                        // callback.
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("WwjPayActivity3", "Unexpected code " + response);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    int errorcode = jsonObject.getIntValue("error");
                                    // Only error 0 updates the config; any other value shows the
                                    // server's msg.
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        String str_pay = jsonObject_ret.getString("pay");
                                        String str_diamond = jsonObject_ret.getString("diamondPay");

                                        // The pay and diamondPay sections are stored as raw JSON
                                        // strings under allconfig and diamondpay for other screens
                                        // to parse.
                                        SharedPreferences sps_config = getSharedPreferences("sps_config", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sps_config.edit();
                                        editor.putString("allconfig", str_pay);
                                        editor.putString("diamondpay", str_diamond);
                                        editor.apply();

                                        JSONArray jsonArray_dolls = jsonObject_ret.getJSONArray("doll");
                                        if (jsonArray_dolls != null) {
                                            // The shared static list is cleared before refilling,
                                            // so a reload replaces entries instead of appending
                                            // duplicates. A missing doll array leaves the old list
                                            // in place and shows a toast.
                                            ConstantUtil.ALLCONFIG_DOLLINFOLIST.clear();
                                            for (int i = 0; i < jsonArray_dolls.size(); i++) {
                                                JSONObject jsonObject_doll = jsonArray_dolls.getJSONObject(i);
                                                AllconfigDollInfoItem dollInfoItem = new AllconfigDollInfoItem();
                                                dollInfoItem.setDid(jsonObject_doll.getString("did"));
                                                dollInfoItem.setName(jsonObject_doll.getString("name"));
                                                // Each picture path is turned into a full URL by
                                                // adding a fixed host in front and the .webp
                                                // extension at the end.
                                                dollInfoItem.setPic("http://www.clawapp.example" + jsonObject_doll.getString("pic") + ".webp");
                                                dollInfoItem.setSize(jsonObject_doll.getString("size"));
                                                dollInfoItem.setCoins(jsonObject_doll.getString("coins"));
                                                dollInfoItem.setExchange_point(jsonObject_doll.getString("exchange_point"));
                                                dollInfoItem.setExchange_need_point(jsonObject_doll.getString("exchange_need_point"));
                                                dollInfoItem.setDiscount_exchange_need_point(jsonObject_doll.getString("discount_exchange_need_point"));
                                                dollInfoItem.setPostScore(jsonObject_doll.getString("post_score"));
                                                dollInfoItem.setDiamond(jsonObject_doll.getString("diamond"));
                                                // Example: diamond "30" sets isDiamond to "0", and
                                                // diamond "0" sets it to "1". A null or non-numeric
                                                // diamond throws, and the catch below skips the rest
                                                // of the dolls and the title parsing.
                                                if (Integer.parseInt(dollInfoItem.getDiamond()) > 0) {
                                                    dollInfoItem.setIsDiamond("0");//标志是否是砖石，为了区分是应该减少金币还是钻石
                                                } else {
                                                    dollInfoItem.setIsDiamond("1");
                                                }
                                                ConstantUtil.ALLCONFIG_DOLLINFOLIST.add(dollInfoItem);
                                            }
                                        } else {
                                            UIUtils.showToast("获取信息失败");
                                        }//获取所有的娃娃机信息

                                        JSONObject jsonObject_exchangeTitles = jsonObject_ret.getJSONObject("dollExchangeCat");
                                        // dollExchangeCat is an object mapping numeric ids to
                                        // category names. The title list is cleared and rebuilt
                                        // only when that object has entries.
                                        if (jsonObject_exchangeTitles != null && jsonObject_exchangeTitles.size() > 0) {
                                            ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.clear();
                                            for (Iterator iterator = jsonObject_exchangeTitles.keySet().iterator(); iterator.hasNext(); ) {
                                                String key_num = iterator.next().toString();//key number
                                                String value_name = jsonObject_exchangeTitles.getString(key_num);//value name
                                                ExchangeDollTitleItem titleItem = new ExchangeDollTitleItem();
                                                titleItem.setId(key_num);
                                                titleItem.setName(value_name);
                                                ConstantUtil.DOLLEXCHANGE_PAGETITLELIST.add(titleItem);
                                            }
                                            //sort list by key, ascending
                                            Collections.sort(ConstantUtil.DOLLEXCHANGE_PAGETITLELIST, new Comparator<ExchangeDollTitleItem>() {
                                                @Override
                                                public int compare(ExchangeDollTitleItem titleItem, ExchangeDollTitleItem t1) {
                                                    return Integer.valueOf(titleItem.getId()).compareTo(Integer.valueOf(t1.getId()));
                                                }
                                            });
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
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
        }
    }

    //初始化公告数据
    private void initAnounces() {
        // Offline, nothing happens. The response decides whether the announcement dialog appears,
        // based on the last stored response and the stored showtime.
        if (UIUtils.isNetworkAvailable()) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject jsonObject_params = new JSONObject();
                    jsonObject_params.put("userToken",userToken);
                    // A network failure or non-2xx status is only logged, and the observer gets no
                    // callback.
                    OkhttpUtil.post("https://wx.api.clawapp.example/?c=index&a=appAnounce", jsonObject_params, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    if (StringUtils.isNotBlank(result)) {
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                }
                            } else {
                                response.close();
                                UIUtils.setLogInfo("okhttp", "请求失败");
                            }
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotBlank(value)) {
                                // The last raw response is kept under "result" and compared with
                                // the new one to decide whether the content changed.
                                SharedPreferences sps_anounce = getSharedPreferences("sps_anounces", Context.MODE_PRIVATE); //define a SharePreferences name of sps_anounces
                                SharedPreferences.Editor editor = sps_anounce.edit();
                                String pre_value = sps_anounce.getString("result", "");
                                try {
                                    JSONObject jsonObject_maindata = JSON.parseObject(value);
                                    int errorcode = jsonObject_maindata.getIntValue("error");
                                    if (errorcode == 0) {
                                        JSONObject jsonObject_ret = jsonObject_maindata.getJSONObject("ret");
                                        if (jsonObject_ret != null) {
                                            JSONArray jsonArray_anounces = jsonObject_ret.getJSONArray("anounces");
                                            // Each announcement is appended to list_anounces,
                                            // which is never cleared in this class. An absent
                                            // anounces array throws here and is caught below.
                                            for (int i = 0; i < jsonArray_anounces.size(); i++) {
                                                JSONObject jsonObject_item = jsonArray_anounces.getJSONObject(i);
                                                AnounceItem anounceItem = new AnounceItem();
                                                anounceItem.setId(jsonObject_item.getString("id"));
                                                anounceItem.setTitle(jsonObject_item.getString("title"));
                                                anounceItem.setBody(jsonObject_item.getString("body"));
                                                anounceItem.setPic(jsonObject_item.getString("pic"));
                                                anounceItem.setCtime(jsonObject_item.getString("ctime"));

                                                list_anounces.add(anounceItem);
                                            }
                                            // With no announcements, nothing is stored or shown.
                                            // Otherwise, changed content is saved and shown at
                                            // once, and unchanged content is shown only after the
                                            // stored showtime.
                                            if (list_anounces.size() > 0) {
                                                if (pre_value.equals(value)) {
                                                    UIUtils.setLogInfo("anounce if", "date");
                                                    //if string equal before, get <showtime> from sharePreferences
                                                    SharedPreferences sps_anounces = getSharedPreferences("sps_anounces", Context.MODE_PRIVATE); //define a SharePreferences name of sps_anounces
                                                    // showtime defaults to 0 when never stored, so an
                                                    // unchanged response with no recorded showtime is
                                                    // still shown.
                                                    long showtime = sps_anounces.getLong("showtime", 0);
                                                    long currenttime = new Date().getTime();
                                                    UIUtils.setLogInfo("anounce currenttime", UIUtils.date2Str(currenttime, "yyyy-MM-dd  HH:mm:ss") + "    " + UIUtils.date2Str(showtime, "yyyy-MM-dd  HH:mm:ss"));
                                                    // Example: last shown on Monday afternoon, so
                                                    // showtime is the next midnight. A reopen on Monday
                                                    // evening shows nothing, and the first launch after
                                                    // that midnight shows the dialog again.
                                                    if (currenttime > showtime) {
                                                        UIUtils.setLogInfo("anounce >", "show");
                                                        //current time > show time, show again and rewrite the value to <result> in sharePreferences
                                                        //rewrite result
                                                        editor.putString("result", value + "");
                                                        editor.apply();
                                                        //show
                                                        initAnouncesView();
                                                    }
                                                } else {
                                                    UIUtils.setLogInfo("anounce if", "string !=str");
                                                    //if current string not equal before, write current value to <result> in sharePreferences and then show
                                                    //rewrite result
                                                    editor.putString("result", value + "");
                                                    editor.apply();
                                                    //show
                                                    initAnouncesView();
                                                }
                                            }
                                        }
                                    } else {
                                        UIUtils.showToast(jsonObject_maindata.getString("msg"));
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
        }
    }

    /*
    * to show announce list dialog and count tomorrow midnight time and write <showtime> in SharePreferences
    * */
    private void initAnouncesView() {
        //get now time millis and calculate tomorrow midnight time millis
        Date currentDate = new Date();
        // One day in milliseconds: 1000 × 60 × 60 × 24 = 86,400,000.
        long oneDay = 1000 * 60 * 60 * 24;
        // Computes the next midnight at a fixed offset of UTC+8 hours. now % oneDay gives
        // milliseconds since UTC midnight, and adding 8 h (mod one day) gives milliseconds since
        // local midnight; the extra oneDay keeps the sum non-negative. Example: at 20:00 UTC, 20 h
        // + 8 h = 28 h, mod 24 = 4 h, so the result is now + 24 h − 4 h = 16:00 UTC the next day,
        // which is local midnight.
        long dayMaxTime = (currentDate.getTime() + oneDay) - ((currentDate.getTime() % oneDay + oneDay + 8 * 60 * 60 * 1000) % oneDay);
        //writer <showtime> in sharePreferences
        SharedPreferences sps_anounces = getSharedPreferences("sps_anounces", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sps_anounces.edit();
        // Saved before the dialog opens, so the next launch on the same local day skips an
        // unchanged announcement.
        editor.putLong("showtime", dayMaxTime);
        editor.apply();
        //show dialog
        anounce_dialog = new Dialog(this, R.style.dialog);
        anounce_dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(this, R.layout.anounce_layout, null);

        iv_anounce_close = (ImageView) view.findViewById(R.id.anounce_iv_close);
        tv_anounce_positive = (TextView) view.findViewById(R.id.anounce_tv_positive);
        rv_anounces = (RecyclerView) view.findViewById(R.id.anounce_rv_lists);
        iv_anounce_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anounce_dialog.dismiss();
            }
        });
        tv_anounce_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anounce_dialog.dismiss();
            }
        });
        anounceAdapter = new AnounceAdapter(this);
        // The cast works because onCreate creates list_anounces as an ArrayList.
        anounceAdapter.addItems((ArrayList<AnounceItem>) list_anounces);
        rv_anounces.setAdapter(anounceAdapter);
        rv_anounces.setLayoutManager(new LinearLayoutManager(this));
        rv_anounces.setItemAnimator(new DefaultItemAnimator());

        anounce_dialog.setContentView(view);
        // Applies the dialogWindowAnim style to the dialog window's enter and exit.
        anounce_dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        anounce_dialog.show();
    }

    /**
     * isUpdate true means a forced update: the two-button bar is hidden and only the single update
     * button is shown. In every case the dialog ignores outside touches.
     */
    private void showUpdateDialog(final String pathurl, final boolean isUpdate, String updateTitle, String updateMsg) {
        version_dialog = new Dialog(this, R.style.dialog);
        version_dialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(this, R.layout.updateversion_dialog, null);

        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.updateversion_ll_bottom);
        TextView tv_updatePositive = (TextView) view.findViewById(R.id.updateversion_tv_updatepositive);
        TextView tv_title = (TextView) view.findViewById(R.id.updateversion_tv_title);
        TextView tv_positive = (TextView) view.findViewById(R.id.updateversion_tv_positive);
        TextView tv_cancel = (TextView) view.findViewById(R.id.updateversion_tv_cancel);
        TextView tv_msg = (TextView) view.findViewById(R.id.updateversion_tv_message);

        tv_title.setText(updateTitle);
        tv_msg.setText(updateMsg);
        if (isUpdate) {
            ll_bottom.setVisibility(View.GONE);
            tv_updatePositive.setVisibility(View.VISIBLE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
            tv_updatePositive.setVisibility(View.GONE);
        }
        version_dialog.setContentView(view);
        version_dialog.show();

        // The back key dismisses the dialog and is always consumed. For a forced update it also
        // cancels all notifications, dismisses both dialogs and finishes the activity. Other keys
        // return false.
        version_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (isUpdate) {
                        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancelAll();
                        if (anounce_dialog != null) {
                            anounce_dialog.dismiss();
                        }
                        if (version_dialog != null) {
                            version_dialog.dismiss();
                        }
                        finish();
                    }
                    return true;
                }
                return false;

            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_dialog.dismiss();
            }
        });
        // Optional-update confirm button. On Android M and later the storage permission is checked
        // at runtime first.
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkWriteStoragePermission = ContextCompat.checkSelfPermission(TabMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission, the download does not start here. It starts in
                        // onRequestPermissionsResult if the user grants access, using the path
                        // field.
                        ActivityCompat.requestPermissions(TabMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_EXTER);
                    } else {
                        File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                        if (!appFile.exists() && !appFile.isDirectory()){
                            appFile.mkdirs();
                        }
                        // Removes an earlier progress entry and its notification for id 10001, so
                        // a restarted download begins again from 0%.
                        if (downloadMap.containsKey(10001)) {
                            downloadMap.remove(10001);
                            nm.cancel(10001);
                        }
                        // The ticker, system download icon, default lights and start time set here
                        // are kept on every progress rebuild in MyHandler.
                        notificatonBuilder = new Notification.Builder(TabMainActivity.this)
                                .setTicker("口袋娃娃机开始下载")
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setWhen(System.currentTimeMillis());
                        // Tapping the notification opens UmShareActivity. Request code 10001
                        // matches the notification id.
                        PendingIntent contentIntent = PendingIntent.getActivity(TabMainActivity.this,10001,new Intent(TabMainActivity.this,UmShareActivity.class),Intent.FLAG_ACTIVITY_NEW_TASK);
                        notification = notificatonBuilder
                                .setContentIntent(contentIntent)
                                .setContentTitle("口袋娃娃机")
                                .setContentText("0%")
                                .build();
                        // Assigning FLAG_AUTO_CANCEL replaces any other flags, and the
                        // notification is removed when tapped.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        downloadMap.put(10001,0);
                        nm.notify(10001,notification);
                        FinalHttp fh = new FinalHttp();
                        // The package is saved as the app's package name plus .apk in the shared
                        // folder, overwriting any earlier download.
                        httpHandler = fh.download(pathurl, Environment.getExternalStorageDirectory()+"/wawaji/app/" + getPackageName() + ".apk", new AjaxCallBack<File>() {

                            //开始下载
                            @Override
                            public void onStart() {
                                super.onStart();
                                UIUtils.showToast("开始下载");
                            }

                            //正在下载
                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                                // Example: 512 of 2048 bytes gives 25. A count of 0 or less,
                                // meaning the length is unknown, gives 0 instead of dividing by
                                // zero.
                                int precent = 0;
                                if (count <= 0){
                                    precent = 0;
                                }else {
                                    precent = (int) (current * 1d / count * 100);
                                }
                                downloadMap.put(10001,precent);
                                // The percent goes as obj, the notification id as arg1, and the
                                // display name in the Bundle. MyHandler applies them to the
                                // notification on the main looper.
                                Message message = myHandler.obtainMessage(DOWNLOAD_CODE_LOADING,precent);
                                Bundle bundle = new Bundle();
                                bundle.putString("name","口袋娃娃机");
                                message.setData(bundle);
                                message.arg1 = 10001;
                                myHandler.sendMessage(message);
                            }

                            //下载成功
                            @Override
                            public void onSuccess(File t) {
                                super.onSuccess(t);
                                // The package is opened only if isSignedLikeThisApp accepts it. A
                                // mismatch deletes the file and shows the failure toast.
                                if (!isSignedLikeThisApp(t)) {
                                    t.delete();
                                    Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ){
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri contentUri = FileProvider.getUriForFile(TabMainActivity.this,"com.normelia.WaWaAndroid.fileprovider",t);
                                    intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                                }else {
                                    intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                startActivity(intent);
                            }

                            //下载失败
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                // A failed download shows a toast; the progress notification keeps
                                // its last percent.
                                Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                } else {
                    // Below Android M, storage permission is granted at install time, so the
                    // download starts directly with the same steps as above.
                    File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                    if (!appFile.exists() && !appFile.isDirectory()){
                        appFile.mkdirs();
                    }
                    if (downloadMap.containsKey(10001)) {
                        downloadMap.remove(10001);
                        nm.cancel(10001);
                    }
                    notificatonBuilder = new Notification.Builder(TabMainActivity.this)
                            .setTicker("口袋娃娃机开始下载")
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setWhen(System.currentTimeMillis());
                    PendingIntent contentIntent = PendingIntent.getActivity(TabMainActivity.this,10001,new Intent(TabMainActivity.this,UmShareActivity.class),Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification = notificatonBuilder
                            .setContentIntent(contentIntent)
                            .setContentTitle("口袋娃娃机")
                            .setContentText("0%")
                            .build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    downloadMap.put(10001,0);
                    nm.notify(10001,notification);
                    FinalHttp fh = new FinalHttp();
                    httpHandler = fh.download(pathurl, Environment.getExternalStorageDirectory()+"/wawaji/app/" + getPackageName() + ".apk", new AjaxCallBack<File>() {

                        //开始下载
                        @Override
                        public void onStart() {
                            super.onStart();
                            UIUtils.showToast("开始下载");
                        }

                        //正在下载
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            int precent = 0;
                            if (count <= 0){
                                precent = 0;
                            }else {
                                precent = (int) (current * 1d / count * 100);
                            }
                            downloadMap.put(10001,precent);
                            Message message = myHandler.obtainMessage(DOWNLOAD_CODE_LOADING,precent);
                            Bundle bundle = new Bundle();
                            bundle.putString("name","口袋娃娃机");
                            message.setData(bundle);
                            message.arg1 = 10001;
                            myHandler.sendMessage(message);
                        }

                        //下载成功
                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            if (!isSignedLikeThisApp(t)) {
                                t.delete();
                                Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ){
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri = FileProvider.getUriForFile(TabMainActivity.this,"com.normelia.WaWaAndroid.fileprovider",t);
                                intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                            }else {
                                intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                        }

                        //下载失败
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }
        });
        // Forced-update button. It runs the same permission check and download steps as the
        // optional confirm button.
        tv_updatePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                version_dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkWriteStoragePermission = ContextCompat.checkSelfPermission(TabMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        // As with the optional button, a missing permission defers the download to
                        // onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(TabMainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_EXTER);
                    } else {
                        File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                        if (!appFile.exists() && !appFile.isDirectory()){
                            appFile.mkdirs();
                        }
                        if (downloadMap.containsKey(10001)) {
                            downloadMap.remove(10001);
                            nm.cancel(10001);
                        }
                        notificatonBuilder = new Notification.Builder(TabMainActivity.this)
                                .setTicker("口袋娃娃机开始下载")
                                .setSmallIcon(android.R.drawable.stat_sys_download)
                                .setDefaults(Notification.DEFAULT_LIGHTS)
                                .setWhen(System.currentTimeMillis());
                        PendingIntent contentIntent = PendingIntent.getActivity(TabMainActivity.this,10001,new Intent(TabMainActivity.this,UmShareActivity.class),Intent.FLAG_ACTIVITY_NEW_TASK);
                        notification = notificatonBuilder
                                .setContentIntent(contentIntent)
                                .setContentTitle("口袋娃娃机")
                                .setContentText("0%")
                                .build();
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        downloadMap.put(10001,0);
                        nm.notify(10001,notification);
                        FinalHttp fh = new FinalHttp();
                        httpHandler = fh.download(pathurl, Environment.getExternalStorageDirectory()+"/wawaji/app/" + getPackageName() + ".apk", new AjaxCallBack<File>() {

                            //开始下载
                            @Override
                            public void onStart() {
                                super.onStart();
                                UIUtils.showToast("开始下载");
                            }

                            //正在下载
                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                                int precent = 0;
                                if (count <= 0){
                                    precent = 0;
                                }else {
                                    precent = (int) (current * 1d / count * 100);
                                }
                                downloadMap.put(10001,precent);
                                Message message = myHandler.obtainMessage(DOWNLOAD_CODE_LOADING,precent);
                                Bundle bundle = new Bundle();
                                bundle.putString("name","口袋娃娃机");
                                message.setData(bundle);
                                message.arg1 = 10001;
                                myHandler.sendMessage(message);
                            }

                            //下载成功
                            @Override
                            public void onSuccess(File t) {
                                super.onSuccess(t);
                                // Only a package with this app's package name and signing
                                // certificates goes on to the installer.
                                if (!isSignedLikeThisApp(t)) {
                                    t.delete();
                                    Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ){
                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    Uri contentUri = FileProvider.getUriForFile(TabMainActivity.this,"com.normelia.WaWaAndroid.fileprovider",t);
                                    intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                                }else {
                                    intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                startActivity(intent);
                            }

                            //下载失败
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                            }

                        });
                    }
                } else {
                    // Pre-M forced-update path: the download starts immediately with the same
                    // notification and callbacks.
                    File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                    if (!appFile.exists() && !appFile.isDirectory()){
                        appFile.mkdirs();
                    }
                    if (downloadMap.containsKey(10001)) {
                        downloadMap.remove(10001);
                        nm.cancel(10001);
                    }
                    notificatonBuilder = new Notification.Builder(TabMainActivity.this)
                            .setTicker("口袋娃娃机开始下载")
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setWhen(System.currentTimeMillis());
                    PendingIntent contentIntent = PendingIntent.getActivity(TabMainActivity.this,10001,new Intent(TabMainActivity.this,UmShareActivity.class),Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification = notificatonBuilder
                            .setContentIntent(contentIntent)
                            .setContentTitle("口袋娃娃机")
                            .setContentText("0%")
                            .build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    downloadMap.put(10001,0);
                    nm.notify(10001,notification);
                    FinalHttp fh = new FinalHttp();
                    httpHandler = fh.download(pathurl, Environment.getExternalStorageDirectory()+"/wawaji/app/" + getPackageName() + ".apk", new AjaxCallBack<File>() {

                        //开始下载
                        @Override
                        public void onStart() {
                            super.onStart();
                            UIUtils.showToast("开始下载");
                        }

                        //正在下载
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            int precent = 0;
                            if (count <= 0){
                                precent = 0;
                            }else {
                                precent = (int) (current * 1d / count * 100);
                            }
                            downloadMap.put(10001,precent);
                            Message message = myHandler.obtainMessage(DOWNLOAD_CODE_LOADING,precent);
                            Bundle bundle = new Bundle();
                            bundle.putString("name","口袋娃娃机");
                            message.setData(bundle);
                            message.arg1 = 10001;
                            myHandler.sendMessage(message);
                        }

                        //下载成功
                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            if (!isSignedLikeThisApp(t)) {
                                t.delete();
                                Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ){
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri = FileProvider.getUriForFile(TabMainActivity.this,"com.normelia.WaWaAndroid.fileprovider",t);
                                intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                            }else {
                                intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                        }

                        //下载失败
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }
        });
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the storage request from the update dialog is handled here; other codes go to the
        // superclass. A denial, or an empty result array from a cancelled request, starts nothing.
        switch (requestCode) {
            case REQUEST_CODE_ASK_EXTER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                    if (!appFile.exists() && !appFile.isDirectory()){
                        appFile.mkdirs();
                    }
                    if (downloadMap.containsKey(10001)) {
                        downloadMap.remove(10001);
                        nm.cancel(10001);
                    }
                    notificatonBuilder = new Notification.Builder(TabMainActivity.this)
                            .setTicker("口袋娃娃机开始下载")
                            .setSmallIcon(android.R.drawable.stat_sys_download)
                            .setDefaults(Notification.DEFAULT_LIGHTS)
                            .setWhen(System.currentTimeMillis());
                    PendingIntent contentIntent = PendingIntent.getActivity(TabMainActivity.this,10001,new Intent(TabMainActivity.this,UmShareActivity.class),Intent.FLAG_ACTIVITY_NEW_TASK);
                    notification = notificatonBuilder
                            .setContentIntent(contentIntent)
                            .setContentTitle("口袋娃娃机")
                            .setContentText("0%")
                            .build();
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    downloadMap.put(10001,0);
                    nm.notify(10001,notification);
                    FinalHttp fh = new FinalHttp();
                    // Uses the path field from checkVersion, which holds the same URL that was
                    // passed to showUpdateDialog.
                    httpHandler = fh.download(path, Environment.getExternalStorageDirectory()+"/wawaji/app/" + getPackageName() + ".apk", new AjaxCallBack<File>() {

                        //开始下载
                        @Override
                        public void onStart() {
                            super.onStart();
                            UIUtils.showToast("开始下载");
                        }

                        //正在下载
                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            int precent = 0;
                            if (count <= 0){
                                precent = 0;
                            }else {
                                precent = (int) (current * 1d / count * 100);
                            }
                            downloadMap.put(10001,precent);
                            Message message = myHandler.obtainMessage(DOWNLOAD_CODE_LOADING,precent);
                            Bundle bundle = new Bundle();
                            bundle.putString("name","口袋娃娃机");
                            message.setData(bundle);
                            message.arg1 = 10001;
                            myHandler.sendMessage(message);
                        }

                        //下载成功
                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            // Same signature gate as the dialog paths before the installer opens.
                            if (!isSignedLikeThisApp(t)) {
                                t.delete();
                                Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N  ){
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri = FileProvider.getUriForFile(TabMainActivity.this,"com.normelia.WaWaAndroid.fileprovider",t);
                                intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
                            }else {
                                intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                        }

                        //下载失败
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            Toast.makeText(TabMainActivity.this,"下载失败",Toast.LENGTH_SHORT).show();
                        }

                    });
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private int getVersionCode() {
        // Returns the installed versionCode, or 0 if this package cannot be found. With 0, any
        // positive remote VersionCode triggers an update dialog.
        int i = 0;
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            i = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    //the downloaded package must be this app, signed with the same certificates
    private boolean isSignedLikeThisApp(File apk) {
        // Rejects a null file, an unreadable archive, an archive with no signatures, or one whose
        // package name differs from this app's.
        if (apk == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        try {
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Compares the two signature sets, so order is ignored and duplicates collapse.
            // Example: archive {A, B} against installed {B, A} matches, and archive {A} against
            // installed {A, B} does not.
            return new HashSet<>(Arrays.asList(archiveInfo.signatures)).equals(new HashSet<>(Arrays.asList(installedInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    //重置tabhost按钮
    private void resetSelected() {
        // Clears the selected state of all five icons and labels. Every tab switch calls this
        // before selecting one tab.
        iv_user.setSelected(false);
        iv_virtual.setSelected(false);
        iv_show.setSelected(false);
        iv_home.setSelected(false);
        iv_invite.setSelected(false);

        tv_user.setSelected(false);
        tv_virtual.setSelected(false);
        tv_show.setSelected(false);
        tv_home.setSelected(false);
        tv_invite.setSelected(false);
    }

    //隐藏所有的fragment
    private void hideAllFragment(FragmentTransaction transaction) {
        // Hides only fragments that have been created. Every switch calls this first, so at most
        // one fragment stays visible after the commit.
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
        if (showFragment2 != null) {
            transaction.hide(showFragment2);
        }
        if (homeFragment2 != null) {
            transaction.hide(homeFragment2);
        }
        if (exchangeDollFragment != null) {
            transaction.hide(exchangeDollFragment);
        }
        if (activeFragment != null) {
            transaction.hide(activeFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // The transaction starts with all fragments hidden. An id outside the five cases leaves
        // the transaction uncommitted, so nothing changes on screen.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (v.getId()) {
            case R.id.tabmain_rl_user:
                // coinrefresh is posted before the user tab is shown, so subscribers can refresh
                // the coin value.
                EventItem eventItem = new EventItem("coinrefresh");
                EventBus.getDefault().post(eventItem);

                current_pos = 4;
                resetSelected();
                iv_user.setSelected(true);
                tv_user.setSelected(true);
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.tabmain_fl_container, userFragment);
                } else {
                    transaction.show(userFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tabmain_rl_virtual:
                current_pos = 6;
                resetSelected();
                iv_virtual.setSelected(true);
                tv_virtual.setSelected(true);
                if (activeFragment == null) {
                    activeFragment = new ActiveFragment();
                    // The virtual tab always sets scroll position 0, unlike the event path that
                    // uses 7, and it does not post a scroll event.
                    activeFragment.setScrollPos(0); //deal pos out ActiveFragment's viewpager scroll
                    transaction.add(R.id.tabmain_fl_container, activeFragment);
                } else {
                    activeFragment.setScrollPos(0);
                    transaction.show(activeFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tabmain_rl_show:
                current_pos = 3;
                resetSelected();
                iv_show.setSelected(true);
                tv_show.setSelected(true);
                if (showFragment2 == null) {
                    showFragment2 = new ShowFragment2();
                    transaction.add(R.id.tabmain_fl_container, showFragment2);
                } else {
                    transaction.show(showFragment2);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tabmain_rl_home:
                current_pos = 1;
                resetSelected();
                iv_home.setSelected(true);
                tv_home.setSelected(true);
                if (homeFragment2 == null) {
                    homeFragment2 = new HomeFragment2();
                    transaction.add(R.id.tabmain_fl_container, homeFragment2);
                } else {
                    transaction.show(homeFragment2);
                }
                transaction.commitAllowingStateLoss();
                break;
            case R.id.tabmain_rl_invite:
                current_pos = 5;
                resetSelected();
                iv_invite.setSelected(true);
                tv_invite.setSelected(true);
                if (exchangeDollFragment == null) {
                    exchangeDollFragment = new ExchangeDollFragment();
                    transaction.add(R.id.tabmain_fl_container, exchangeDollFragment);
                } else {
                    transaction.show(exchangeDollFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
        }
    }

    /**
     * 注册websocket状态监听
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this screen's listener to the application-wide socket manager on each resume.
        // Nothing happens if no manager exists.
        UILApplication application = (UILApplication) getApplicationContext();
        WsManager manager = application.getWsManager();
        if (manager != null) {
            manager.setWsStatusListener(wsStatusListener);
        }
    }

    /**
     * Listener that sends the code 101 login message when the socket opens, and turns incoming
     * socket messages into EventItem posts.
     */
    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            // Both tokens are read again from preferences because they may have been saved after
            // onCreate ran.
            SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
            userToken = sps_login.getString("userToken_wwj", "");
            avatar_php = sps_login.getString("userinfoToken", "");
            DateSend dateSend = new DateSend();
            // The code 101 message carries both tokens and is serialized to JSON with fastjson.
            dateSend.setCode(101);
            dateSend.setPhpToken(userToken);
            dateSend.setAvatarInfo(avatar_php);

            if (wsBaseManager != null) {
                // Sends only while the socket reports it is connected; a refused send is only
                // logged.
                if (wsBaseManager.isWsConnected()) {
                    boolean isSend = wsBaseManager.sendMessage(JSON.toJSONString(dateSend));
                    if (!isSend) {
                        UIUtils.setLogInfo("BaseWsManager101", "消息发送失败");
                        UIUtils.setLogInfo("BaseWsManager11000001", "消息发送失败");
                    }
                }
            }
        }

        @Override
        public void onMessage(String text) {
            super.onMessage(text);
            UIUtils.setLogInfo("TabMainWsManager",text);
            try {
                JSONObject jsonObject_message = JSON.parseObject(text);
                // Code 11009 posts homevideo_refresh with mid as pos and status as dollNum. Code
                // 11002 with hit equal to 1 posts home_danmu carrying the raw text. All other
                // codes and bad JSON are ignored.
                int code = jsonObject_message.getIntValue("code");
                if (code == 11009){
                    EventItem eventItem = new EventItem("homevideo_refresh");
                    eventItem.setPos(jsonObject_message.getIntValue("mid"));
                    eventItem.setDollNum(jsonObject_message.getIntValue("status"));
                    EventBus.getDefault().post(eventItem);
                }else if (code == 11002){
                    int hit = jsonObject_message.getIntValue("hit");//焦点推送的标志
                    if (hit == 1){
                        EventItem eventItem = new EventItem("home_danmu");
                        eventItem.setHint(text);
                        EventBus.getDefault().post(eventItem);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to exit2Click. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit2Click();
        }
        return false;
    }

    /**
     * Static flag marking that the back key was pressed once within the last two seconds.
     */
    private static boolean isExit = false;

    //exit 2 click
    private void exit2Click() {
        if (!isExit) {
            isExit = true;
            UIUtils.showToast("再按一次退出口袋娃娃机");
            // A new Timer thread clears the flag after 2000 ms, so only a second press inside that
            // window exits.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            // Teardown on the second press: stops MusicService, cancels notifications, dismisses
            // dialogs, stops the socket and clears the application's manager, then unregisters the
            // receiver.
            Intent intent_service = new Intent(TabMainActivity.this, MusicService.class);
            stopService(intent_service);//stop musicService
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            if (anounce_dialog != null) {
                anounce_dialog.dismiss();
            }
            if (version_dialog != null) {
                version_dialog.dismiss();
            }
            if (wsBaseManager != null) {
                wsBaseManager.stopConnect();
                wsBaseManager = null;
                UILApplication application = (UILApplication) getApplicationContext();
                application.setWsManager(null);
                UIUtils.setLogInfo("wsBaseManager", "null");
            }
            unregisterReceiver(mNetworkChangeListener);
            // Setting the field to null makes onDestroy skip a second unregister, which would
            // throw IllegalArgumentException.
            mNetworkChangeListener = null;
            finish();
            // System.exit ends the whole process after finish, so no later lifecycle work is
            // guaranteed to run.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when exit2Click has not already done so.
        if (mNetworkChangeListener != null) {
            unregisterReceiver(mNetworkChangeListener);
            mNetworkChangeListener = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class, so it can reach the activity's builder, map and notification manager. It
     * handles only download progress messages.
     */
    class MyHandler extends Handler{
        private Context context;

        public MyHandler(Looper looper, Context c) {
            super(looper);
            this.context = c;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only DOWNLOAD_CODE_LOADING is handled; any other what value is ignored.
            if (msg != null) {
                switch (msg.what) {
                    case DOWNLOAD_CODE_LOADING: //正在下载
                        // The two TextViews are used only to hold fixed label strings that are
                        // read back with getText.
                        TextView tv3 = new TextView(TabMainActivity.this.getApplicationContext());
                        tv3.setText("正在下载");
                        TextView tv4 = new TextView(TabMainActivity.this.getApplicationContext());
                        tv4.setText("已完成");
                        PendingIntent contentIntent = PendingIntent.getActivity(TabMainActivity.this,msg.arg1,new Intent(TabMainActivity.this,UmShareActivity.class),Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The title is the display name followed by the downloading label. The
                        // text is the completed label followed by the percent from downloadMap
                        // (not msg.obj) and "%", for example the label then "25%".
                        notification = notificatonBuilder
                                .setContentIntent(contentIntent)
                                .setContentTitle(msg.getData().getString("name") + tv3.getText().toString())
                                .setContentText(tv4.getText().toString() + String.valueOf(downloadMap.get(msg.arg1)) + "%")
                                .build();
                        // Notifying again with the same id updates the existing notification in
                        // place instead of adding a new one.
                        nm.notify(msg.arg1, notification);
                        break;
                }
            }
        }
    }

}
