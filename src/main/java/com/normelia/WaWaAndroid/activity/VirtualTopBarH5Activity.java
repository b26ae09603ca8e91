/*
 * Shows an H5 page inside a BridgeWebView under a native top bar, and answers the page's bridge
 * calls for paying, going back, entering a machine room, opening a subject page and sharing
 * images. onCreate reads the saved token, user info and sound flags and fills gridViewList from
 * cached package JSON. Then initView builds the page URL and registers the handlers, so that list
 * is ready before jsapi_callPay can match anything. Shares use one of two files under /wawaji/app
 * on external storage: action.jpg from a base64 image sent by the page, or share.jpg drawn from
 * the second WebView. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.content.Context;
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

/***
 * 带顶部栏的H5页面
 */
@SuppressWarnings("deprecation")
public class VirtualTopBarH5Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Main page view. Its bridge handlers are registered in initView, and it is reloaded by the
     * refresh button and by the h5pay event.
     */
    private BridgeWebView webView;
    private ImageView iv_back;
    private TextView tv_refresh;

    /**
     * Base URL from the launching intent's "url" extra. initView appends a query string starting
     * with '?' to it.
     */
    private String h5Url;
    /**
     * Second WebView, which loads the share page built from the user's avatar, name and uid.
     * getSnapshot draws it into share.jpg.
     */
    private WebView wv_imgweb;
    private String uid;
    private String nickName;
    private String headFile;

    private UMShareAPI mShareAPI = null;
    private String userToken;
    /**
     * Packages parsed in initPayInfo. jsapi_callPay looks up items here by taocanId. The list
     * stays empty when there is no network or the cached JSON is blank.
     */
    private List<CommodityItem> gridViewList;

    /**
     * Sound flags sent to the page as backgroundsound and effectsound. Each holds the inverse of
     * the stored value; see onCreate.
     */
    private int music_state;
    private int btmusic_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView inflates the WebViews, because whole-document drawing can
        // only be switched on before the first WebView is created. getSnapshot relies on it to
        // draw the full page.
        checkSdkVersion();
        setContentView(R.layout.activity_virtual_topbarh5);

        h5Url = getIntent().getStringExtra("url");
        // Registered here and unregistered in onDestroy. Between the two, onEventMainThread
        // receives EventItem posts.
        EventBus.getDefault().register(this);

        SharedPreferences sps_token;
        sps_token = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_token.getString("userToken_wwj", "");

        mShareAPI = UMShareAPI.get(this);

        // 申请存储读写权限
        requestPermission();

        // 用户信息
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        // These values have defaults of "0", "未知用户" and "" when nothing was saved. initShareImg
        // URL-encodes all three into the share page address.
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");

        // 获取音乐和音效状态
        SharedPreferences sps_music;
        sps_music = getSharedPreferences("sps_music", Context.MODE_PRIVATE);
        music_state = sps_music.getInt("music_state", 0);
        // The stored value is flipped for the URL: a stored 0 becomes 1 and any other stored value
        // becomes 0. For example, a stored music_state of 0 is sent as backgroundsound=1.
        if (music_state == 0) {
            music_state = 1;
        } else {
            music_state = 0;
        }

        SharedPreferences sps_btmusic;
        sps_btmusic = getSharedPreferences("sps_btmusic", Context.MODE_PRIVATE);
        btmusic_state = sps_btmusic.getInt("btmusic_state", 0);
        // Same inversion for the effect sound: a stored 0 gives effectsound=1, and a stored 1
        // gives effectsound=0.
        if (btmusic_state == 0) {
            btmusic_state = 1;
        } else {
            btmusic_state = 0;
        }

        // 读取shareprefences中的数据做处理
        initPayInfo();

        // Views are set up last because initView reads headFile, nickName, uid, userToken and both
        // sound flags, all filled above.
        initView();
    }

    /**
     * Rebuilds gridViewList from the "diamondpay" JSON array cached in sps_config, but only when
     * UIUtils reports a network. Otherwise, or when the cached text is blank, it shows a toast and
     * leaves the list empty.
     */
    private void initPayInfo() {
        gridViewList = new ArrayList<>();

        if (UIUtils.isNetworkAvailable()) {
            SharedPreferences sps_config;
            sps_config = getSharedPreferences("sps_config", Context.MODE_PRIVATE);
            String result = sps_config.getString("diamondpay", "");

            if (StringUtils.isNotBlank(result)) {
                try {
                    // Each array element is an object with taocanId, money, showMoney, type, inc,
                    // gold and info. fastjson's getIntValue and getDoubleValue give 0 for a
                    // missing key, so an element without taocanId gets id 0.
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
                UIUtils.showToast("服务器异常");
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        webView = (BridgeWebView) findViewById(R.id.virtualtopbarh5_wv_web);
        iv_back = (ImageView) findViewById(R.id.virtualtopbarh5_iv_back);
        wv_imgweb = (WebView) findViewById(R.id.virtualtopbarh5_wv_imgweb);
        tv_refresh = (TextView) findViewById(R.id.virtualtopbarh5_tv_refresh);

        // 加载用于转发截图的网页
        initShareImg();


        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // JavaScript must stay on for the page to reach the bridge handlers registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // setMediaPlaybackRequiresUserGesture(false) lets the page start audio without a tap. The
        // method only exists from JELLY_BEAN_MR1, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webSettings.setUseWideViewPort(true);

        // Messages the page sends without a handler name go to DefaultHandler.
        webView.setDefaultHandler(new DefaultHandler());

        // Example query: token=abc&time=<current
        // millis>&version=1.2.0&tag=&backgroundsound=1&effectsound=0. The time value differs on
        // each load, and tag is always sent with no value.
        webView.loadUrl(h5Url + "?" + "token=" + userToken + "&time=" + System.currentTimeMillis() + "&version=" + getVersionName() + "&tag=" + "" +
                "&backgroundsound=" + music_state + "&effectsound=" + btmusic_state);

        // 支付功能
        webView.registerHandler("jsapi_callPay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webview", "指定Handler接收来自web的数据：" + data);
                // Compares the page's string with each taocanId as text, so data "12" matches an
                // item whose taocanId is 12. Each matching item starts its own OrderActivity, and
                // nothing happens when gridViewList is empty.
                for (int i = 0; i < gridViewList.size(); i++) {
                    if (data.equals("" + gridViewList.get(i).getTaocanId())) {
                        Intent intent_order = new Intent(VirtualTopBarH5Activity.this, OrderActivity.class);
                        intent_order.putExtra("commodityItem", gridViewList.get(i));
                        intent_order.putExtra("ish5", true);
                        intent_order.putExtra("intype", "6");
                        startActivity(intent_order);
                    }
                }
            }

        });

        // 返回
        webView.registerHandler("jsapi_goBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webview", "指定Handler接收来自web的数据：" + data);
                // Lets the page trigger the same back navigation as the native back button.
                onBackPressed();
            }

        });

        // 玩娃娃
        webView.registerHandler("jsapi_callVideo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // data is a machine eid; blank data is ignored without any toast.
                if (StringUtils.isNotBlank(data)) {
                    HomeEquipItem homeEquipItem = UIUtils.getHomeEquipItemByEid(VirtualTopBarH5Activity.this, data);

                    if (homeEquipItem != null) {
                        // Only an item of type "2" opens a room, and only when there is a network.
                        // Any other type, or an eid that UIUtils cannot find, shows the same
                        // not-found toast.
                        if (homeEquipItem.getType().equals("2")) {
                            if (UIUtils.isNetworkAvailable()) {
                                Intent intent_roominfo = new Intent(VirtualTopBarH5Activity.this, TencentYunActivity2.class);
                                intent_roominfo.putExtra("homeRoomItem", UIUtils.homeEquipItem2HomeRoomItem(homeEquipItem));
                                startActivity(intent_roominfo);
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

        // 专题详情页,带tagId
        webView.registerHandler("jsapi_callDiamondSubject", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                if (StringUtils.isNotBlank(data)) {
                    try {
                        // data is a JSON object such as {"themeId":"5","tagId":"3"}. The theme is
                        // looked up by themeId, and tagId is passed on to SubjectInfoActivity
                        // unchanged.
                        JSONObject jsonObject_result = JSON.parseObject(data);
                        String themeId = jsonObject_result.getString("themeId");
                        String tagId = jsonObject_result.getString("tagId");

                        HomeThemeItem homeThemeItem = UIUtils.getHomeThemeItemImgByThemeId(VirtualTopBarH5Activity.this, themeId);

                        if (homeThemeItem != null) {
                            Intent intent = new Intent(VirtualTopBarH5Activity.this, SubjectInfoActivity.class);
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

        // 转发网页传来的base64图片
        webView.registerHandler("jsapi_callSharePic", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webviewPic", "指定Handler接收来自web的数据：" + data);

                if (UIUtils.isNetworkAvailable()) {
                    // Drops a data URI header: for "data:image/png;base64,XXXX" only the text
                    // after the first comma reaches the decoder. Plain base64 with no comma is
                    // passed on as is.
                    if (data.contains(",")) {
                        int index = data.indexOf(",");
                        data = data.substring(index + 1);
                    }
                    // The share popup is shown only when action.jpg was written. If writing fails,
                    // the call ends without a message.
                    if (string2Image(data)) {
                        View shareView = LayoutInflater.from(VirtualTopBarH5Activity.this).inflate(
                                R.layout.about_share_dialog, null);
                        ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.aboutus_share_weixin);
                        ImageView iv_weixincicrle = (ImageView) shareView.findViewById(R.id.aboutus_share_circle);
                        TextView tv_outside = (TextView) shareView.findViewById(R.id.aboutus_share_tv_outside);

                        // Full-screen, focusable popup. The touch interceptor returns false, so
                        // touches still reach the popup's own views.
                        final PopupWindow popupWindow = new PopupWindow(shareView,
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT, true);
                        popupWindow.setTouchable(true);
                        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return false;
                            }
                        });

                        // A transparent background lets the window dimming from darkenBackground
                        // show through the full-screen popup.
                        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                        popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        popupWindow.setAnimationStyle(R.style.pop_anim_style);
                        popupWindow.update();

                        // Dims the activity window to 0.7 while the popup is open. The dismiss
                        // listener restores 1, so every path that closes the popup, tv_outside
                        // included, undoes the dimming.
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

                        // 微信转发
                        iv_weixin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 获取存在本地外部路径path
                                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + "action.jpg";
                                final File file_img = new File(fileName);

                                if (file_img.exists()) {
                                    popupWindow.dismiss();

                                    // The image is set as its own thumbnail. The share result goes
                                    // to umShareListener, which records the platform.
                                    UMImage image = new UMImage(VirtualTopBarH5Activity.this, file_img);
                                    image.setThumb(image);
                                    new ShareAction(VirtualTopBarH5Activity.this).withMedia(image)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .share();
                                } else {
                                    UIUtils.showToast("网络连接不给力");
                                }
                            }
                        });

                        // 微信朋友圈转发
                        iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 获取存在本地外部路径path
                                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + "action.jpg";
                                final File file_img = new File(fileName);

                                if (file_img.exists()) {
                                    popupWindow.dismiss();

                                    UMImage image = new UMImage(VirtualTopBarH5Activity.this, file_img);
                                    image.setThumb(image);
                                    new ShareAction(VirtualTopBarH5Activity.this).withMedia(image)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .share();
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
        // 转发
        webView.registerHandler("jsapi_callShare", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                UIUtils.setLogInfo("webview", "指定Handler接收来自web的数据：" + data);

                if (UIUtils.isNetworkAvailable()) {
                    // 转发功能
                    getSnapshot();

                    View shareView = LayoutInflater.from(VirtualTopBarH5Activity.this).inflate(
                            R.layout.about_share_dialog, null);
                    ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.aboutus_share_weixin);
                    ImageView iv_weixincicrle = (ImageView) shareView.findViewById(R.id.aboutus_share_circle);
                    TextView tv_outside = (TextView) shareView.findViewById(R.id.aboutus_share_tv_outside);

                    final PopupWindow popupWindow = new PopupWindow(shareView,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });

                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                    popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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

                    // 微信转发
                    iv_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取存在本地外部路径path
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + "share.jpg";
                            final File file_img = new File(fileName);

                            if (file_img.exists()) {
                                popupWindow.dismiss();

                                UMImage image = new UMImage(VirtualTopBarH5Activity.this, file_img);
                                image.setThumb(image);
                                new ShareAction(VirtualTopBarH5Activity.this).withMedia(image)
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });

                    // 微信朋友圈转发
                    iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取存在本地外部路径path
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + "share.jpg";
                            final File file_img = new File(fileName);

                            if (file_img.exists()) {
                                popupWindow.dismiss();

                                UMImage image = new UMImage(VirtualTopBarH5Activity.this, file_img);
                                image.setThumb(image);
                                new ShareAction(VirtualTopBarH5Activity.this).withMedia(image)
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .setCallback(umShareListener)
                                        .share();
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

        // Both views go to onClick below, which dispatches on the view id.
        iv_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    /**
     * base64字符串转图片并保存为action.jpg
     *
     * @param imgStr
     * @return 是否保存成功
     */
    public boolean string2Image(String imgStr) {
        if (imgStr == null) // 图像数据为空
            return false;

        // Writes the decoded image as a JPEG at quality 70 to /wawaji/app/action.jpg, overwriting
        // any earlier file. Returns true only after the stream closes without error.
        byte[] b;
        Bitmap bitmap = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and the outer
            // catch turns that into false.
            b = Base64.decode(imgStr, Base64.DEFAULT);

            // decodeByteArray returns null when the bytes are not an image. bitmap.compress then
            // throws a NullPointerException, which the inner catch logs before returning false.
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

            boolean success = false;
            try {
                // 创建指定文件夹
                File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                // mkdirs creates both wawaji and app when they are missing. Its result is not
                // checked, so a failure surfaces as an exception from FileOutputStream.
                if (!appFile.exists() && !appFile.isDirectory()) {
                    appFile.mkdirs();
                }

                //设置保存参数到文件
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + "action.jpg";
                FileOutputStream fos = new FileOutputStream(fileName);
                // finally closes the stream even when compress throws, and that exception still
                // reaches the catch below.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                } finally {
                    fos.close();
                }

                success = true;
            } catch (Exception e) {
                UIUtils.setLogInfo("base64Activity", e.getMessage());
                success = false;
            }

            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Prepares wv_imgweb for snapshots and loads the download page with the user's avatar, name
     * and uid as query values.
     */
    private void initShareImg() {
        WebSettings webSettings = wv_imgweb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        wv_imgweb.requestFocusFromTouch();
        wv_imgweb.setDrawingCacheEnabled(true);
        // Scroll bars are turned off so they are not drawn into the snapshot canvas.
        wv_imgweb.setVerticalScrollBarEnabled(false);
        wv_imgweb.setHorizontalScrollBarEnabled(false);
        wv_imgweb.setVerticalScrollbarOverlay(false);
        wv_imgweb.setHorizontalScrollbarOverlay(false);
        try {
            // Each value is URL-encoded as UTF-8, so a nickname "a b" becomes "a+b".
            // UnsupportedEncodingException cannot occur here, because every Java platform supports
            // utf-8.
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");

            wv_imgweb.loadUrl("http://www.clawgame.example" + "/web/app_download/index.html?avatar=" + useravatar + "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置屏幕透明度
     */
    private void darkenBackground(Float alpha) {
        // Sets the whole window's alpha: 0.7 while a share popup is shown, and 1 after it is
        // dismissed. FLAG_DIM_BEHIND is added on each call and never cleared here.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult receives it back but
     * takes no action on it.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    private void checkSdkVersion() {
        /**
         * 允许绘制整个网页内容，用于截图
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This call exists only from LOLLIPOP, so older versions draw the WebView without it.
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    private void requestPermission() {
        // 版本判断。手机系统不低于 23 时，才有必要去判断权限是否获取
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {

            // 检查该权限是否已经获取，已经被授权则返回PERMISSION_GRANTED(0)，未获取则返回PERMISSION_DENIED(-1)
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // 如果没有授予该权限，就去提示用户请求
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The request is asynchronous and its outcome is not read. If it is denied, the
                // writes in string2Image and getSnapshot fail and are caught, and the share
                // buttons then find no file and show a toast.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void getSnapshot() {
        // An UNSPECIFIED spec lets wv_imgweb report its full content size rather than the screen
        // size. layout then sizes the view to that before drawing.
        wv_imgweb.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(
                        View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        wv_imgweb.layout(0, 0, wv_imgweb.getMeasuredWidth(),
                wv_imgweb.getMeasuredHeight());
        wv_imgweb.setDrawingCacheEnabled(true);
        wv_imgweb.buildDrawingCache();

        // A zero measured size means there is nothing to draw yet. That case only shows a toast
        // and leaves share.jpg as it was.
        if (wv_imgweb.getMeasuredWidth() > 0 &&
                wv_imgweb.getMeasuredHeight() > 0) {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB.
            Bitmap longImage = Bitmap.createBitmap(wv_imgweb.getMeasuredWidth(),
                    wv_imgweb.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(longImage);
            Paint paint = new Paint();
            canvas.drawBitmap(longImage, 0, wv_imgweb.getMeasuredHeight(), paint);
            // draw renders the laid-out page into longImage. With whole-document drawing enabled
            // in checkSdkVersion, this includes the parts beyond the screen.
            wv_imgweb.draw(canvas);

            try {
                // 创建指定文件夹
                File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                if (!appFile.exists() && !appFile.isDirectory()) {
                    appFile.mkdirs();
                }

                // Same folder as action.jpg but a separate file, so the two share flows do not
                // overwrite each other's image.
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/" + "share.jpg";
                FileOutputStream fos = new FileOutputStream(fileName);
                longImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
            } catch (Exception e) {
                // Write errors are only logged; the share buttons then depend on a share.jpg that
                // already exists.
                UIUtils.setLogInfo("eee", e.getMessage());
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }
    }

    @Override
    public void onClick(View v) {
        // Back goes through onBackPressed, like jsapi_goBack. Refresh reloads the current page,
        // but only when there is a network.
        switch (v.getId()) {
            case R.id.virtualtopbarh5_iv_back:
                onBackPressed();
                break;
            case R.id.virtualtopbarh5_tv_refresh:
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

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // Reloads the page when an EventItem with the message "h5pay" is posted; other messages
        // are ignored.
        if (eventItem.getMsg().equals("h5pay")) {
            webView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy tears down the main WebView.
            webView.removeAllViews();
            webView.destroy();
        }

        // 销毁umeng分享
        UMShareAPI.get(this).release();

        // Pairs with the register call in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    // 获取版本号
    private String getVersionName() {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // getPackageName()是应用的包名，0代表是获取版本信息
        PackageInfo packInfo;
        // Fallback returned when the package lookup throws NameNotFoundException.
        String version = "1.0.0";
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Shared callback for all four share buttons. Only a successful result is recorded, as 1 for
     * WEIXIN and 2 for WEIXIN_CIRCLE, through TalkingDataUtil.getShareMsg; start, error and cancel
     * do nothing.
     */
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
