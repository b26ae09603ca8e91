package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.DateSend;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.RoomPlayerItem;
import com.normelia.WaWaAndroid.myview.MyCountTimer2;
import com.normelia.WaWaAndroid.myview.MyDialogCountTimer;
import com.normelia.WaWaAndroid.myview.XCDanmuView;
import com.normelia.WaWaAndroid.myview.XCImageDanmuView;
import com.normelia.WaWaAndroid.receiver.LockScreenBroadcastReceiver;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.service.MusicService;
import com.normelia.WaWaAndroid.utils.NetWorkSpeedUtils;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.google.gson.Gson;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Timer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Room screen with two Tencent live players and views, a web view used for share snapshots, and
 * several timers and receivers; everything started here is torn down in onDestroy.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener,NetworkConnectChangedReceiver.NetEvevt {

	private TXCloudVideoView mView;
    private TXCloudVideoView mView2;
    private TXLivePlayer mLivePlayer;
    private TXLivePlayer mLivePlayer2;
    private NetworkConnectChangedReceiver mNetworkChangeListener;
	private ImageView iv_waituser1,iv_waituser2,iv_waituser3,iv_waituser4,iv_waituser5;

    private TextView tv_pay_diamonds, tv_pay_minecoin, tv_jinbinum;
    private HomeRoomItem homeRoomItem;

    private ImageView iv_firstpay;

    private WebView webView;
    private MyCountTimer2 countTimer;
    private MyDialogCountTimer countTimer_fail;
    private XCDanmuView mDanmuView;
    private XCImageDanmuView mImageDanmuView;
    private PopupWindow toolPopupWindow;
    LockScreenBroadcastReceiver lockScreenBroadcastReceiver;
    private PowerManager.WakeLock wakeLock;
    private NetWorkSpeedUtils netWorkSpeedUtils;
    private Timer resetTimer;
    private RelativeLayout rl_luckyshow;

    /**
     * Static so it can be reached without an activity reference; onDestroy nulls it so the
     * finished activity is not kept alive through it.
     */
    public static NetworkConnectChangedReceiver.NetEvevt evevt;
    private Dialog luckyDialog;
    private boolean isActive=true;
    private Timer luckyDissmissTimer;

    /**
     * 刷新游戏房间内的信息
     */
    private void refreshRoomInfo(List<RoomPlayerItem> games) {
        // Locks on the activity so two refreshes cannot interleave their visibility changes.
        // Nothing is drawn once the activity is finishing.
        synchronized (this){
            if (isFinishing()) {
                return;
            } else {
                //根据传入的容器大小 显示隐藏对应的元素 并且刷新含有头像的icon
                if (games.size() == 1) {
                    iv_waituser1.setVisibility(View.VISIBLE);
                    iv_waituser2.setVisibility(View.INVISIBLE);
                    iv_waituser3.setVisibility(View.INVISIBLE);
                    iv_waituser4.setVisibility(View.INVISIBLE);
                    iv_waituser5.setVisibility(View.INVISIBLE);

                    UIUtils.setNetImgDontAnimCicrle(this, games.get(0).getAvatar(), iv_waituser1, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                } else if (games.size() == 2) {
                    iv_waituser1.setVisibility(View.VISIBLE);
                    iv_waituser2.setVisibility(View.VISIBLE);
                    iv_waituser3.setVisibility(View.INVISIBLE);
                    iv_waituser4.setVisibility(View.INVISIBLE);
                    iv_waituser5.setVisibility(View.INVISIBLE);

                    UIUtils.setNetImgDontAnimCicrle(this, games.get(0).getAvatar(), iv_waituser1, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(1).getAvatar(), iv_waituser2, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                } else if (games.size() == 3) {
                    iv_waituser1.setVisibility(View.VISIBLE);
                    iv_waituser2.setVisibility(View.VISIBLE);
                    iv_waituser3.setVisibility(View.VISIBLE);
                    iv_waituser4.setVisibility(View.INVISIBLE);
                    iv_waituser5.setVisibility(View.INVISIBLE);

                    UIUtils.setNetImgDontAnimCicrle(this, games.get(0).getAvatar(), iv_waituser1, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(1).getAvatar(), iv_waituser2, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(2).getAvatar(), iv_waituser3, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                } else if (games.size() == 4) {
                    iv_waituser1.setVisibility(View.VISIBLE);
                    iv_waituser2.setVisibility(View.VISIBLE);
                    iv_waituser3.setVisibility(View.VISIBLE);
                    iv_waituser4.setVisibility(View.VISIBLE);
                    iv_waituser5.setVisibility(View.INVISIBLE);

                    UIUtils.setNetImgDontAnimCicrle(this, games.get(0).getAvatar(), iv_waituser1, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(1).getAvatar(), iv_waituser2, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(2).getAvatar(), iv_waituser3, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(3).getAvatar(), iv_waituser4, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                } else if (games.size() >= 5) {
                    iv_waituser1.setVisibility(View.VISIBLE);
                    iv_waituser2.setVisibility(View.VISIBLE);
                    iv_waituser3.setVisibility(View.VISIBLE);
                    iv_waituser4.setVisibility(View.VISIBLE);
                    iv_waituser5.setVisibility(View.VISIBLE);

                    UIUtils.setNetImgDontAnimCicrle(this, games.get(0).getAvatar(), iv_waituser1, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(1).getAvatar(), iv_waituser2, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(2).getAvatar(), iv_waituser3, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(3).getAvatar(), iv_waituser4, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);
                    UIUtils.setNetImgDontAnimCicrle(this, games.get(4).getAvatar(), iv_waituser5, R.drawable.default_usericon_circ, R.drawable.default_usericon_circ);

                }
            }
        }
    }
    /**
     * 查询服务是否正在运行
     * @param servicename 服务的类名
     * @param context 上下文
     * @return 是否正在运行
     */
    private boolean isServiceRunning(String servicename, Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first 100 running services are checked, and the name must match the full class
        // name exactly.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo info : runningServices) {
            if (servicename.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 系统版本为5.0及以上时，允许绘制整个网页
     */
    private void checkSdkVersion() {
        // enableSlowWholeDocumentDraw only takes effect if called before any WebView is created,
        // so this has to run early.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    private void requestPermission() {
        int permsRequestCode = 200;
        // Runtime permission requests exist only from API 23; below that the manifest grant is
        // enough. Request code 200 comes back to onRequestPermissionsResult, which does not act on
        // it.
        if (Build.VERSION.SDK_INT > 22) {

            //判断有无权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //若果没有申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permsRequestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    private void getSnapshot() {
        //获得整个网页的宽度
        webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // 网页高和宽
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        //真实的内容宽
        int shareWidth = webView.getMeasuredWidth();
        //真实的网页高度
        int firstWebViewH = webView.getMeasuredHeight();

        // A zero width or height means the page has not laid out any content yet, and createBitmap
        // would throw on it, so the user gets a network error toast instead.
        if (shareWidth > 0 && firstWebViewH > 0) {
            Bitmap webViewBitmap = Bitmap.createBitmap(webView.getMeasuredWidth(),
                    firstWebViewH,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(webViewBitmap);
            Paint paint = new Paint();
            int firstHeight = webViewBitmap.getHeight();
            canvas.drawBitmap(webViewBitmap, 0, firstHeight, paint);
            webView.draw(canvas);
            FileOutputStream fos = null;
            try {
                //webView文件夹的路径
                File file = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");

                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }

                //保存在sd上的文件
                String picpath = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";

                fos = new FileOutputStream(picpath);
                webViewBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
            } catch (Exception e) {
                UIUtils.setLogInfo("eee", e.getMessage());
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back to the foreground, and EventBus throws if
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // The message must not be null. For diamond2coin, pos holds the diamond count and hint the
        // coin text.
        if (eventItem.getMsg().equals("diamond2coin")) {
            if (tv_pay_diamonds!=null){
                tv_pay_diamonds.setText(eventItem.getPos() + "");
            }
            if (tv_pay_minecoin!=null){
                tv_pay_minecoin.setText(eventItem.getHint());
            }
            // homeRoomItem must already be set. Rooms with isDiamond "0" show the diamond count,
            // all others the coin text.
            if (homeRoomItem.getIsDiamond().equals("0")) {
                tv_jinbinum.setText(eventItem.getPos() + "");
            } else {
                tv_jinbinum.setText(eventItem.getHint());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive starts true and is cleared only in onStop, so music is restarted only when
        // returning from the background, not on the first resume.
        if (!isActive) {
            isActive=true;
            SharedPreferences spsMusic = getSharedPreferences("sps_music", 0);
            int music_state = spsMusic.getInt("music_state", 0);
            // A music_state of 0, also the default when unset, means background music is wanted.
            if (music_state == 0) {
                Intent intent_service = new Intent(this, MusicService.class);
                startService(intent_service);
            }
        }
        if (mView != null) {
            mView.onResume();
        }

        if (mView2 != null) {
            mView2.onResume();
        }

        //      设置首充图标是否显示
        SharedPreferences sps = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String ispay = sps.getString("ispay", "0");
        if (iv_firstpay!=null){
            if (ispay.equals("0")) {
                iv_firstpay.setVisibility(View.VISIBLE);
            } else {
                iv_firstpay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells onResume that the screen was stopped and music must be restarted.
        isActive=false;

        SharedPreferences spsMusic = getSharedPreferences("sps_music", 0);
        int music_state = spsMusic.getInt("music_state", 0);
        if (music_state == 0) {
            Intent intent_service = new Intent(this, MusicService.class);
            stopService(intent_service);
        }
        // 此处在stop时仅暂停视频
        if (mView != null) {
            mView.onPause();
        }
        if (mView2 != null) {
            mView2.onPause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏福利view
        if (luckyDissmissTimer != null) {
            luckyDissmissTimer.cancel();
        }
        if (rl_luckyshow.getVisibility() == View.VISIBLE) {
            dissmissLuckyView();
        }

        if (luckyDialog!=null&&luckyDialog.isShowing()){
            luckyDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (wsStatusListener!=null){
            wsStatusListener=null;
        }

        if (mHander != null) {
            // Passing null removes every pending message and callback, so none runs against the
            // destroyed activity.
            mHander.removeCallbacksAndMessages(null);
        }

        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }



        UMShareAPI.get(this).release();

        if (evevt != null) {
            evevt = null;
        }
        //销毁计时的timer
        if (resetTimer != null) {
            resetTimer.cancel();
            resetTimer = null;

        }

        if (mLivePlayer != null) {
            mLivePlayer.stopRecord();
            // The listener is cleared before stopping so no play events arrive during teardown.
            // Players stop before their views are destroyed.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
            mLivePlayer = null;
        }

        if (mLivePlayer2 != null) {
            mLivePlayer2.stopRecord();
            mLivePlayer2.setPlayListener(null);
            mLivePlayer2.stopPlay(true);
            mLivePlayer2 = null;
        }
        // 视频组件不再使用时需要销毁
        if (mView != null) {
            mView.onDestroy();
            mView = null;
        }
        // 视频组件不再使用时需要销毁
        if (mView2 != null) {
            mView2.onDestroy();
            mView2 = null;
        }


        // Both receivers must have been registered earlier; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(lockScreenBroadcastReceiver);

        unregisterReceiver(mNetworkChangeListener);

        if (countTimer != null) {
            countTimer.cancel();
        }
        if (countTimer_fail!=null){
            countTimer_fail.cancel();
        }

        // Both danmu views must be initialised; they are stopped only while running.
        if (mDanmuView.isWorking()) {
            mDanmuView.stop();
        }
        if (mImageDanmuView.isWorking()) {
            mImageDanmuView.stop();
        }

        if (toolPopupWindow != null) {
            toolPopupWindow.dismiss();
        }

        if (wakeLock != null) {
            wakeLock.release();
        }

        // Child views are removed before destroy so the web view is emptied first.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        if (netWorkSpeedUtils != null) {
            netWorkSpeedUtils.cancelTimer();
        }

        EventBus.getDefault().unregister(this);

    }

    private void sendSocketMessage(int sendcode){
        // Nothing is sent while there is no socket manager. A failed send is only logged, not
        // retried.
        if (wsBaseManager!=null){
            DateSend dateSend=new DateSend();
            dateSend.setCode(sendcode);
            Gson gson=new Gson();
            gson.toJson(dateSend);
            UIUtils.setLogInfo("tencent"+sendcode,gson.toJson(dateSend));
            boolean isSend=wsBaseManager.sendMessage(gson.toJson(dateSend));
            if (!isSend){
                UIUtils.setLogInfo("tencent","消息发送失败");
            }
        }
    }

    private void sendSocketMessage(int sendcode,String eid){
        if (wsBaseManager!=null){
            DateSend dateSend=new DateSend();
            dateSend.setCode(sendcode);
            // eid must be a decimal integer; Integer.parseInt throws NumberFormatException
            // otherwise, for example on "12a".
            dateSend.setV_id(Integer.parseInt(eid));
            Gson gson=new Gson();
            gson.toJson(dateSend);
            UIUtils.setLogInfo("tencent"+sendcode,gson.toJson(dateSend));
            boolean isSend=wsBaseManager.sendMessage(gson.toJson(dateSend));
            if (!isSend){
                UIUtils.setLogInfo("tencent","消息发送失败");
            }
        }
    }

}
