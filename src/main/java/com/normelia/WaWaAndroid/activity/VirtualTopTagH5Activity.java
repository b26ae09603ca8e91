/*
 * Shows a web page in a bridge-enabled WebView and lets that page call native screens and sharing
 * through named JS handlers. onCreate reads the page URL and title from the launching intent, the
 * login token, the user profile and the sound settings from SharedPreferences, and the cached
 * package list. initView then appends these values to the page URL as query parameters and
 * registers the handlers. Two share flows write JPEGs into one external-storage folder. One saves
 * a base64 image sent by the page as action.jpg; the other saves a snapshot of a second, hidden
 * WebView as share.jpg. The popup buttons read those files back to share them. An EventBus event
 * with message "h5pay" reloads the page, so registration in onCreate must stay paired with the
 * unregister in onDestroy.
 */
package com.normelia.WaWaAndroid.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeThemeItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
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
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own back and refresh views through the OnClickListener it implements, and sends
 * every other page action through the bridge handlers.
 */
public class VirtualTopTagH5Activity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_refresh;
    private TextView tv_title;
    private BridgeWebView webView;
    /**
     * Read from the "wwj_login" preferences with an empty-string default, then placed into the
     * page URL without URL encoding.
     */
    private String userToken;
    private String h5Url;
    private String titleName;
    private String uid;
    /**
     * Read from the "userinfo" preferences. They are URL-encoded into the share-page address in
     * initShareImg, so they must be loaded before initView runs.
     */
    private String nickName, headFile;
    /**
     * Hidden second WebView that renders the share page; getSnapshot draws it into share.jpg.
     */
    private WebView wv_imgweb;
    /**
     * Hold the inverse of the stored preference values, and are sent to the page as
     * backgroundsound and effectsound.
     */
    private int music_state,btmusic_state;
    /**
     * Packages parsed from the cached config; jsapi_callPay matches ids sent by the page against
     * this list.
     */
    private List<CommodityItem> gridViewList;
    /**
     * Passed to requestPermissions; onRequestPermissionsResult ignores it.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;
    private UMShareAPI mShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enableSlowWholeDocumentDraw only takes effect if called before any WebView is created,
        // so it runs before setContentView inflates both WebViews.
        checkSdkVersion();
        setContentView(R.layout.activity_virtual_topbarh5);
        Intent intent = getIntent();
        // The url extra becomes the base of the query string built in initView; the title extra
        // only fills the title view.
        h5Url = intent.getStringExtra("url");
        titleName = intent.getStringExtra("title");
        // Registered before the views exist; the handler only touches webView, which is assigned
        // by initView at the end of onCreate.
        EventBus.getDefault().register(this);
        SharedPreferences sps = getSharedPreferences("wwj_login", MODE_PRIVATE);
        userToken = sps.getString("userToken_wwj", "");
        mShareAPI = UMShareAPI.get(this);
        // android 6.0权限申请
        requestPermission();
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        // Defaults are "0" for uid and an empty headFile when the user info was never stored.
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");
        //读取背景音乐状态
        SharedPreferences sharedPreferences_music = getSharedPreferences("sps_music", MODE_PRIVATE);
        music_state = sharedPreferences_music.getInt("music_state", 0);
        // The stored value is inverted: 0 becomes 1 and any other value becomes 0. For example, a
        // stored 1 sends backgroundsound=0 to the page.
        if (music_state == 0) {
            music_state = 1;
        }else {
            music_state = 0;
        }
        //读取音效状态
        SharedPreferences sharedPreferences_btmusic = getSharedPreferences("sps_btmusic", MODE_PRIVATE);
        // Same inversion for the effect-sound flag: a stored 0 sends effectsound=1.
        btmusic_state = sharedPreferences_btmusic.getInt("btmusic_state", 0);
        if (btmusic_state == 0) {
            btmusic_state = 1;
        }else {
            btmusic_state = 0;
        }
        // Must run before initView so gridViewList already exists when the page calls
        // jsapi_callPay.
        initPayInfo();
        initView();
    }

    /**
     * Fills gridViewList from the JSON array cached under "diamondpay" in "sps_config". It does
     * this only when the network is available; otherwise the list stays empty and pay requests
     * from the page match nothing.
     */
    private void initPayInfo() {
        // Created before any check, so the list is non-null even on the offline and blank-cache
        // paths.
        gridViewList = new ArrayList<>();
        if (UIUtils.isNetworkAvailable()) {
            SharedPreferences sps = getSharedPreferences("sps_config", MODE_PRIVATE);
            String result = sps.getString("diamondpay", "");
            if (StringUtils.isNotBlank(result)) {
                try {
                    // fastjson's getIntValue and getDoubleValue return 0 for missing keys, so an
                    // element without "gold" yields gold 0. A parse error is printed, and any
                    // items added before it stay in the list.
                    JSONArray jsonArray_pay = JSON.parseArray(result);
                    for (int i = 0; i < jsonArray_pay.size(); i++) {
                        CommodityItem commodityItem = new CommodityItem();
                        JSONObject jsonObject_pay = jsonArray_pay.getJSONObject(i);
                        commodityItem.setTaocanId(jsonObject_pay.getIntValue("taocanId"));
                        commodityItem.setMoney(jsonObject_pay.getDoubleValue("money"));
                        commodityItem.setShowMoney(jsonObject_pay.getDoubleValue("showMoney"));
                        commodityItem.setType(jsonObject_pay.getIntValue("type"));
                        commodityItem.setInc(jsonObject_pay.getIntValue("inc"));
                        commodityItem.setGold(jsonObject_pay.getIntValue("gold"));
                        commodityItem.setInfo(jsonObject_pay.getString("info"));
                        gridViewList.add(commodityItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A blank cached value shows a toast and leaves the list empty.
                UIUtils.showToast("服务器异常");
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 接收订单支付状态，如果支付成功刷新h5页面
     */
    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // Events with any other message are ignored; reload requests the page's current URL again.
        if (eventItem.getMsg().equals("h5pay")) {
            webView.reload();
        }
    }

    private void initView() {
        this.webView = (BridgeWebView) findViewById(R.id.virtualtopbarh5_wv_web);
        this.iv_back = (ImageView) findViewById(R.id.virtualtopbarh5_iv_back);
        this.wv_imgweb = (WebView) findViewById(R.id.virtualtopbarh5_wv_imgweb);
        this.tv_refresh = (TextView) findViewById(R.id.virtualtopbarh5_tv_refresh);
        this.tv_title = (TextView) findViewById(R.id.virtualtopbarh5_tv_title);
        // The title comes straight from the intent extra.
        tv_title.setText(titleName);
        // Starts loading the share page early, so wv_imgweb has content by the time
        // jsapi_callShare takes a snapshot.
        initShareImg();
        //进行WebSettings的设置
        WebSettings webSettings = webView.getSettings();
        // 设置WebSettings的密码存储属性，当有密码类型的输入框存在时，是否保存密码
        webSettings.setSavePassword(false);
        // 设置WebView是否保存表单数据
        webSettings.setSaveFormData(false);
        // 是否支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 设置WebView是否支持使用屏幕控件或手势进行缩放
        webSettings.setSupportZoom(false);
        // 缓存模式，根据cache-control决定是否从网络上取数据
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置WebView是否使用DOM Storage API（如localStorage和SessionStorage）
        webSettings.setDomStorageEnabled(true);
        // 开启数据库存储API
        webSettings.setDatabaseEnabled(true);
        // 设置应用程序缓存API是否可用
        webSettings.setAppCacheEnabled(false);
        // 设置WebView文件访问
        webSettings.setAllowFileAccess(true);
        // 是否使用内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
// 设置WebView是否需要用户手势来播放media
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page audio or video start without a tap. The setting exists only from API 17,
            // hence the version guard.
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 是否支持<meta>标签中的viewport
        webSettings.setUseWideViewPort(true);

        // 设置默认的JS处理器
        webView.setDefaultHandler(new DefaultHandler());
        // Built by plain concatenation. With a stored music 0 and effect 5, the tail reads
        // backgroundsound=1&effectsound=0. The current millis make each load a distinct URL, tag
        // is sent empty, and version comes from getVersionName.
        String url = h5Url + "?token=" + userToken + "&time=" + System.currentTimeMillis() + "&version=" + getVersionName() + "&tag=&backgroundsound=" + music_state + "&effectsound=" + btmusic_state;
        webView.loadUrl(url);
        //JS调用android方法，按web传来的套餐id跳转支付
        webView.registerHandler("jsapi_callPay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webview", "指定Handler接收来自web的数据：" + data);
                // Compares the page's string with each package id in decimal. Data "12" matches
                // the item whose taocanId is 12. There is no break, so every matching entry starts
                // an OrderActivity, and an unmatched id does nothing.
                for (int i = 0; i < gridViewList.size(); i++) {
                    if (data.equals("" + gridViewList.get(i).getTaocanId())) {
                        Intent intent = new Intent(VirtualTopTagH5Activity.this, OrderActivity.class);
                        // Passes the whole CommodityItem plus the ish5 and intype extras. The page
                        // itself is reloaded when an EventItem with message "h5pay" arrives.
                        intent.putExtra("commodityItem", gridViewList.get(i));
                        intent.putExtra("ish5", true);
                        intent.putExtra("intype", "6");
                        startActivity(intent);
                    }
                }
            }
        });
        //JS调用android方法，跳转娃娃机
        webView.registerHandler("jsapi_callVideo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is an equipment id; a blank value is ignored without feedback.
                if (StringUtils.isNotBlank(data)) {
                    HomeEquipItem homeEquipItem = UIUtils.getHomeEquipItemByEid(VirtualTopTagH5Activity.this, data);
                    if (homeEquipItem != null) {
                        // Only equipment of type "2" opens TencentYunActivity2, after converting
                        // the item to a room item. Other types and unknown ids show the same
                        // toast.
                        if (homeEquipItem.getType().equals("2")) {
                            if (UIUtils.isNetworkAvailable()) {
                                Intent intent = new Intent(VirtualTopTagH5Activity.this, TencentYunActivity2.class);
                                intent.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(homeEquipItem));
                                startActivity(intent);
                            } else {
                                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                            }
                        } else {
                            UIUtils.showToast("娃娃机不存在");
                        }
                    } else {
                        UIUtils.showToast("娃娃机不存在");
                    }
                }
            }
        });
        //JS调用android方法，显示可以直播的主题
        webView.registerHandler("jsapi_callDiamondSubject", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is expected to be a JSON object with themeId and tagId. Parse errors
                // are only printed, with no toast.
                if (StringUtils.isNotBlank(data)) {
                    try {
                        String themeId, tagId;
                        JSONObject jsonObject_result = JSON.parseObject(data);
                        themeId = jsonObject_result.getString("themeId");
                        tagId = jsonObject_result.getString("tagId");
                        // A themeId that resolves to no theme shows a toast instead of opening
                        // SubjectInfoActivity.
                        HomeThemeItem homeThemeItem = UIUtils.getHomeThemeItemImgByThemeId(VirtualTopTagH5Activity.this, themeId);
                        if (homeThemeItem != null) {
                            Intent intent = new Intent(VirtualTopTagH5Activity.this, SubjectInfoActivity.class);
                            intent.putExtra("tagId", tagId);
                            intent.putExtra("themeItem", homeThemeItem);
                            startActivity(intent);
                        } else {
                            UIUtils.showToast("数据异常");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        //JS调用android方法，返回上一页
        webView.registerHandler("jsapi_goBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webview", "指定Handler接收来自web的数据：" + data);
                // Takes the same path as the back button in onClick.
                onBackPressed();
            }
        });
        //JS调用android方法，分享web传来的base64图片
        webView.registerHandler("jsapi_callSharePic", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webviewPic", "指定Handler接收来自web的数据：" + data);
                if (UIUtils.isNetworkAvailable()) {
                    // Drops everything up to and including the first comma, so a data-URL header
                    // is removed. For example, "header,AAAA" becomes "AAAA"; input without a comma
                    // is decoded as is.
                    if (data.contains(",")) {
                        int index = data.indexOf(",");
                        data = data.substring(index + 1);
                    }
                    // string2Image writes action.jpg; on failure no popup and no message are
                    // shown.
                    if (string2Image(data)) {
                        final View contentView = LayoutInflater.from(VirtualTopTagH5Activity.this)
                                .inflate(R.layout.about_share_dialog, null);
                        ImageView iv_weixin = (ImageView) contentView.findViewById(R.id.aboutus_share_weixin);
                        ImageView iv_weixincicrle = (ImageView) contentView.findViewById(R.id.aboutus_share_circle);
                        TextView tv_outside = (TextView) contentView.findViewById(R.id.aboutus_share_tv_outside);
                        // Full-screen, focusable popup. Its touch interceptor returns false, so
                        // touches take the normal path, and the transparent background drawable
                        // lets outside touches and back dismiss it.
                        final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setTouchable(true);
                        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });
                        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        popupWindow.setAnimationStyle(R.style.pop_anim_style);
                        popupWindow.update();
                        // Dims the whole activity window to 0.7 alpha while the popup is open; the
                        // dismiss listener restores 1.
                        darkenBackground(0.7f);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                darkenBackground(1f);
                            }
                        });
                        popupWindow.update();
                        tv_outside.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });
                        iv_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Re-checks that the file exists at tap time, because it lives on
                                // external storage; if it is missing, a toast is shown and the
                                // popup stays open.
                                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/action.jpg";
                                File file_img = new File(fileName);
                                if (file_img.exists()) {
                                    popupWindow.dismiss();
                                    UMImage image = new UMImage(VirtualTopTagH5Activity.this, file_img);
                                    // The image serves as its own thumbnail.
                                    image.setThumb(image);

                                    // The result reaches umShareListener, which only records
                                    // successful shares.
                                    new ShareAction(VirtualTopTagH5Activity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener).share();
                                } else {
                                    UIUtils.showToast("网络连接不给力");
                                }
                            }
                        });
                        iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The moments button shares the same action.jpg; only the platform
                                // constant differs.
                                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/action.jpg";
                                File file_img = new File(fileName);
                                if (file_img.exists()) {
                                    popupWindow.dismiss();
                                    UMImage image = new UMImage(VirtualTopTagH5Activity.this, file_img);
                                    image.setThumb(image);

                                    new ShareAction(VirtualTopTagH5Activity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener).share();
                                } else {
                                    UIUtils.showToast("网络连接不给力");
                                }
                            }
                        });
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
        //JS调用android方法，分享
        webView.registerHandler("jsapi_callShare", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webview", "指定Handler接收来自web的数据：" + data);
                if (UIUtils.isNetworkAvailable()) {
                    // Runs synchronously before the popup opens and overwrites share.jpg with
                    // whatever wv_imgweb has rendered so far. If the snapshot fails, the buttons
                    // still find any share.jpg left from an earlier run.
                    getSnapshot();
                    final View contentView = LayoutInflater.from(VirtualTopTagH5Activity.this)
                            .inflate(R.layout.about_share_dialog, null);
                    ImageView iv_weixin = (ImageView) contentView.findViewById(R.id.aboutus_share_weixin);
                    ImageView iv_weixincicrle = (ImageView) contentView.findViewById(R.id.aboutus_share_circle);
                    TextView tv_outside = (TextView) contentView.findViewById(R.id.aboutus_share_tv_outside);
                    final PopupWindow popupWindow = new PopupWindow(contentView,
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.setAnimationStyle(R.style.pop_anim_style);
                    popupWindow.update();
                    darkenBackground(0.7f);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            darkenBackground(1f);
                        }
                    });
                    popupWindow.update();
                    tv_outside.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    iv_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This flow reads share.jpg from getSnapshot, not the action.jpg
                            // written by string2Image.
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(VirtualTopTagH5Activity.this, file_img);
                                image.setThumb(image);

                                new ShareAction(VirtualTopTagH5Activity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener).share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });
                    iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same file as the WEIXIN button; only the platform constant differs.
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(VirtualTopTagH5Activity.this, file_img);
                                image.setThumb(image);

                                new ShareAction(VirtualTopTagH5Activity.this).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(umShareListener).share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
            }
        });
        // Both views route to onClick, which tells them apart by view id.
        iv_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    /**
     * 将base64字符转换为图片并保存
     */
    public boolean string2Image(String imgStr) {
        // Returns true only after the decoded bitmap is written as action.jpg and the stream is
        // closed. Every failure returns false.
        boolean flag = false;
        Bitmap bitmap_share = null;
        if (imgStr == null) //图像数据为空
            return flag;
        try {
            // Malformed base64 throws in Base64.decode and reaches the outer catch. Bytes that are
            // not an image make decodeByteArray return null, and the compress call then throws
            // inside the inner catch, which logs it.
            byte[] b = Base64.decode(imgStr, Base64.DEFAULT);
            bitmap_share = BitmapFactory.decodeByteArray(b, 0, b.length);
            try {
                File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                // The mkdirs result is not checked; if the folder cannot be made, the
                // FileOutputStream constructor throws and the method returns false.
                if (!appFile.exists() && !appFile.isDirectory()) {
                    appFile.mkdirs();
                }
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/action.jpg";
                // Overwrites the previous action.jpg each call, at JPEG quality 70.
                FileOutputStream fos = new FileOutputStream(fileName);
                try {
                    bitmap_share.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                } finally {
                    // Closes the stream even when compress throws.
                    fos.close();
                }
                flag = true;
                return flag;
            } catch (Exception e) {
                UIUtils.setLogInfo("base64Activity", e.getMessage());
                flag = false;
                return flag;
            }
        } catch (Exception e) {
            flag = false;
            return flag;
        }
    }

    /**
     * 获取分享图
     */
    private void initShareImg() {
        // JavaScript is enabled so the share page can render. The drawing cache and hidden
        // scrollbars prepare this view for getSnapshot.
        WebSettings webSettings = wv_imgweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);// 设置WebView是否支持使用屏幕控件或手势进行缩放
        wv_imgweb.requestFocusFromTouch();
        wv_imgweb.setDrawingCacheEnabled(true);
        wv_imgweb.setVerticalScrollBarEnabled(false); //垂直不显示
        wv_imgweb.setHorizontalScrollBarEnabled(false);//水平不显示
        wv_imgweb.setVerticalScrollbarOverlay(false);
        wv_imgweb.setHorizontalScrollbarOverlay(false);
        try {
            // Each value is UTF-8 URL-encoded so names with spaces or non-ASCII characters survive
            // in the query. If encoding throws, no page is loaded and getSnapshot later measures
            // an empty view.
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");
            // The time parameter keeps each load's address distinct.
            wv_imgweb.loadUrl("http://www.clawgame.example/web/app_download/index.html?avatar=" + useravatar +
                    "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the alpha of the entire activity window. Callers pass 0.7 when a popup opens and 1
     * on dismiss; FLAG_DIM_BEHIND is added on each call and never cleared.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void checkSdkVersion() {
        // The call exists only from API 21, and it must happen before the first WebView is
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    // Android 6.0动态权限
    private void requestPermission() {
        // Greater than LOLLIPOP_MR1 means API 23 and up, where storage permission is granted at
        // runtime.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
    }

    /**
     * Results are ignored; a denial only shows up when the image files fail to write.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // 将分享页截图保存为图片
    private void getSnapshot() {

        // UNSPECIFIED measure specs let the WebView report its full content size instead of the
        // screen size. layout then sizes it to that, so the capture covers the whole page.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //重新测量  
        wv_imgweb.measure(w, h);
        //重新布局  
        wv_imgweb.layout(0, 0, wv_imgweb.getMeasuredWidth(), wv_imgweb.getMeasuredHeight());
        wv_imgweb.setDrawingCacheEnabled(true);
        wv_imgweb.buildDrawingCache();
        // A zero width or height, as with a page that has not loaded, shows a toast and writes no
        // file.
        if (wv_imgweb.getMeasuredWidth() > 0 && wv_imgweb.getMeasuredHeight() > 0) {
            // An ARGB_8888 bitmap takes four bytes per pixel, so a 1080 by 3000 page needs about
            // 12.96 MB.
            Bitmap longImage = Bitmap.createBitmap(wv_imgweb.getMeasuredWidth(), wv_imgweb.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(longImage); // 画布的宽高和 WebView 的网页保持一致
            Paint paint = new Paint();
            canvas.drawBitmap(longImage, 0, wv_imgweb.getMeasuredHeight(), paint);
            // Renders the WebView's laid-out content into the bitmap through the canvas.
            wv_imgweb.draw(canvas); // 将 WebView 的内容画到 canvas 上
            try {
                try {
                    File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                    if (!appFile.exists() && !appFile.isDirectory()) {
                        appFile.mkdirs();
                    }
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                    // Overwrites share.jpg at JPEG quality 70; write errors are logged and the
                    // method returns normally.
                    FileOutputStream fos = new FileOutputStream(fileName);
                    longImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                } catch (Exception e) {
                    UIUtils.setLogInfo("eee", e.getMessage());
                }
            } catch (Throwable e) {
                throw e;
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }

    }

    /**
     * 获取app版本号
     */
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        // Falls back to "1.0.0" when the package cannot be found; the result goes into the version
        // query parameter.
        String versionName = "";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        // Only the back and refresh ids are handled; other views fall through.
        switch (v.getId()) {
            case R.id.virtualtopbarh5_iv_back:
                onBackPressed();
                break;
            case R.id.virtualtopbarh5_tv_refresh:
                // Refresh reloads only when online; offline it shows the shared not-connected
                // message.
                if (UIUtils.isNetworkAvailable()) {
                    if (webView != null) {
                        webView.reload();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views before destroy so the WebView releases them.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        // Releases the share API fetched in onCreate; unregistering EventBus here stops reloads
        // from reaching a destroyed WebView.
        UMShareAPI.get(this).release();
        EventBus.getDefault().unregister(this);
    }

    // 分享结果回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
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
}
