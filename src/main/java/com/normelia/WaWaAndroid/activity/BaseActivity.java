/*
 * Base activity that opens a WebSocket through WsManager, logs in over it and keeps it alive with
 * heartbeats. On each open, a code-101 message is sent with tokens read from the "wwj_login"
 * preferences, then a Timer sends code-102 every 5 seconds. The manager is also stored on
 * UILApplication. onResume restarts the heartbeat against that shared manager, and
 * sendSocketMessage falls back to it. onPause and onDestroy cancel the timer, and onPause sets
 * heartBeatPaused so that a reconnect while paused does not restart it.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.normelia.WaWaAndroid.domain.DateSend;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.normelia.WaWaAndroid.wsmanager.WsManager;
import com.normelia.WaWaAndroid.wsmanager.listener.WsStatusListener;
import com.google.gson.Gson;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

public class BaseActivity extends AppCompatActivity {
    /**
     * Null until initBaseWsManager runs; that method also stores the same instance on the
     * application.
     */
    public WsManager wsBaseManager;
    private String userinfoToken_php,avatar_php;
    /**
     * At most one live timer. onOpen and onResume replace it, onPause and onDestroy cancel and
     * null it, and the close and failure callbacks cancel it.
     */
    private Timer heartBeatTimer;
    /**
     * Volatile so a write from the lifecycle methods is seen by whatever thread runs the onOpen
     * callback.
     */
    private volatile boolean heartBeatPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     初始化WebSocket
     */
    public void initBaseWsManager(){
        // Stops and drops any earlier manager so that repeated calls do not leave two connections
        // open.
        if(wsBaseManager!=null){
            wsBaseManager.stopConnect();
            wsBaseManager=null;
        }

        // OkHttp sends its own pings every 15 seconds, separate from the code-102 heartbeat that
        // onOpen schedules.
        wsBaseManager = new WsManager.Builder(getBaseContext())
                .client(
                        new OkHttpClient().newBuilder()
                                .pingInterval(15, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .build())
                .needReconnect(true)//自动重连
                .wsUrl("wss://api.app.example:8899/game")
                .build();

        // Attached before startConnect so the listener is in place for the first onOpen.
        wsBaseManager.setWsStatusListener(wsBaseStatusListener);
        wsBaseManager.startConnect();

        // Published so that onResume and sendSocketMessage in any BaseActivity can reach this
        // connection.
        UILApplication application= (UILApplication)getApplicationContext();
        application.setWsManager(wsBaseManager);

        UIUtils.setLogInfo("santest","tabinit   "+wsBaseManager.isWsConnected());

    }

    public  WsStatusListener wsBaseStatusListener =new WsStatusListener(){

        @Override
        public void onOpen(Response response) {
            super.onOpen(response);
            UIUtils.setLogInfo("BaseWsManager","conn");

            //连上后，立即发送登录信息
            SharedPreferences sps_login=getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
            // phpToken comes from key "userToken_wwj" and avatarInfo from key "userinfoToken". A
            // missing key yields an empty string and is still sent.
            userinfoToken_php=sps_login.getString("userToken_wwj","");
            avatar_php=sps_login.getString("userinfoToken", "");

            DateSend dateSend1=new DateSend();
            dateSend1.setCode(101);
            dateSend1.setPhpToken(userinfoToken_php);
            dateSend1.setAvatarInfo(avatar_php);

            UIUtils.setLogInfo("BaseWsManager101", "send code 101");

            // Sends only while connected. A failed send is logged and not retried.
            if(wsBaseManager!=null&&wsBaseManager.isWsConnected()){
                boolean isSend=wsBaseManager.sendMessage(JSON.toJSONString(dateSend1));
                if(!isSend){
                    UIUtils.setLogInfo("BaseWsManager101","\u6d88\u606f\u53d1\u9001\u5931\u8d25");
                }
            }

            //启动发送心跳计时器
            if(heartBeatPaused){
                // While paused, a reconnect must not start heartbeats; onResume starts them again.
                return;
            }
            // Cancels any earlier timer so that repeated reconnects do not stack several heartbeat
            // timers.
            if(heartBeatTimer!=null){
                heartBeatTimer.cancel();
                heartBeatTimer=null;
            }

            heartBeatTimer=new Timer();
            // The first beat comes after 5000 ms, then one every 5000 ms.
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Skips the beat once onPause or onDestroy has cleared the field.
                    if(heartBeatTimer!=null) {
                        if(wsBaseManager!=null&&wsBaseManager.isWsConnected()){

                            sendSocketMessage(102);

                            // pauseTime is the time in milliseconds since the stored "hearttime".
                            // With no stored value, the default of "now" gives about 0, so the 45
                            // 000 ms test fails. A value stored 50 000 ms ago would pass it.
                            SharedPreferences sps_heart=getSharedPreferences("sps_heart", Context.MODE_PRIVATE);
                            long backHeartTime=sps_heart.getLong("hearttime", System.currentTimeMillis());
                            long pauseTime=System.currentTimeMillis()-backHeartTime;
                            if(pauseTime>45*1000){
                            }
                        }
                    }
                }

            },5000,5000);

        }

        @Override
        public void onMessage(String text) {
            super.onMessage(text);
            UIUtils.setLogInfo("BaseWsManager","onMessage : "+text);

        }

        @Override
        public void onClosing(int code, String reason) {
            super.onClosing(code, reason);
            UIUtils.setLogInfo("BaseWsManager","onClosing");
            // The closing, closed and failure callbacks all cancel the timer so that heartbeats
            // stop on a dead socket. The field is left set, and the next onOpen replaces it.
            if(heartBeatTimer!=null){
                heartBeatTimer.cancel();
            }
        }

        @Override
        public void onClosed(int code, String reason) {
            super.onClosed(code, reason);
            UIUtils.setLogInfo("BaseWsManager","onClosed");
            if(heartBeatTimer!=null){
                heartBeatTimer.cancel();
            }
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            super.onFailure(t, response);
            UIUtils.setLogInfo("BaseWsManager","onFailure");
            if(heartBeatTimer!=null) {
                heartBeatTimer.cancel();
            }
        }
    };

    /**
     发消息给服务器
     */
    private void sendSocketMessage(int sendcode){
        //发消息时，先判断socket管理器是否存在（本页没有自己的管理器时用应用共享的）
        WsManager wsBaseManager=this.wsBaseManager!=null?this.wsBaseManager:((UILApplication)getApplicationContext()).getWsManager();
        // With neither this activity's manager nor the application's, nothing is sent. Only the
        // code is set on DateSend before Gson serialises it.
        if(wsBaseManager!=null){
            DateSend dateSend=new DateSend();
            dateSend.setCode(sendcode);
            Gson gson=new Gson();
            gson.toJson(dateSend);
            UIUtils.setLogInfo("BaseWsManager"+sendcode, gson.toJson(dateSend));
            boolean isSend=wsBaseManager.sendMessage( gson.toJson(dateSend));
            if(!isSend){
                UIUtils.setLogInfo("BaseWsManager","\u6d88\u606f\u53d1\u9001\u5931\u8d25");
            }

        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so that a later onOpen may start the heartbeat again.
        heartBeatPaused=false;
        //重新开始时启动心跳计时器，连接上后每次都发送心跳
        UILApplication application= (UILApplication)getApplicationContext();
        // Uses the application's manager, so an activity that never called initBaseWsManager still
        // sends heartbeats on the shared connection. With no manager, no timer is started.
        final WsManager manager=application.getWsManager();
        if(manager!=null){
            //启动发送心跳计时器
            if(heartBeatTimer!=null){
                heartBeatTimer.cancel();
                heartBeatTimer=null;
            }

            heartBeatTimer=new Timer();
            heartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if(heartBeatTimer!=null) {
                        // Checks the manager captured at resume time, not the field.
                        if(manager!=null&&manager.isWsConnected()){

                            sendSocketMessage(102);

                            SharedPreferences sps_heart=getSharedPreferences("sps_heart", Context.MODE_PRIVATE);
                            long backHeartTime=sps_heart.getLong("hearttime", System.currentTimeMillis());
                            long pauseTime=System.currentTimeMillis()-backHeartTime;
                            if(pauseTime>45*1000){
                            }
                        }
                    }
                }

            },5000,5000);
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set before cancelling so that an onOpen arriving after pause does not start a new timer.
        heartBeatPaused=true;
        if(heartBeatTimer!=null){
            heartBeatTimer.cancel();
            heartBeatTimer=null;
            UIUtils.setLogInfo("BaseWsManager","heartBeatTimer CANCEL && NULL");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same cleanup as onPause, for an activity destroyed without a preceding onPause having
        // cleared the timer.
        if(heartBeatTimer!=null){
            heartBeatTimer.cancel();
            heartBeatTimer=null;
            UIUtils.setLogInfo("BaseWsManager","heartBeatTimer CANCEL && NULL");
        }

    }
}
