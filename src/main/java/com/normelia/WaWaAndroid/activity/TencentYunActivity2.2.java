package com.normelia.WaWaAndroid.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.RoomPlayerItem;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.normelia.WaWaAndroid.wsmanager.listener.WsStatusListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import okhttp3.Response;

import okio.ByteString;
import org.greenrobot.eventbus.EventBus;

/**
 * Room screen that turns websocket broadcasts into Message what codes on mHander and keeps the
 * waiting-player list and current player in step with them.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener, NetworkConnectChangedReceiver.NetEvevt {

    private HomeRoomItem homeRoomItem;//首页房间信息
    private String login_uid;

    private String TAG = "TencentYunActivity2";
    private RoomPlayerItem currentRoomPlayer;

    private WsStatusListener wsStatusListener = new WsStatusListener() {
        @Override
        public void onOpen(Response response) {
            // Even after open, a missing or disconnected manager is reported to the user as a
            // server connection error.
            if (wsBaseManager == null || !wsBaseManager.isWsConnected()) {
                UIUtils.showToast("连接服务器异常");
            }
        }

        @Override
        public void onMessage(String message) {
            // The heartbeat (code 11006) arrives often, so messages containing that text are not
            // logged. This is a substring test, so any message with "11006" anywhere in it is also
            // left unlogged.
            if (!message.contains("11006")) {
                UIUtils.setLogInfo(TAG, String.format("Got string message! %s", message));
            }
            try {
                JSONObject jsonObject_message = JSON.parseObject(message);
                int code = jsonObject_message.getIntValue("code");
                // A missing code reads as 0 and matches no branch, so the message is ignored.
                if (code == 11001) {//错误码

                    int err_code = jsonObject_message.getIntValue("err_code");
                    //匹配已知错误码
                    for (Map.Entry<Integer, String> entry : ConstantUtil.ERRCODE_MAPS.entrySet()) {
                        int key = entry.getKey();
                        if (key == err_code) {
                            Message message_11001 = Message.obtain();
                            message_11001.what = 2005;
                            Bundle bundle = new Bundle();
                            bundle.putInt("code", err_code);
                            bundle.putString("message", entry.getValue());
                            message_11001.setData(bundle);
                            mHander.sendMessage(message_11001);
                        }
                    }
                } else if (code == 11002) {//抓取广播

                    JSONObject jsonObject_player = jsonObject_message.getJSONObject("player");
                    // Only 0 counts as a miss. Any other value, including a missing field, takes
                    // the hit branch.
                    int hit = jsonObject_message.getIntValue("hit");//是否命中 0未命中 1命中
                    int waittime = jsonObject_message.getIntValue("waiting");//下一次抓取等待时间(秒数)

                    if (jsonObject_player != null) {
                        int uid = jsonObject_player.getIntValue("uid");//id
                        // login_uid must hold a decimal integer. A null or non-numeric value
                        // throws here, and the outer catch drops the broadcast.
                        if (Integer.parseInt(login_uid) == uid) {//如果是自己
                            if (hit == 0) {//未抓中
                                Message message_11002_1 = Message.obtain();
                                message_11002_1.what = 2007;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", jsonObject_player.getString("name"));
                                bundle.putInt("waittime", waittime);//下一次抓取等待时间(秒数)
                                message_11002_1.setData(bundle);
                                mHander.sendMessage(message_11002_1);
                            } else {

                                Message message_11002_2 = Message.obtain();
                                message_11002_2.what = 2008;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", jsonObject_player.getString("name"));
                                bundle.putString("avatar", jsonObject_player.getString("avatar"));//头像
                                bundle.putInt("doll_mid", jsonObject_message.getIntValue("mid"));
                                bundle.putInt("waittime", waittime);//下一次抓取等待时间(秒数)
                                message_11002_2.setData(bundle);
                                mHander.sendMessage(message_11002_2);
                            }
                        } else {//不是自己 通用更新状态
                            // Other players' results only carry the name on a miss. A hit also
                            // carries avatar, doll name and doll id.
                            if (hit == 0) {
                                Message message_11003 = Message.obtain();
                                message_11003.what = 2015;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", jsonObject_player.getString("name"));
                                message_11003.setData(bundle);
                                mHander.sendMessage(message_11003);
                            } else {
                                Message message_11003 = Message.obtain();
                                message_11003.what = 2014;
                                Bundle bundle = new Bundle();
                                bundle.putString("name", jsonObject_player.getString("name"));
                                bundle.putString("avatar", jsonObject_player.getString("avatar"));//头像
                                bundle.putString("dollname", jsonObject_message.getString("doll_name"));
                                bundle.putInt("dollid", jsonObject_message.getIntValue("doll_id"));
                                message_11003.setData(bundle);
                                mHander.sendMessage(message_11003);
                            }

                        }

                        // currentRoomPlayer is updated only after the handler messages are queued,
                        // and for every player, not just this user. The object is reused across
                        // broadcasts.
                        if (currentRoomPlayer == null) {
                            currentRoomPlayer = new RoomPlayerItem();
                        }
                        currentRoomPlayer.setClient(jsonObject_player.getString("client"));
                        currentRoomPlayer.setUid(uid);
                        currentRoomPlayer.setAvatar(jsonObject_player.getString("avatar"));
                        currentRoomPlayer.setName(jsonObject_player.getString("name"));
                    } else {
                        // A broadcast with no player clears the current player.
                        currentRoomPlayer = null;
                        UIUtils.setLogInfo("11002是否抓取", "获取用户信息失败");
                    }
                } else if (code == 11003) {
                    //有人加入游戏/离开游戏广播

                    JSONObject jsonObject_roomplayer = jsonObject_message.getJSONObject("room_player");
                    boolean leave = jsonObject_message.getBooleanValue("leave");//是否离开 true离开 false加入
                    // room_player must be present. Without it this throws and no join/leave
                    // message or list update is sent.
                    int uid = jsonObject_roomplayer.getIntValue("uid");
                    //判断是否是等待用户
                    boolean isWait = false;
                    // Scans the whole list. isWait is true if any entry has this uid.
                    for (int i = 0; i < list_roomplayer.size(); i++) {
                        if (list_roomplayer.get(i).getUid() == uid) {
                            isWait = true;
                        }
                    }
                    if (leave) {
                        //通知有人离开
                        Message message_11003 = Message.obtain();
                        message_11003.what = 2012;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", jsonObject_roomplayer.getString("name"));
                        message_11003.setData(bundle);
                        mHander.sendMessage(message_11003);
                        //删除离开的
                        if (isWait) {
                            // index ends at the last matching entry. Since isWait guarantees a
                            // match, remove never gets an out-of-range index, and only one entry
                            // is removed per leave.
                            int index = 0;
                            for (int i = 0; i < list_roomplayer.size(); i++) {
                                if (list_roomplayer.get(i).getUid() == uid) {
                                    index = i;
                                }
                            }
                            list_roomplayer.remove(index);
                        }

                    } else {
                        //添加加入的
                        Message message_110031 = Message.obtain();
                        message_110031.what = 2013;
                        Bundle bundle = new Bundle();
                        bundle.putString("name", jsonObject_roomplayer.getString("name"));
                        message_110031.setData(bundle);
                        mHander.sendMessage(message_110031);

                        // Join is skipped for a uid already waiting, so a repeated join never adds
                        // a duplicate.
                        if (!isWait) {
                            RoomPlayerItem roomPlayerItem = new RoomPlayerItem();
                            roomPlayerItem.setUid(uid);
                            roomPlayerItem.setName(jsonObject_roomplayer.getString("name"));
                            roomPlayerItem.setClient(jsonObject_roomplayer.getString("client"));
                            roomPlayerItem.setAvatar(jsonObject_roomplayer.getString("avatar"));
                            list_roomplayer.add(roomPlayerItem);
                        }

                    }
                    //更新列表
                    Message message_11003 = Message.obtain();
                    message_11003.what = 2004;
                    Bundle bundle = new Bundle();
                    // player_count is taken from the server, not from the local list size, so the
                    // two can differ.
                    bundle.putInt("player_count", jsonObject_message.getIntValue("player_count"));
                    // list_roomplayer must really be an ArrayList, or this cast throws. The same
                    // list object is handed to the handler, not a snapshot.
                    bundle.putParcelableArrayList("lists", (ArrayList<? extends Parcelable>) list_roomplayer);
                    message_11003.setData(bundle);
                    mHander.sendMessage(message_11003);

                } else if (code == 11004) {//场外信息

                    JSONObject jsonObject_player = jsonObject_message.getJSONObject("player");
                    if (jsonObject_player != null) {
                        if (currentRoomPlayer == null) {
                            currentRoomPlayer = new RoomPlayerItem();
                        }
                        currentRoomPlayer.setClient(jsonObject_player.getString("client"));
                        currentRoomPlayer.setUid(jsonObject_player.getIntValue("uid"));
                        currentRoomPlayer.setAvatar(jsonObject_player.getString("avatar"));
                        currentRoomPlayer.setName(jsonObject_player.getString("name"));

                        Message message_110041 = Message.obtain();
                        message_110041.what = 2001;
                        Bundle bundle = new Bundle();
                        // uid is sent as a String here, unlike the int uid in other messages. For
                        // example, 42 becomes "42".
                        bundle.putString("uid", jsonObject_player.getIntValue("uid") + "");
                        bundle.putString("avatar", jsonObject_player.getString("avatar"));
                        bundle.putString("username", jsonObject_player.getString("name"));
                        message_110041.setData(bundle);
                        mHander.sendMessage(message_110041);
                    } else {
                        currentRoomPlayer = null;
                        Message message_110041 = Message.obtain();
                        message_110041.what = 2002;
                        mHander.sendMessage(message_110041);
                    }
                    // Waiting count as reported by the server for this room.
                    int player_count = jsonObject_message.getIntValue("player_count");//房间等待人数
                    JSONArray jsonArray_players = jsonObject_message.getJSONArray("players");//房间等待玩家
                    // The list is cleared before the loop, so 11004 replaces the whole waiting
                    // list instead of merging. If players is missing, the list stays empty and no
                    // 2003 is sent.
                    list_roomplayer.clear();
                    for (int i = 0; i < jsonArray_players.size(); i++) {
                        JSONObject jsonObject_waitplayer = jsonArray_players.getJSONObject(i);
                        RoomPlayerItem roomPlayerItem = new RoomPlayerItem();
                        roomPlayerItem.setUid(jsonObject_waitplayer.getIntValue("uid"));
                        roomPlayerItem.setName(jsonObject_waitplayer.getString("name"));
                        roomPlayerItem.setClient(jsonObject_waitplayer.getString("client"));
                        roomPlayerItem.setAvatar(jsonObject_waitplayer.getString("avatar"));
                        list_roomplayer.add(roomPlayerItem);
                    }

                    Message message_110042 = Message.obtain();
                    message_110042.what = 2003;
                    Bundle bundle = new Bundle();
                    bundle.putInt("player_count", player_count);
                    bundle.putParcelableArrayList("lists", (ArrayList<? extends Parcelable>) list_roomplayer);
                    message_110042.setData(bundle);
                    mHander.sendMessage(message_110042);
                } else if (code == 11005) {//开始游戏广播


                    JSONObject jsonObject_player = jsonObject_message.getJSONObject("player");
                    int mid = jsonObject_message.getIntValue("mid");

                    // Start broadcasts for other rooms are only logged. getRoomMid must parse as
                    // an integer, or the message is dropped.
                    if (Integer.parseInt(homeRoomItem.getRoomMid()) == mid) {
                        if (jsonObject_player != null) {
                            int uid = jsonObject_player.getIntValue("uid");
                            // When this user starts, 2011 is sent first, and the code still falls
                            // through to update the list and send 2009.
                            if (Integer.parseInt(login_uid) == uid) {
                                Message message_11005 = Message.obtain();
                                message_11005.what = 2011;
                                mHander.sendMessage(message_11005);
                            }

                            //判断是否是等待用户
                            boolean isWait = false;
                            for (int i = 0; i < list_roomplayer.size(); i++) {
                                if (list_roomplayer.get(i).getUid() == uid) {
                                    isWait = true;
                                }
                            }
                            //添加入列表
                            if (!isWait) {
                                RoomPlayerItem roomPlayerItem = new RoomPlayerItem();
                                roomPlayerItem.setUid(uid);
                                roomPlayerItem.setName(jsonObject_player.getString("name"));
                                roomPlayerItem.setClient(jsonObject_player.getString("client"));
                                roomPlayerItem.setAvatar(jsonObject_player.getString("avatar"));
                                list_roomplayer.add(roomPlayerItem);
                            }


                            if (currentRoomPlayer == null) {
                                currentRoomPlayer = new RoomPlayerItem();
                            }
                            currentRoomPlayer.setClient(jsonObject_player.getString("client"));
                            currentRoomPlayer.setUid(uid);
                            currentRoomPlayer.setAvatar(jsonObject_player.getString("avatar"));
                            currentRoomPlayer.setName(jsonObject_player.getString("name"));
                            //通知更新
                            Message message_11005 = Message.obtain();
                            message_11005.what = 2009;
                            Bundle bundle = new Bundle();
                            bundle.putString("avatar", jsonObject_player.getString("avatar"));
                            bundle.putString("username", jsonObject_player.getString("name"));
                            bundle.putParcelableArrayList("lists", (ArrayList<? extends Parcelable>) list_roomplayer);
                            message_11005.setData(bundle);
                            mHander.sendMessage(message_11005);

                        } else {
                            currentRoomPlayer = null;
                            UIUtils.setLogInfo("11005开始结束游戏", "玩家未进入");
                        }
                    } else {
                        UIUtils.setLogInfo("11005开始结束游戏", "不是当前房间");
                    }


                } else if (code == 11006) {//心跳
                    // Only the time the last heartbeat was received is recorded, under "hearttime"
                    // in "sps_heart". apply writes it without waiting for disk.
                    long currentTime = System.currentTimeMillis();
                    SharedPreferences sps_heart = getSharedPreferences("sps_heart", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sps_heart.edit();
                    editor.putLong("hearttime", currentTime);
                    editor.apply();
                } else if (code == 11007) {//金币更新
                    int coin = jsonObject_message.getIntValue("coin");
                    Message message_11007 = Message.obtain();
                    message_11007.what = 2016;
                    Bundle bundle = new Bundle();
                    bundle.putInt("coin", coin);
                    message_11007.setData(bundle);
                    mHander.sendMessage(message_11007);
                } else if (code == 11009) {//刷新状态

                    // The room mid travels in the pos field and the status in the dollNum field of
                    // the event.
                    try {
                        EventItem eventItem = new EventItem("homevideo_refresh");
                        eventItem.setPos(jsonObject_message.getIntValue("mid"));
                        eventItem.setDollNum(jsonObject_message.getIntValue("status"));
                        EventBus.getDefault().post(eventItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                // Any parse or field error lands here and drops the rest of the message. Handler
                // messages already sent before the failure stay sent, so the screen can be partly
                // updated.
                e.printStackTrace();
            }
        }

        // Binary frames are ignored. All room traffic is handled as JSON text.
        @Override
        public void onMessage(ByteString bytes) {

        }

        @Override
        public void onReconnect() {
            UIUtils.setLogInfo(TAG, "WsManager-----onReconnect");
        }

        @Override
        public void onClosing(int code, String reason) {
            UIUtils.setLogInfo(TAG, "WsManager-----onClosing");
        }

        @Override
        public void onClosed(int code, String reason) {
            UIUtils.setLogInfo(TAG, "WsManager-----onClosed");
        }

        @Override
        public void onFailure(Throwable t, Response response) {
            UIUtils.setLogInfo(TAG, "WsManager-----onFailure");
        }
    };

    /**
     * Waiting players, kept free of duplicate uids by the join and start branches. Must be an
     * ArrayList of Parcelable items for the bundle casts.
     */
    private List<RoomPlayerItem> list_roomplayer;//房间等待玩家


    private int littlePayStat = 1;
    /**
     * 60 * 60 * 24 = 86400 seconds, one day.
     */
    private long littlePaySec = 60 * 60 * 24;


    private int currentLucky = 0;
    private int currentPickNum = 0;


    private String failMsg = "遗憾，差一点就抓到了哦～";


    private boolean isPickSuccess = false;
    private int xianshiDiscoPrice = 0;

    private int pay_pageNum = 1;
    private boolean isSmash = false;
    private int smashNum = 0;


}
