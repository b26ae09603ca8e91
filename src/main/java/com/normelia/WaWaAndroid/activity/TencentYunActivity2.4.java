package com.normelia.WaWaAndroid.activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.Data;
import com.normelia.WaWaAndroid.domain.DateSend;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.RoomPlayerItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.normelia.WaWaAndroid.wsmanager.WsManager;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Room screen with two camera streams, each with its own view and player. Only the stream chosen
 * by isUrl is shown and restarted; network changes drive reconnection.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {

    private TXCloudVideoView mView,mView2;
    private RelativeLayout rl_loadingbg;
    private TXLivePlayer mLivePlayer, mLivePlayer2;
    private String flvUrl1, flvUrl2;
    //1是流1,2是流2
    private int isUrl = 1;
    private String userinfoToken_php;
    private String avatar_php;
    private String login_uid;
    private String nickName;
    private String headFile;
    private HomeRoomItem homeRoomItem;
    private List<BaseFragment> list_fragment;
    private NetworkConnectChangedReceiver mNetworkChangeListener;
    public static NetworkConnectChangedReceiver.NetEvevt evevt;
    private int netConnStatus=1;
    private PowerManager.WakeLock wakeLock;
    private List<RoomPlayerItem> list_roomplayer;
    private List<CommodityItem> shortcutPayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        checkSdkVersion();
        setContentView(R.layout.activity_tencent_yun2);
        requestPermission();
        // The receiver reaches onNetChange through this static reference, which keeps this
        // activity reachable until it is reassigned.
        evevt = (NetworkConnectChangedReceiver.NetEvevt) this;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mNetworkChangeListener = new NetworkConnectChangedReceiver();
        registerReceiver(mNetworkChangeListener, filter);
        SharedPreferences sps_login = getSharedPreferences("wwj_login", 0);
        userinfoToken_php = sps_login.getString("userToken_wwj", "");
        avatar_php = sps_login.getString("userinfoToken", "");

        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", 0);
        login_uid = sps_userinfo.getString("uid", "");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");

        homeRoomItem = getIntent().getParcelableExtra("homeRoomItem");
        if (homeRoomItem != null) {
            // Blank stream addresses become empty strings, so a present room always leaves both
            // addresses non-null for the string calls in onNetChange.
            if (StringUtils.isNotBlank(homeRoomItem.getFrontStream())) {
                flvUrl1 = homeRoomItem.getFrontStream();
            }else{
                flvUrl1="";
            }
            if (StringUtils.isNotBlank(homeRoomItem.getSideStream())) {
                flvUrl2 = homeRoomItem.getSideStream();
            }else{
                flvUrl2="";
            }
            if(flvUrl1==null){
                flvUrl1="";
            }
            if(flvUrl2==null){
                flvUrl2="";
            }
        } else {
            UIUtils.showToast("房间信息异常");
        }
        list_roomplayer = new ArrayList<>();
        shortcutPayList = new ArrayList<>();
        list_fragment = new ArrayList<>();
        //-- 初始化视频播放窗口
        initVideo();
        //--初始化播放音乐
        initMusicService();
        //--初始化声音
        initBtMusic();
        //--初始化屏幕常亮
        initScreenLight();
        //--初始化币数
        initCoin();
        //--初始化websocket
        initConnWs();
        //--初始化fragment
        initFragment();
        initMachineLucky(false);
    }

    @Override
    public void onNetChange(int netMobile) {
        // Acts only when the status changes. netConnStatus starts at 1, so a first report of 1
        // does nothing, and playback restarts only after a drop and a return.
        if (netConnStatus != netMobile) {
            netConnStatus = netMobile;
            if (netMobile == 1) {
                if (wsBaseManager != null) {
                    wsBaseManager.startConnect();
                }
                if(flvUrl1.startsWith("rtmp")){
                    flvUrl1= flvUrl1.replaceAll("rtmp","http") + ".flv";
                }
                if(flvUrl2.startsWith("rtmp")){
                    flvUrl2= flvUrl2.replaceAll("rtmp","http") + ".flv";
                }
                // Only the selected stream is shown and restarted; the other view stays hidden and
                // its player is not started.
                if(isUrl==1){
                    mView.setVisibility(View.VISIBLE);
                    mView2.setVisibility(View.GONE);
                    //--初始化视频流
                    if (mLivePlayer!=null){
                        mLivePlayer.startPlay(flvUrl1, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                        mLivePlayer.setPlayListener(new ITXLivePlayListener() {
                            @Override
                            public void onPlayEvent(int i, Bundle bundle) {
                                // isUrl is read when the event arrives, so only the selected
                                // stream's player toggles the shared loading background.
                                if(isUrl==1){
                                    if(i==2003){
                                        rl_loadingbg.setVisibility(View.GONE);
                                    }else if(i==2007){
                                        rl_loadingbg.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            @Override
                            public void onNetStatus(Bundle bundle) {

                            }
                        });
                    }
                }else if(isUrl==2){
                    mView.setVisibility(View.GONE);
                    mView2.setVisibility(View.VISIBLE);
                    if (mLivePlayer2!=null){
                        mLivePlayer2.startPlay(flvUrl2, TXLivePlayer.PLAY_TYPE_LIVE_FLV);
                        mLivePlayer2.setPlayListener(new ITXLivePlayListener() {
                            @Override
                            public void onPlayEvent(int i, Bundle bundle) {
                                // Same guard as the first player: events from the unselected
                                // stream leave the loading background alone.
                                if(isUrl==2) {
                                    if (i == 2003) {
                                        rl_loadingbg.setVisibility(View.GONE);
                                    } else if (i == 2007) {
                                        rl_loadingbg.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            @Override
                            public void onNetStatus(Bundle bundle) {

                            }
                        });
                    }

                }

            }
        }
    }

    private void initConnWs() {
        UILApplication application = (UILApplication) getApplicationContext();
        WsManager wsManager = application.getWsManager();
        if (wsManager != null) {
            UIUtils.setLogInfo("santest","not null");
            wsBaseManager = wsManager;
            if (wsBaseManager != null) {
                wsBaseManager.setWsStatusListener(wsStatusListener);
            }
            // The room message is sent only if the socket is already connected. It carries code 1
            // and data.mid set to the room mid.
            if (wsBaseManager != null && wsBaseManager.isWsConnected()) {
                Data dataInfo = new Data();
                // Integer.parseInt throws NumberFormatException if the room mid is not a decimal
                // integer.
                dataInfo.setMid(Integer.parseInt(homeRoomItem.getRoomMid()));
                DateSend dateSend = new DateSend();
                dateSend.setCode(1);
                dateSend.setData(dataInfo);
                UIUtils.setLogInfo("tencent1", JSON.toJSONString(dateSend));
                boolean isSend1 = wsBaseManager.sendMessage(JSON.toJSONString(dateSend));
                if (!isSend1) {
                    UIUtils.setLogInfo("tencent","消息发送失败");
                }
            }
        } else {
            UIUtils.setLogInfo("santest","null");
            initBaseWsManager();
            wsBaseManager = wsManager;
            if (wsBaseManager != null) {
                wsBaseManager.setWsStatusListener(wsStatusListener);
            }
            if (wsBaseManager != null && wsBaseManager.isWsConnected()) {
                Data dataInfo = new Data();
                dataInfo.setMid(Integer.parseInt(homeRoomItem.getRoomMid()));
                DateSend dateSend = new DateSend();
                dateSend.setCode(1);
                dateSend.setData(dataInfo);
                UIUtils.setLogInfo("tencent1", JSON.toJSONString(dateSend));
                boolean isSend1 = wsBaseManager.sendMessage(JSON.toJSONString(dateSend));
                if (!isSend1) {
                    UIUtils.setLogInfo("tencent","消息发送失败");
                }
            }
        }
    }

    private void initScreenLight() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the lock stays held until it is released.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "TAG");
        wakeLock.acquire();
    }

}
