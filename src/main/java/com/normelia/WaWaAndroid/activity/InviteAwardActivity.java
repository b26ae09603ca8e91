/*
 * Runs the invite-reward screen. It shows a web page built from the stored user's avatar, nickname
 * and uid, the uid as eight single-digit boxes, and a two-page pager of friend-joined and
 * friend-paid reward lists loaded through InviteAwardModel. onCreate reads the login token and
 * profile from SharedPreferences, builds the views, then requests the lists; onSuccess copies them
 * and builds the pager, which sorts them and hands them to fragments. EventItem messages received
 * over EventBus start a prize claim, whose success callback refreshes the stored row, or start a
 * share that snapshots the WebView to share.jpg and offers it to WEIXIN or WEIXIN_CIRCLE. Header
 * taps and swipes keep pageNum and the header styling in step.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.InviteAwardViewPagerAdapter;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.InviteFriendInItem;
import com.normelia.WaWaAndroid.domain.InviteFriendPayItem;
import com.normelia.WaWaAndroid.fragment.BaseFragment;
import com.normelia.WaWaAndroid.fragment.InviteAwardInFragment;
import com.normelia.WaWaAndroid.fragment.InviteAwardPayFragment;
import com.normelia.WaWaAndroid.model.InviteAwardModel;
import com.normelia.WaWaAndroid.model.impl.InviteAwardModelImpl;
import com.normelia.WaWaAndroid.model.listener.InviteAwardFriendPayPrizeListener;
import com.normelia.WaWaAndroid.model.listener.InviteAwardFriendPrizeListener;
import com.normelia.WaWaAndroid.model.listener.InviteAwardListListener;
import com.normelia.WaWaAndroid.myview.CustomViewPager;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：邀请有奖界面
 */

