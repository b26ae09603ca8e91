package com.normelia.WaWaAndroid.activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.HomeRoomItem;
import com.normelia.WaWaAndroid.domain.RoomPlayerItem;
import com.normelia.WaWaAndroid.myview.MyCountTimer2;
import com.normelia.WaWaAndroid.myview.XCImageDanmuView;
import com.normelia.WaWaAndroid.receiver.NetworkConnectChangedReceiver;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Room screen. Both handlers are built at field init with no Looper argument, so they run on the
 * thread that creates the activity. Timer tasks post into mHander instead of touching views.
 */
public class TencentYunActivity2 extends BaseActivity implements View.OnClickListener, View.OnTouchListener,NetworkConnectChangedReceiver.NetEvevt {
	private MyCountTimer2 countTimer;
	private RoomPlayerItem currentRoomPlayer;
	private String login_uid;
	private RelativeLayout rl_start, rl_chongzhi, rl_up, rl_down, rl_left, rl_right, rl_zhua,rl_change, rl_liaotian;
	private RelativeLayout rl_luckyshow;
	private HomeRoomItem homeRoomItem;
	private boolean isPlayingGame = false,iszhua=false;
	private ImageView iv_usericon,iv_start,iv_startNum;
	private TextView tv_username,tv_daojishi,tv_jinbinum,tv_netspeed;
	private TextView tv_lucky,tv_peoplenum;
	private LinearLayout ll_machineinfo;
	private int currentLucky=0;
	private XCImageDanmuView mImageDanmuView;
	private ProgressBar pb_lucky;
	private Timer resetTimer;
	private Timer luckyDissmissTimer;
	private Dialog luckyDialog;
	private String failMsg = "遗憾，差一点就抓到了哦～";
	private boolean isPickSuccess=false,isSmash=false;
    private RelativeLayout rl_graybg;

	/*** 各种监听事件 **/
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 2001:
					// Once finish() has been called, messages are dropped so no views are updated
					// while the activity closes.
					if (isFinishing()) {
						return;
					}
					Bundle bundle = msg.getData();
					String uid = bundle.getString("uid");
					// login_uid must be set before 2001 arrives; a null value throws here. A
					// matching uid means this user is the player and gets the controls; any other
					// uid only resets the start image.
					if (login_uid.equals(uid)) {
						isPlayingGame = true;
						iszhua = true;
						rl_start.setVisibility(View.GONE);
						rl_liaotian.setVisibility(View.GONE);
						rl_chongzhi.setVisibility(View.GONE);
						rl_up.setVisibility(View.VISIBLE);
						rl_down.setVisibility(View.VISIBLE);
						rl_right.setVisibility(View.VISIBLE);
						rl_left.setVisibility(View.VISIBLE);
						rl_zhua.setVisibility(View.VISIBLE);
						tv_daojishi.setVisibility(View.VISIBLE);

						SharedPreferences sps_playtime = getSharedPreferences("sps_playtime", MODE_PRIVATE);
						// Despite its name, remainTime is the time elapsed since the start saved
						// by message 1003. A missing key defaults to now, so elapsed is 0 and the
						// else branch shows "0s" without a timer.
						long startTime = sps_playtime.getLong("starttime", System.currentTimeMillis());
						long remainTime = System.currentTimeMillis()-startTime;
						if (remainTime>0) {
							// Capping elapsed at 35000 keeps the countdown length from going
							// negative. For example, a start saved 12 s ago gives a 23000 ms
							// countdown, and 50 s ago gives 0 ms.
							if (remainTime>35000) {
								remainTime=35000;
							}
							// Cancel any running countdown first, so only one timer writes to
							// tv_daojishi.
							if (countTimer != null) {
								countTimer.cancel();
								countTimer = null;
							}
							countTimer = new MyCountTimer2(35000-remainTime, 1000, tv_daojishi,"0s") {
								@Override
								public void onFinish() {
									super.onFinish();
									if (resetTimer!=null) {
										resetTimer.cancel();
										resetTimer = null;
									}
									// When the countdown ends, wait 5 s, then post 2017 to hide
									// the countdown and call defaultGameView. Timer runs on its
									// own thread, so it only sends a message.
									resetTimer = new Timer();
									resetTimer.schedule(new TimerTask() {
										@Override
										public void run() {
											Message message = Message.obtain();
											message.what = 2017;
											mHander.sendMessage(message);
										}
									}, 5000);
								}
							};
							countTimer.start();
						}else {
							tv_daojishi.setText("0s");
						}

					} else {
						isPlayingGame = false;
						if (isSmash) {
							iv_start.setImageResource(R.drawable.tencentyun_smash);
						}else {
							iv_start.setImageResource(R.drawable.tencentyun_unstart);
						}
						if (currentRoomPlayer!=null && login_uid.equals(currentRoomPlayer.getUid()+"")) {
							if (isSmash) {
								iv_start.setImageResource(R.drawable.tencentyun_smash);
							}else {
								iv_start.setImageResource(R.drawable.tencentyun_unstart);
							}
						}
					}
					ll_machineinfo.setVisibility(View.VISIBLE);
					tv_username.setText(bundle.getString("username"));
					UIUtils.setNetImg(TencentYunActivity2.this, bundle.getString("avatar"), iv_usericon, R.drawable.default_usericon, R.drawable.default_usericon, false, true);
					break;
				case 2002:
					if (isFinishing()) {
						return;
					}
					isPlayingGame = false;
					ll_machineinfo.setVisibility(View.GONE);
					if (isSmash) {
						iv_start.setImageResource(R.drawable.tencentyun_smash);
					}else {
						iv_start.setImageResource(R.drawable.tencentyun_unstart);
					}
					break;
				case 2003:
					if (isFinishing()) {
						return;
					}
					// The lock here is the Handler instance, not the activity.
					synchronized (this) {
						Bundle bundle2 = msg.getData();
						tv_peoplenum.setText(bundle2.getInt("player_count")+" 人围观");
						List<RoomPlayerItem> lists1 = bundle2.getParcelableArrayList("lists");
						refreshRoomInfo(lists1);
					}
					break;
				case 2004:
					if (isFinishing()) {
						return;
					}
					synchronized (this) {
						Bundle bundle2 = msg.getData();
						tv_peoplenum.setText(bundle2.getInt("player_count")+" 人围观");
						List<RoomPlayerItem> lists1 = bundle2.getParcelableArrayList("lists");
						refreshRoomInfo(lists1);
					}
					break;
				case 2005:
					if (isFinishing()) {
						return;
					}
					Bundle bundle3 = msg.getData();
					UIUtils.showToast(bundle3.getString("message"));
					int code = bundle3.getInt("code");
					// Code 110002 is the only code that also calls initLittlePayStat; every other
					// code only shows the toast.
					if (code == 110002) {
						initLittlePayStat();
					}
					break;
				case 2017:
					if (isFinishing()) {
						return;
					}
					tv_daojishi.setVisibility(View.GONE);
					defaultGameView();
					break;
				case 2009:
					if (isFinishing()) {
						return;
					}
					Bundle bundle4 = msg.getData();
					ll_machineinfo.setVisibility(View.VISIBLE);
					if (isSmash) {
						iv_start.setImageResource(R.drawable.tencentyun_smash);
					}else {
						iv_start.setImageResource(R.drawable.tencentyun_unstart);
					}
					if (currentRoomPlayer!=null && login_uid.equals(currentRoomPlayer.getUid()+"")) {
						if (isSmash) {
							iv_start.setImageResource(R.drawable.tencentyun_smash);
						}else {
							iv_start.setImageResource(R.drawable.tencentyun_unstart);
						}
					}
					tv_username.setText(bundle4.getString("username"));
					UIUtils.setNetImg(TencentYunActivity2.this, bundle4.getString("avatar"), iv_usericon, R.drawable.default_usericon, R.drawable.default_usericon, false, true);
					synchronized (this) {
						List<RoomPlayerItem> list2 = bundle4.getParcelableArrayList("lists");
						refreshRoomInfo(list2);
					}
					break;
				case 2007:
					if (isFinishing()) {
						return;
					}
					isPickSuccess = false;
					initMachineLucky(true);
					Bundle bundle5 = msg.getData();
					int failtime = bundle5.getInt("waittime");
					showFailDialog(failtime, failMsg);
					startDanmu(bundle5.getString("name") + "抓了一次没有抓中，太可惜了");
					break;
				case 2008:
					if (isFinishing()) {
						return;
					}
					isPickSuccess = true;
					Bundle bundle6 = msg.getData();
					String username = bundle6.getString("name");
					String userpic = bundle6.getString("avatar");
					// homeRoomItem must be set before a 2008 message is handled.
					showSuccessDialog(homeRoomItem.getRoomName());
					mImageDanmuView.createDanmuNewImageView(TencentYunActivity2.this, "恭喜" + username + "抓到了" + homeRoomItem.getRoomName() + "了", userpic);
					TalkingDataUtil.getUserSuccessInfo(homeRoomItem.getDollId() + "_" + homeRoomItem.getRoomName(), 1);
					// A catch resets the lucky value to 0, and the label shows it out of 100.
					currentLucky = 0;
					if (pb_lucky!=null) {
						pb_lucky.setProgress(0);
						tv_lucky.setText("幸运保底值："+currentLucky+"/100");
					}
					break;
				case 2011:
					if (isFinishing()) {
						return;
					}
					isPlayingGame = true;
					startGame();
					String currentPrice;
					// When getIsDiamond is "1", the room price fields are used; otherwise the
					// diamond price fields are. The discount applies unless it equals the base
					// price or is "0". For example, price "20" with discount "15" gives 15, and
					// with discount "0" gives 20.
					if (homeRoomItem.getIsDiamond().equals("1")) {
						if (homeRoomItem.getRoomPrice().equals(homeRoomItem.getDiscountPrice()) || homeRoomItem.getDiscountPrice().equals("0")) {
							currentPrice=homeRoomItem.getRoomPrice();
						}else {
							currentPrice=homeRoomItem.getDiscountPrice();
						}
					}else {
						if (homeRoomItem.getDiamondPrice().equals(homeRoomItem.getDiamondDiscountPrice()) || homeRoomItem.getDiamondDiscountPrice().equals("0")) {
							currentPrice=homeRoomItem.getDiamondPrice();
						}else {
							currentPrice=homeRoomItem.getDiamondDiscountPrice();
						}
					}
					// currentPrice must be a decimal integer string; anything else makes parseInt
					// throw NumberFormatException.
					TalkingDataUtil.getCoinPurchaseInfo(homeRoomItem.getDollId()+"_"+homeRoomItem.getRoomName(), Integer.parseInt(currentPrice));
					break;
				case 2012:
					if (isFinishing()) {
						return;
					}
					Bundle bundle7 = msg.getData();
					startDanmu(bundle7.getString("name") + " 离开房间");
					break;
				case 2014:
					if (isFinishing()) {
						return;
					}
					Bundle bundle8 = msg.getData();
					String username2 = bundle8.getString("name");
					String userpic2 = bundle8.getString("avatar");
					bundle8.getInt("dollid");
					String dollname = bundle8.getString("dollname");
					mImageDanmuView.createDanmuNewImageView(TencentYunActivity2.this, "恭喜" + username2 + "抓到了" + dollname + "了", userpic2);
					break;
				case 2013:
					if (isFinishing()) {
						return;
					}
					Bundle bundle9 = msg.getData();
					startDanmu(bundle9.getString("name") + " 进入房间");
					break;
				case 2015:
					if(isFinishing()){
						return;
					}
					Bundle bundle10 = msg.getData();
					startDanmu(bundle10.getString("name") + "抓了一次"+homeRoomItem.getRoomName()+"没有抓中，太可惜了");
					break;
				case 2016:
					if(isFinishing()){
						return;
					}
					int coin = msg.getData().getInt("coin");
					tv_jinbinum.setText(coin+"");
					SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
					SharedPreferences.Editor editor_user = sps_userinfo.edit();
					// Same mapping as the price in 2011: the balance is stored under "coin" when
					// getIsDiamond is "1", otherwise under "diamond".
					if (homeRoomItem.getIsDiamond().equals("1")) {
						editor_user.putString("coin", coin+"");
					}else {
						editor_user.putString("diamond", coin+"");
					}
					editor_user.apply();
					break;
				case 2018:
					// This case has no isFinishing guard. It stops the pending auto-dismiss and
					// then hides the lucky view only if it is visible.
					if (luckyDissmissTimer!=null) {
						luckyDissmissTimer.cancel();
					}
					if (rl_luckyshow.getVisibility()==View.VISIBLE) {
						dissmissLuckyView();
					}
					break;
				case 2019:
					if (tv_netspeed!=null) {
						// msg.obj must be non-null, since toString is called on it.
						tv_netspeed.setText(""+msg.obj.toString());
					}
					break;
			}

		};
	};

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1002:
					iv_startNum.setImageResource(R.drawable.video_num1);
					break;
				case 1003:
                    rl_graybg.setVisibility(View.GONE);
					rl_up.setVisibility(View.VISIBLE);
					rl_down.setVisibility(View.VISIBLE);
					rl_right.setVisibility(View.VISIBLE);
					rl_left.setVisibility(View.VISIBLE);
					rl_zhua.setVisibility(View.VISIBLE);
					tv_daojishi.setVisibility(View.VISIBLE);

					// The controls are made clickable and enabled only when this message arrives,
					// not when they are shown by 2001.
					rl_up.setClickable(true);
					rl_down.setClickable(true);
					rl_left.setClickable(true);
					rl_right.setClickable(true);
					rl_zhua.setClickable(true);
					rl_change.setClickable(true);

					rl_up.setEnabled(true);
					rl_down.setEnabled(true);
					rl_left.setEnabled(true);
					rl_right.setEnabled(true);
					rl_zhua.setEnabled(true);
					rl_change.setEnabled(true);

					// Saving the start time lets 2001 work out the elapsed time and resume the 35
					// s countdown with only the time left.
					SharedPreferences sps_playtime = getSharedPreferences("sps_playtime", MODE_PRIVATE);
					SharedPreferences.Editor editor = sps_playtime.edit();
					editor.putLong("starttime", System.currentTimeMillis());
					editor.apply();

					if (countTimer != null) {//35s倒计时
						countTimer.cancel();
						countTimer = null;
					}
					countTimer = new MyCountTimer2(35000, 1000, tv_daojishi,"0s") {
						@Override
						public void onFinish() {
							super.onFinish();
							if (resetTimer!=null) {
								resetTimer.cancel();
								resetTimer = null;
							}
							resetTimer = new Timer();
							resetTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									Message message = Message.obtain();
									message.what = 2017;
									mHander.sendMessage(message);
								}
							}, 5000);
						}
					};
					countTimer.start();

					break;
			}
		}
	};

    /**
     * 分享监听回调
     */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Both branches do the same thing: the lucky draw dialog opens after any successful
			// share, unless one is already showing.
			if (isPickSuccess) {
                if (luckyDialog==null || !luckyDialog.isShowing()) {
                    showLuckyDrawDialog();
                }
            }else{
                if (luckyDialog==null || !luckyDialog.isShowing()) {
                    showLuckyDrawDialog();
                }
            }
            // Only WeChat (1) and WeChat Moments (2) are reported; other platforms send no share
            // event.
            if (platform==SHARE_MEDIA.WEIXIN) {
                TalkingDataUtil.getShareMsg(1);
            }else if (platform==SHARE_MEDIA.WEIXIN_CIRCLE){
                TalkingDataUtil.getShareMsg(2);
            }
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {}
		@Override
		public void onCancel(SHARE_MEDIA platform) {}
	};
}