public class InviteAwardActivity extends BaseActivity implements View.OnClickListener, InviteAwardListListener, InviteAwardFriendPrizeListener, InviteAwardFriendPayPrizeListener {
    /**
     * Shows the invite page loaded in initView, and is also the view that getSnapshot renders into
     * the shared image.
     */
    @BindView(R.id.inviteaward_wv_web)
    WebView webView;
    @BindView(R.id.inviteaward_vp_viewpager)
    CustomViewPager viewPager;
    @BindView(R.id.inviteaward_appbar)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.inviteaward_iv_back)
    ImageView iv_back;
    @BindView(R.id.inviteaward_tv_inputcode)
    TextView tv_inputcode;
    @BindView(R.id.inviteaward_rl_friendin)
    RelativeLayout rl_friendIn;
    @BindView(R.id.inviteaward_rl_friendpay)
    RelativeLayout rl_friendPay;
    @BindView(R.id.inviteaward_tv_friendinname)
    TextView tv_friendInTitle;
    @BindView(R.id.inviteaward_tv_friendpayname)
    TextView tv_friendPayTitle;
    /**
     * tv_num1 to tv_num8 each hold one character of the zero-padded uid, filled left to right in
     * initView.
     */
    @BindView(R.id.inviteaward_tv_num1)
    TextView tv_num1;
    @BindView(R.id.inviteaward_tv_num2)
    TextView tv_num2;
    @BindView(R.id.inviteaward_tv_num3)
    TextView tv_num3;
    @BindView(R.id.inviteaward_tv_num4)
    TextView tv_num4;
    @BindView(R.id.inviteaward_tv_num5)
    TextView tv_num5;
    @BindView(R.id.inviteaward_tv_num6)
    TextView tv_num6;
    @BindView(R.id.inviteaward_tv_num7)
    TextView tv_num7;
    @BindView(R.id.inviteaward_tv_num8)
    TextView tv_num8;

    /**
     * Comes from the "userinfo" preferences with "0" as the default, so a user with no stored uid
     * shows 00000000; initView parses it as a long and also URL-encodes it into the page address.
     */
    private String uid;
    private String nickName;
    private String headFile;
    /**
     * Read once in onCreate from the "wwj_login" preferences, defaulting to an empty string, and
     * sent as "userToken" in every request this screen makes.
     */
    private String userToken;


    /**
     * Built anew on each setMyViewPager call; the two fragment fields stay null until the first
     * list response arrives, which the prize callbacks check for.
     */
    private List<Fragment> fragLists;
    private BaseFragment fragment_friendIn;
    private BaseFragment fragment_friendPay;
    /**
     * Tracks the shown page as 1 for the friend-joined list and 2 for the friend-paid list;
     * onClick uses it to skip work when the tapped header is already current.
     */
    private int pageNum = 1;
    private InviteAwardModel inviteAwardModel;

    //请求授权专用
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    /**
     * Owned by the activity and refilled in place by onSuccess. Because setMyViewPager sorts these
     * same lists before handing them to the fragments, a position carried by an EventItem indexes
     * the sorted order here.
     */
    private List<InviteFriendInItem> list_friendIns;
    private List<InviteFriendPayItem> list_friendPays;
    /**
     * Position of the row whose claim is in flight, saved when the request is sent and read back
     * when the success callback arrives.
     */
    private int friendPrizePos;
    private int friendPayPrizePos;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView: enableSlowWholeDocumentDraw only takes effect if it is
        // called before any WebView is created, and without it getSnapshot would capture only the
        // visible part of the page.
        checkSdkVersion();
        setContentView(R.layout.activity_invite_award);
        unbinder = ButterKnife.bind(this);
        // Asks for write access to external storage, which getSnapshot needs to save share.jpg.
        requestPermission();
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this activity exists.
        EventBus.getDefault().register(this);


        SharedPreferences spf_user = getSharedPreferences("wwj_login", MODE_PRIVATE);
        userToken = spf_user.getString("userToken_wwj", "");

        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");
        // Created before initData, which uses the model right away; this activity is passed in as
        // the listener for every model call.
        inviteAwardModel = new InviteAwardModelImpl();

        // The lists must exist before any callback arrives, because onSuccess clears them rather
        // than replacing them.
        list_friendIns = new ArrayList<>();
        list_friendPays = new ArrayList<>();

        initView();
        initData();

    }

    private void initView() {
        initAppBarLayout();

        // Pads the uid to eight digits, so uid 1234 becomes "00001234" and the boxes read
        // 0,0,0,0,1,2,3,4.
        String string_format = String.format("%08d", Long.parseLong(uid));
        char[] chars = string_format.toCharArray();
        List<TextView> list_views = new ArrayList<>();
        list_views.add(tv_num1);
        list_views.add(tv_num2);
        list_views.add(tv_num3);
        list_views.add(tv_num4);
        list_views.add(tv_num5);
        list_views.add(tv_num6);
        list_views.add(tv_num7);
        list_views.add(tv_num8);
        // Writes one character per box in order; there are eight boxes for the eight padded
        // digits.
        for (int i = 0; i < chars.length; i++) {
            list_views.get(i).setText("" + chars[i]);
        }


        // The page needs JavaScript and DOM storage to run; zoom, saved passwords and form data
        // are turned off.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        webSettings.setAppCacheEnabled(true);

        // File access is enabled so the page can read its cached files, as the inline note says.
        webSettings.setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)

        webSettings.setBuiltInZoomControls(false);

        webView.requestFocusFromTouch();
        // Drawing cache and hidden scroll bars keep the rendered page plain for the snapshot taken
        // in getSnapshot.
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);

        try {
            // Each value is URL-encoded as UTF-8 so a nickname with spaces or non-ASCII characters
            // survives in the query string; if encoding fails, the exception is printed and no
            // page is loaded.
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");
            // The time parameter is the current time in milliseconds, so every load uses a
            // different query string.
            webView.loadUrl("https://www.invite-demo.example/web/app_download/index.html?avatar=" + useravatar + "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return true;
            }
        });


        iv_back.setOnClickListener(this);
        tv_inputcode.setOnClickListener(this);

        rl_friendIn.setOnClickListener(this);
        rl_friendPay.setOnClickListener(this);
    }


    /**
     * Makes views that appear inside the app bar animate translationY from 0 to 1, using the
     * transition's own default APPEARING duration.
     */
    private void initAppBarLayout() {

        LayoutTransition mTransition = new LayoutTransition();
        ObjectAnimator addAnimator = ObjectAnimator.ofFloat(null, "translationY", 0, 1)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
        mAppBarLayout.setLayoutTransition(mTransition);
    }


    /**
     * Loads both reward lists in one request keyed by the user token; the result arrives in
     * onSuccess. With no network, only a toast is shown and the pager stays empty.
     */
    private void initData() {
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            inviteAwardModel.getInviteAwardList(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    /**
     * Sorts both lists, wraps each one in its fragment's arguments under the key "list", and
     * installs a new adapter. It runs after every successful list load, so new fragments replace
     * any earlier ones.
     */
    private void setMyViewPager() {
        //给friendIns 排序
        Collections.sort(list_friendIns, new Comparator<InviteFriendInItem>() {
            @Override
            public int compare(InviteFriendInItem inItem, InviteFriendInItem t1) {
                return (Integer.valueOf(inItem.getId()).compareTo(Integer.valueOf(t1.getId())));
            }
        });
        //给friendPays 排序

        Collections.sort(list_friendPays, new Comparator<InviteFriendPayItem>() {
            @Override
            public int compare(InviteFriendPayItem payItem, InviteFriendPayItem t1) {
                return (Integer.valueOf(payItem.getId()).compareTo(Integer.valueOf(t1.getId())));
            }
        });

        fragment_friendIn = new InviteAwardInFragment();
        Bundle bundle = new Bundle();
        // The cast holds because onCreate created both lists as ArrayList, and the items are
        // passed as Parcelable.
        bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list_friendIns);
        fragment_friendIn.setArguments(bundle);

        fragment_friendPay = new InviteAwardPayFragment();
        Bundle bundle_friendPay = new Bundle();
        bundle_friendPay.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list_friendPays);
        fragment_friendPay.setArguments(bundle_friendPay);

        //fragments
        fragLists = new ArrayList<>();
        fragLists.add(fragment_friendIn);
        fragLists.add(fragment_friendPay);

        // Swiping is turned on here, after the data has arrived.
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(new InviteAwardViewPagerAdapter(getSupportFragmentManager(), fragLists));
        // One page on each side is kept alive, which with two pages keeps both fragments resident.
        viewPager.setOffscreenPageLimit(1);


        // Swipes go through this listener while header taps go through onClick; both set pageNum
        // and the header styling the same way, so either path leaves the same state.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the friend-joined page and sets pageNum to 1; position 1 is the
                // friend-paid page and sets pageNum to 2.
                if (position == 0) {
                    pageNum = 1;
                    rl_friendPay.setBackgroundResource(R.drawable.homefragment_top_selected_shape);
                    tv_friendPayTitle.setTextColor(Color.rgb(250, 63, 100));
                    rl_friendIn.setBackgroundResource(R.drawable.homefragment_top_default_shape);
                    tv_friendInTitle.setTextColor(Color.rgb(185, 113, 0));
                    viewPager.setCurrentItem(0);
                } else if (position == 1) {
                    pageNum = 2;
                    rl_friendIn.setBackgroundResource(R.drawable.homefragment_top_selected_shape);
                    tv_friendInTitle.setTextColor(Color.rgb(250, 63, 100));
                    rl_friendPay.setBackgroundResource(R.drawable.homefragment_top_default_shape);
                    tv_friendPayTitle.setTextColor(Color.rgb(185, 113, 0));
                    viewPager.setCurrentItem(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Dispatches on the message text: "friendin_get" and "friendpay_get" claim the reward at the
     * event's position, and "invite_share" opens the share popup. Any other message is ignored,
     * and each branch needs a network connection.
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        if (eventItem.getMsg().equals("friendin_get")) {
            //判断网络
            if (UIUtils.isNetworkAvailable()) {
                // Saved before the request so onFriendPrizeSuccess knows which row to refresh; a
                // second claim sent before the first returns replaces the saved value.
                friendPrizePos = eventItem.getPos();
                Map<String, Object> map = new HashMap<>();
                map.put("userToken", userToken);
                // The request's "tid" is the id of the row at the event's position in the sorted
                // list.
                map.put("tid", list_friendIns.get(eventItem.getPos()).getId());
                inviteAwardModel.getFriendPrize(map, this);

            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        } else if (eventItem.getMsg().equals("friendpay_get")) {
            //判断网络
            if (UIUtils.isNetworkAvailable()) {
                // Stored for onFriendPayPrizeSuccess in the same way as friendPrizePos.
                friendPayPrizePos = eventItem.getPos();
                //领取朋友充值领奖
                Map<String, Object> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("tid", list_friendPays.get(eventItem.getPos()).getId());
                inviteAwardModel.getFriendPayPrize(map, this);
            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        } else if (eventItem.getMsg().equals("invite_share")) {
            //判断网络
            if (UIUtils.isNetworkAvailable()) {

                // Runs first and synchronously, so share.jpg is written or removed before either
                // share button can be pressed.
                getSnapshot();

                View view = LayoutInflater.from(this).inflate(R.layout.about_share_dialog, null);
                ImageView iv_weixin = (ImageView) view.findViewById(R.id.aboutus_share_weixin);
                ImageView iv_weixincicrle = (ImageView) view.findViewById(R.id.aboutus_share_circle);
                TextView tv_outside = (TextView) view.findViewById(R.id.aboutus_share_tv_outside);

                // The popup fills the screen and takes focus, so it receives key and touch events
                // itself.
                final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, true);// 創建PopupWindow實例
                // 使其聚集 要想监听菜单里控件的事件就必须要调用此方法
                popupWindow.setTouchable(true);
                // Returning false lets every touch go through the popup's normal handling.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                // A transparent background is set because older Android versions only dismiss a
                // PopupWindow on an outside touch or back press when it has a background drawable.
                popupWindow.setBackgroundDrawable(getResources().getDrawable(
                        R.color.transparent));
                // 顯示窗口
                popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                popupWindow.setAnimationStyle(R.style.pop_anim_style);
                popupWindow.update();
                // Dims the window to 70% while the popup is open; the dismiss listener below
                // restores it to full opacity.
                darkenBackground(0.7f);

                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        darkenBackground(1f);
                    }
                });
                popupWindow.update();


                // Tapping the area outside the buttons closes the popup.
                tv_outside.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                iv_weixin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the same fixed path that getSnapshot writes to.
                        String fileName = Environment.getExternalStorageDirectory().getPath()
                                + "/wawaji/app/share.jpg";

                        File tempFile = new File(fileName);
                        // A missing file means the snapshot failed or was deleted, so a toast is
                        // shown and the popup stays open.
                        if (tempFile.exists()) {
                            popupWindow.dismiss();
                            UMImage image = new UMImage(InviteAwardActivity.this, tempFile);
                            // The shared image also serves as its own thumbnail.
                            image.setThumb(image);
                            new ShareAction(InviteAwardActivity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                        } else {
                            UIUtils.showToast("网络连接不给力");
                        }
                    }
                });

                iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String fileName = Environment.getExternalStorageDirectory().getPath()
                                + "/wawaji/app/share.jpg";

                        File tempFile = new File(fileName);
                        if (tempFile.exists()) {
                            popupWindow.dismiss();
                            UMImage image = new UMImage(InviteAwardActivity.this, tempFile);
                            image.setThumb(image);
                            new ShareAction(InviteAwardActivity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                        } else {
                            UIUtils.showToast("网络连接不给力");
                        }

                    }
                });

            } else {
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }
        }
    }


    /**
     * On a completed share, reports code 1 for WEIXIN or 2 for WEIXIN_CIRCLE through
     * TalkingDataUtil; other platforms, errors and cancels are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                TalkingDataUtil.getShareMsg(1);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                TalkingDataUtil.getShareMsg(2);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * Lollipop is API 21, the first version with enableSlowWholeDocumentDraw; older versions skip
     * the call.
     */
    private void checkSdkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许绘制整个网页，以便截图
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    private void requestPermission() {
        // Runtime permission requests only exist above API 22, so older versions rely on the
        // manifest grant.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Only asked for when not already granted, and the request code only labels the
                // request.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * The permission result is not acted on; a refusal shows up later as a missing share.jpg when
     * a share button is pressed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * 截取webView整个页面的截图并保存到外部存储
     */
    private void getSnapshot() {

        // Measuring with UNSPECIFIED in both directions gives the page's full content size rather
        // than the visible area, and the layout call applies that size so draw renders the whole
        // document.
        webView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        // A zero width or height means nothing has rendered yet, so no bitmap is created and a
        // toast is shown instead.
        if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0) {
            // Uses ARGB_8888 at the full measured size, so a 1080 by 5000 page needs about 21.6 MB
            // of pixel memory.
            Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(),
                    webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            canvas.drawBitmap(bmp, 0, bmp.getHeight(), paint);
            // Renders the WebView into the bitmap through the canvas.
            webView.draw(canvas);
            FileOutputStream fos = null;
            try {
                File sdRoot = Environment.getExternalStorageDirectory();
                File file = new File(sdRoot + "/wawaji/app");
                // Creates the wawaji/app folder under external storage on first use so the stream
                // below can open.
                if (!file.exists() && !file.isDirectory()) {
                    file.mkdirs();
                }
                String fileName = (Environment.getExternalStorageDirectory().getPath()
                        + "/wawaji/app/share.jpg");
                fos = new FileOutputStream(fileName);
                // Writes JPEG at quality 70 and overwrites any earlier share.jpg. Any exception,
                // including a missing storage permission, is logged and any earlier share.jpg is
                // removed, so the share buttons report the failure instead of sharing it.
                bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
            } catch (Exception e) {
                UIUtils.setLogInfo("eee", e.getMessage());
                new File(Environment.getExternalStorageDirectory().getPath()
                        + "/wawaji/app/share.jpg").delete();
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }


    }


    /**
     * Sets the window's alpha, so 0.7 while the popup is open and 1 when it closes, and adds
     * FLAG_DIM_BEHIND before applying the changed attributes.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow()
                .getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the WebView's child views and destroys it so its resources are freed with the
        // activity.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Frees the share library's hold on this activity, then ends the EventBus registration
        // made in onCreate, then unbinds the views bound in onCreate.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.inviteaward_iv_back:
                onBackPressed();
                break;
            // Opens InputInviteActivity with isclip false and an empty clipmsg, so that screen
            // starts without clipboard content.
            case R.id.inviteaward_tv_inputcode:
                //判断网络
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_inputcode = new Intent(this, InputInviteActivity.class);
                    intent_inputcode.putExtra("isclip", false);
                    intent_inputcode.putExtra("clipmsg", "");
                    startActivity(intent_inputcode);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.inviteaward_rl_friendin:
                //判断网络
                if (UIUtils.isNetworkAvailable()) {
                    // The pageNum guard skips restyling and paging when the tapped header is
                    // already current, and setCurrentItem then also fires onPageSelected, which
                    // applies the same state again.
                    if (pageNum != 1) {
                        pageNum = 1;
                        rl_friendPay.setBackgroundResource(R.drawable.homefragment_top_selected_shape);
                        tv_friendPayTitle.setTextColor(Color.rgb(250, 63, 100));
                        rl_friendIn.setBackgroundResource(R.drawable.homefragment_top_default_shape);
                        tv_friendInTitle.setTextColor(Color.rgb(185, 113, 0));
                        viewPager.setCurrentItem(0);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.inviteaward_rl_friendpay:
                //判断网络
                if (UIUtils.isNetworkAvailable()) {
                    if (pageNum != 2) {
                        pageNum = 2;
                        rl_friendIn.setBackgroundResource(R.drawable.homefragment_top_selected_shape);
                        tv_friendInTitle.setTextColor(Color.rgb(250, 63, 100));
                        rl_friendPay.setBackgroundResource(R.drawable.homefragment_top_default_shape);
                        tv_friendPayTitle.setTextColor(Color.rgb(185, 113, 0));
                        viewPager.setCurrentItem(1);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the model's results into the activity's own lists, keeping the same list objects that
     * later fragments receive, then rebuilds the pager. An empty result gives empty pages.
     */
    @Override
    public void onSuccess(List<InviteFriendInItem> list_ins, List<InviteFriendPayItem> list_pays) {
        list_friendIns.clear();
        for (InviteFriendInItem item : list_ins) {
            list_friendIns.add(item);
        }
        list_friendPays.clear();
        for (InviteFriendPayItem item : list_pays) {
            list_friendPays.add(item);
        }
        setMyViewPager();
    }

    @Override
    public void onFriendPrizeSuccess() {
        UIUtils.showToast("领取成功");
        // The null check covers a success callback that arrives before any list has loaded;
        // otherwise the friend-joined fragment refreshes the row saved in friendPrizePos.
        if (fragment_friendIn != null) {
            ((InviteAwardInFragment) fragment_friendIn).setRefreshList(friendPrizePos);
        }
    }

    @Override
    public void onFriendPayPrizeSuccess() {
        UIUtils.showToast("领取成功");
        // Same pattern for the friend-paid fragment, using the position saved in
        // friendPayPrizePos.
        if (fragment_friendPay != null) {
            ((InviteAwardPayFragment) fragment_friendPay).setRefreshList(friendPayPrizePos);
        }
    }
}
