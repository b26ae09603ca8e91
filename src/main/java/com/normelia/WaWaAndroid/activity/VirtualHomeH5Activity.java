/*
 * Shows a game page for one machine, passed in through the Intent, inside a JS-bridge WebView, and
 * turns messages from that page into native actions. onCreate reads the token, the profile and the
 * sound flags from SharedPreferences. initPayInfo then loads the cached package list, and initView
 * builds the game URL, registers five bridge handlers and starts a second WebView that renders the
 * share image. The share handlers write a JPEG under external storage: action.jpg from base64 sent
 * by the page, or share.jpg from a snapshot of the second WebView. Popup buttons then hand that
 * file to the share SDK. EventBus registration in onCreate is paired with unregistration in
 * onDestroy.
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
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.domain.CommodityItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.domain.HomeEquipItem;
import com.normelia.WaWaAndroid.domain.HomeH5EquipItem;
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
 *  首页点击娃娃机，跳转H5界面
 **/

public class VirtualHomeH5Activity extends BaseActivity implements View.OnClickListener{

    /**
     * Game page WebView. All bridge handlers are registered on it in initView, and both the
     * refresh button and the h5pay event reload it.
     */
    private BridgeWebView webView;
    private ImageView iv_back;//返回按钮
    private TextView tv_refresh;//刷新按钮
    private TextView tv_title;//标题按钮
    /**
     * Obtained in onCreate. onDestroy releases through UMShareAPI.get(this) rather than through
     * this field.
     */
    private UMShareAPI mShareAPI = null;
    /**
     * Read from the "equipItem" Intent extra and may be null, in which case the title is left
     * unset and no game page is loaded.
     */
    private HomeH5EquipItem equipItem;

    /**
     * Built once in initPayInfo and searched by jsapi_callPay by taocanId. It is empty when
     * offline or when no config is cached, so pay requests from the page then match nothing.
     */
    private List<CommodityItem> gridViewList;//支付详情数据

    /**
     * Passed to requestPermissions. onRequestPermissionsResult does not look at it.
     */
    private final static int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    /**
     * Empty string when no token is stored. It is concatenated into the game URL without encoding.
     */
    private	String userToken;//客户端的TOKEN值，网络请求拼接

    //分享图片相关
    private WebView wv_imgweb;

    /**
     * Filled from the "userinfo" preferences with defaults "0", a placeholder name and empty.
     * initShareImg URL-encodes all three into the share page query.
     */
    private String uid;
    private String nickName;
    private String headFile;

    /**
     * Stored flag inverted before use: a stored 0, or a missing key, becomes 1, and any other
     * value becomes 0. For example, stored 1 is sent as backgroundsound=0.
     */
    private int music_state;//背景音乐状态
    /**
     * Inverted the same way as music_state and sent as the effectsound parameter.
     */
    private int btmusic_state;//按钮音效状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView inflates the layout's two WebViews, because
        // enableSlowWholeDocumentDraw only affects WebViews created after the call.
        checkSdkVersion();
        setContentView(R.layout.activity_virtual_homeh5);
        // getParcelableExtra returns null when the extra is absent; later uses check for that.
        equipItem = getIntent().getParcelableExtra("equipItem");

        // Any EventItem posted on the default bus reaches onEventMainThread from here until
        // onDestroy unregisters.
        EventBus.getDefault().register(this);

        SharedPreferences sps_login = getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken = sps_login.getString("userToken_wwj","");

        mShareAPI = UMShareAPI.get(this);
        // The request is not awaited. If the permission is not yet granted, later file writes fail
        // inside string2Image or getSnapshot and are only logged.
        requestPermission();

        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");

        SharedPreferences sps_music = getSharedPreferences("sps_music", MODE_PRIVATE);
        music_state = sps_music.getInt("music_state",0);
        // A default of 0 for a missing key means a fresh install sends 1 for background sound.
        if (music_state == 0){
            music_state = 1;
        }else {
            music_state = 0;
        }

        SharedPreferences sps_btmusic = getSharedPreferences("sps_btmusic", MODE_PRIVATE);
        btmusic_state = sps_btmusic.getInt("btmusic_state",0);
        // Same inversion as music_state: stored 0 or missing becomes 1, anything else becomes 0.
        if (btmusic_state == 0){
            btmusic_state = 1;
        }else {
            btmusic_state = 0;
        }

        // Must precede initView, because the jsapi_callPay handler iterates gridViewList and needs
        // it created.
        initPayInfo();
        initView();
    }

    /**
     *  初始化支付数据
     **/
    private void initPayInfo() {

        // Created before any check, so the list is non-null even when offline or when parsing
        // fails.
        gridViewList = new ArrayList<CommodityItem>();
        // Connectivity is checked even though the data comes from local preferences. Offline, the
        // list stays empty and a toast is shown.
        if(UIUtils.isNetworkAvailable()){

            SharedPreferences sps_config = getSharedPreferences("sps_config", MODE_PRIVATE);
            String result = sps_config.getString("diamondpay","");
            // A blank or missing "diamondpay" entry leaves the list empty and shows a toast.
            if (StringUtils.isNotBlank(result)){
                try {
                    // Expects an array of objects. A missing numeric key reads as 0 through
                    // getIntValue or getDoubleValue, and a missing "info" reads as null.
                    JSONArray jsonArray_pay = JSON.parseArray(result);
                    for (int i = 0 ; i<jsonArray_pay.size();i++){

                        CommodityItem commodityItem = new CommodityItem();
                        JSONObject  jsonObject_pay =  jsonArray_pay.getJSONObject(i);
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
                    // If a JSONException is thrown partway, entries added before it stay in the
                    // list and the rest are skipped.
                    e.printStackTrace();
                }
            }else {
                UIUtils.showToast("服务器异常");
            }
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initView() {

        webView = (BridgeWebView)findViewById(R.id.virtualhomeh5_wv_web);
        iv_back = (ImageView) findViewById(R.id.virtualhomeh5_iv_back);
        wv_imgweb = (WebView) findViewById(R.id.virtualhomeh5_wv_imgweb);
        tv_refresh = (TextView) findViewById(R.id.virtualhomeh5_tv_refresh);
        tv_title = (TextView) findViewById(R.id.virtualhomeh5_tv_title);

        // Without an item the title keeps its layout text.
        if (equipItem != null){
            tv_title.setText(equipItem.getName());
        }

        // Starts loading the share page as soon as its view exists. getSnapshot later draws
        // whatever that page has rendered by then.
        initShareImg();

        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);//不保存密码
        webSettings.setSaveFormData(false);//不保存表单数据
        webSettings.setJavaScriptEnabled(true);//支持JS
        webSettings.setSupportZoom(false);//不支持缩放
        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //开启database storage API功能
        webSettings.setDatabaseEnabled(true);
        //开启Application Cache功能
        webSettings.setAppCacheEnabled(true);
        //开启文件读取
        webSettings.setAllowFileAccess(true);
        //设置是否保存密码
        webSettings.setSavePassword(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(false);
        //设置内置的缩放控件显示
        webSettings.setBuiltInZoomControls(false);
        // setMediaPlaybackRequiresUserGesture exists only from API 17, so it is guarded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            //设置是否需要手势来播放媒体，默认是yes，设置为no后用来自动播放视频
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }

        webView.getSettings().setUseWideViewPort(true);

        // Handles bridge messages sent without a registered handler name.
        webView.setDefaultHandler(new DefaultHandler());

        // Loads only when an eid exists. The query carries the token, eid, current millis (so each
        // load has a distinct URL), app version and the two inverted sound flags, all concatenated
        // unencoded.
        if (equipItem != null && equipItem.getEid() != null){
            webView.loadUrl("https://www.claw-game.example/webview/game/index.html?token="+userToken+"&eid="+equipItem.getEid()+"&time="+System.currentTimeMillis()+
            "&version="+getVersionName()+"&backgroundsound="+music_state+"&effectsound="+btmusic_state);
        }else {
            UIUtils.showToast("数据异常，稍后重试");
        }

            // The page sends a package id as text, compared against each taocanId rendered as a
            // string. For example, data "12" matches the item with taocanId 12 and opens
            // OrderActivity with ish5 true and intype "5". Every matching entry launches an
            // activity, and the bridge callback is never invoked.
            webView.registerHandler("jsapi_callPay", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    UIUtils.setLogInfo("webview","指定Handler接收来自web的数据："+data);
                    for (int i = 0;i<gridViewList.size();i++){
                        if (data.equals(""+gridViewList.get(i).getTaocanId())){
                            Intent intent_order = new Intent(VirtualHomeH5Activity.this, OrderActivity.class);
                            intent_order.putExtra("commodityItem",gridViewList.get(i));
                            intent_order.putExtra("ish5",true);
                            intent_order.putExtra("intype","5");
                            startActivity(intent_order);
                        }
                    }
                }
            });

            //正在视频中
            webView.registerHandler("jsapi_callVideo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Blank data is ignored with no toast.
                    if (StringUtils.isNotBlank(data)){

                        // Data is treated as an eid and looked up through UIUtils.
                        HomeEquipItem homeEquipItem = UIUtils.getHomeEquipItemByEid(VirtualHomeH5Activity.this,data);

                        if (homeEquipItem != null){

                            // Only type "2" opens TencentYunActivity2, after converting to a room
                            // item. Other types and unknown eids show the same toast.
                            if (homeEquipItem.getType().equals("2")){
                                if(UIUtils.isNetworkAvailable()){
                                    Intent intent_roominfo = new Intent(VirtualHomeH5Activity.this, TencentYunActivity2.class);
                                    intent_roominfo.putExtra("homeRoomItem",UIUtils.homeEquipItem2HomeRoomItem(homeEquipItem));
                                    startActivity(intent_roominfo);
                                }else {
                                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                                }
                            }else {
                                UIUtils.showToast("娃娃机不存在");
                            }

                        }else {
                            UIUtils.showToast("娃娃机不存在");
                        }
                    }
                }
            });

            //点击主题列表
            webView.registerHandler("jsapi_callDiamondSubject", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Blank data is ignored. Otherwise it must be a JSON object with themeId and
                    // tagId.
                    if (StringUtils.isNotBlank(data)){

                        try {
                            JSONObject jsonObject_result = JSON.parseObject(data);
                            String themeId = jsonObject_result.getString("themeId");
                            String tagId = jsonObject_result.getString("tagId");
                            HomeThemeItem homeThemeItem = UIUtils.getHomeThemeItemImgByThemeId(VirtualHomeH5Activity.this,themeId);

                            // An unknown themeId shows a toast instead of opening
                            // SubjectInfoActivity.
                            if (homeThemeItem !=null ){

                                Intent intent = new Intent(VirtualHomeH5Activity.this,SubjectInfoActivity.class);
                                intent.putExtra("tagId",tagId);
                                intent.putExtra("themeItem",homeThemeItem);
                                startActivity(intent);
                            }else {
                                UIUtils.showToast("数据异常");
                            }



                        }catch (Exception e){
                            // Malformed JSON or any other exception in this handler is printed and
                            // dropped, so the page gets no feedback.
                            e.printStackTrace();
                        }
                    }
                }
            });

            //图片-分享图片头部信息
            webView.registerHandler("jsapi_callSharePic", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    // Data is a base64 image, optionally preceded by a header that ends at the
                    // first comma.
                    UIUtils.setLogInfo("webviewPic","指定Handler接收来自web的数据："+data);

                    // Offline, nothing is decoded or written and only a toast appears.
                    if(UIUtils.isNetworkAvailable()){

                        /***
                         *   保存图片，弹出框分享
                         */
                        if (data.contains(",")){
                            int index = data.indexOf(",");
                            data = data.substring(index + 1);
                        }

                        // The popup appears only when action.jpg was written. On failure nothing
                        // is shown.
                        if (string2Image(data)){

                            //创建分享PopupWindow
                            View shareView = LayoutInflater.from(VirtualHomeH5Activity.this).inflate(R.layout.about_share_dialog, null);
                            //分享平台——微信
                            ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.aboutus_share_weixin);
                            //分享平台——微信朋友圈
                            ImageView iv_weixincicrle = (ImageView) shareView.findViewById(R.id.aboutus_share_circle);
                            //点击外围，关闭PopupWindow
                            TextView tv_outside = (TextView) shareView.findViewById(R.id.aboutus_share_tv_outside);
                            //创建PopupWindow对象
                            final PopupWindow popupWindow = new PopupWindow(shareView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT,true);
                            // 设置PopupWindow是否能响应外部点击事件
                            popupWindow.setTouchable(true);
                            // 设置PopupWindow是否能响应点击事件
                            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    // Returning false lets touches reach the popup, so tapping
                                    // outside can dismiss it.
                                    return false;
                                    // 这里如果返回true的话，touch事件将被拦截
                                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                                }
                            });
                            // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
                            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                            // 设置好参数之后再show
                            popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            // An animation style set while the popup is already showing takes
                            // effect on the following update() call.
                            popupWindow.setAnimationStyle(R.style.pop_anim_style);
                            popupWindow.update();
                            // Dims the window to 0.7 while the popup shows. The dismiss listener
                            // restores 1.
                            darkenBackground(0.7f);
                            //监听关闭事件
                            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    darkenBackground(1f);
                                }
                            });
                            // Second update after attaching the dismiss listener. The popup stays
                            // showing.
                            popupWindow.update();
                            //点击外围，关闭PopupWindow
                            tv_outside.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Dismissal goes through the listener above, which restores
                                    // full window alpha.
                                    popupWindow.dismiss();
                                }
                            });

                            //点击分享到微信
                            iv_weixin.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the same fixed path that string2Image wrote. If the
                                    // file is missing, a toast appears and the popup stays open.
                                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/action.jpg";

                                    File file_img = new File(fileName);
                                    if (file_img.exists()){

                                        // Dismissed before sharing so the window alpha is restored
                                        // first.
                                        popupWindow.dismiss();

                                        UMImage image = new UMImage(VirtualHomeH5Activity.this, file_img);
                                        // The shared image doubles as its own thumbnail.
                                        image.setThumb(image);
                                        // Results for both platforms go to umShareListener, which
                                        // records only successes.
                                        new ShareAction(VirtualHomeH5Activity.this).withMedia(image)
                                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                                .setCallback(umShareListener)
                                                .share();
                                    }else {
                                        UIUtils.showToast("网络连接不给力");
                                    }
                                }
                            });
                            //点击分享到朋友圈
                            iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same file check as the previous button, but shares to
                                    // WEIXIN_CIRCLE.
                                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/action.jpg";

                                    File file_img = new File(fileName);
                                    if (file_img.exists()){

                                        popupWindow.dismiss();

                                        UMImage image = new UMImage(VirtualHomeH5Activity.this, file_img);
                                        image.setThumb(image);
                                        new ShareAction(VirtualHomeH5Activity.this).withMedia(image)
                                                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                                .setCallback(umShareListener)
                                                .share();
                                    }else {
                                        UIUtils.showToast("网络连接不给力");
                                    }
                                }
                            });
                        }
                    }else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });

            // Unlike jsapi_callSharePic, this handler renders its own image: it snapshots
            // wv_imgweb and shares share.jpg.
            webView.registerHandler("jsapi_callShare", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction callBackFunction) {
                    UIUtils.setLogInfo("webview","指定Handler接收来自web的数据："+data);
                    // Offline, no snapshot is taken and no popup is shown.
                    if(UIUtils.isNetworkAvailable()){

                        //加载完毕，截屏并share
                        getSnapshot();

                        //创建分享PopupWindow
                        View shareView = LayoutInflater.from(VirtualHomeH5Activity.this).inflate(R.layout.about_share_dialog, null);
                        //分享平台——微信
                        ImageView iv_weixin = (ImageView) shareView.findViewById(R.id.aboutus_share_weixin);
                        //分享平台——微信朋友圈
                        ImageView iv_weixincicrle = (ImageView) shareView.findViewById(R.id.aboutus_share_circle);
                        //点击外围，关闭PopupWindow
                        TextView tv_outside = (TextView) shareView.findViewById(R.id.aboutus_share_tv_outside);
                        //创建PopupWindow对象
                        final PopupWindow popupWindow = new PopupWindow(shareView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT,true);
                        // 设置PopupWindow是否能响应外部点击事件
                        popupWindow.setTouchable(true);
                        // 设置PopupWindow是否能响应点击事件
                        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Returning false keeps outside taps reaching the popup so it can
                                // dismiss.
                                return false;
                                // 这里如果返回true的话，touch事件将被拦截
                                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                            }
                        });
                        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
                        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                        // 设置好参数之后再show
                        popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        // Applied by the update() that follows, as in the picture-share popup.
                        popupWindow.setAnimationStyle(R.style.pop_anim_style);
                        popupWindow.update();
                        // Restored to 1 by the dismiss listener below.
                        darkenBackground(0.7f);
                        //监听关闭事件
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                darkenBackground(1f);
                            }
                        });
                        popupWindow.update();
                        //点击外围，关闭PopupWindow
                        tv_outside.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                popupWindow.dismiss();
                            }
                        });

                        //点击分享到微信
                        iv_weixin.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The popup is shown even if getSnapshot wrote nothing. In that
                                // case this check finds no file and shows a toast, unless a
                                // share.jpg from an earlier snapshot still exists, which is then
                                // shared.
                                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";

                                File file_img = new File(fileName);
                                if (file_img.exists()){

                                    // Dismissed first so the window alpha is restored before the
                                    // share screen opens.
                                    popupWindow.dismiss();

                                    UMImage image = new UMImage(VirtualHomeH5Activity.this, file_img);
                                    image.setThumb(image);
                                    new ShareAction(VirtualHomeH5Activity.this).withMedia(image)
                                            .setPlatform(SHARE_MEDIA.WEIXIN)
                                            .setCallback(umShareListener)
                                            .share();
                                }else {
                                    UIUtils.showToast("网络连接不给力");
                                }

                            }
                        });
                        //点击分享到朋友圈
                        iv_weixincicrle.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same check and share as the WEIXIN button, targeting
                                // WEIXIN_CIRCLE.
                                String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";

                                File file_img = new File(fileName);
                                if (file_img.exists()){

                                    popupWindow.dismiss();

                                    UMImage image = new UMImage(VirtualHomeH5Activity.this, file_img);
                                    image.setThumb(image);
                                    new ShareAction(VirtualHomeH5Activity.this).withMedia(image)
                                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener)
                                            .share();
                                }else {
                                    UIUtils.showToast("网络连接不给力");
                                }
                            }
                        });

                    }else {
                        UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                    }
                }
            });



        // Both views route to this activity's onClick switch.
        iv_back.setOnClickListener(this);
        tv_refresh.setOnClickListener(this);
    }

    /**
     *  处理base64字符串，转化裁剪图片
     **/
    public boolean string2Image(String imgStr)
    {
        // Stays false unless action.jpg was fully written and closed.
        boolean isSuccess = false;

        // A null input returns false without decoding.
        if(imgStr!= null ){
            // An IllegalArgumentException from malformed base64 lands in the outer catch and
            // returns false silently. An empty string decodes to zero bytes, decodeByteArray
            // returns null, compress then throws in the inner try, and the result is false.
            try
            {
                //Base64解码
                byte[] b = Base64.decode(imgStr, Base64.DEFAULT);

                // 解码测试
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);

                try {
                    // Creates the directory when missing. A failed mkdirs surfaces as an exception
                    // when the stream is opened, which is caught below.
                    File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                    if (!appFile.exists() && !appFile.isDirectory()) {
                        appFile.mkdirs();
                    }
                    // Always overwrites the same file at JPEG quality 70, so only the latest image
                    // can be shared.
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/action.jpg";
                    FileOutputStream fos = new FileOutputStream(fileName);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);//把位图的压缩信息写入到一个指定的输出流中
                    } finally {
                        // Closes the stream even when compress throws.
                        fos.close();
                    }

                    isSuccess = true;
                }catch (Exception e){
                    // Write failures are logged only; isSuccess stays false.
                    UIUtils.setLogInfo("base64Activity",e.getMessage());
                }

            }
            catch (Exception e)
            {
            }
        }

        return isSuccess;
    }

    // 初始化分享图片
    private void initShareImg() {
        WebSettings webSettings = wv_imgweb.getSettings();
        // JavaScript is enabled so the share page can render its dynamic content before it is
        // snapshotted.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        wv_imgweb.requestFocusFromTouch();

        // getSnapshot enables the drawing cache again before drawing.
        wv_imgweb.setDrawingCacheEnabled(true);
        wv_imgweb.setVerticalScrollBarEnabled(false);
        wv_imgweb.setHorizontalScrollBarEnabled(false);
        wv_imgweb.setVerticalScrollbarOverlay(false);
        wv_imgweb.setHorizontalScrollbarOverlay(false);

        try {
            // UTF-8 form encoding turns spaces into '+' and escapes non-ASCII. For example, a
            // nickname "A B" is sent as "A+B". Every Java platform supports UTF-8, so the catch is
            // not reached in practice.
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");
            wv_imgweb.loadUrl("http://www.claw-game.example/web/app_download/index.html?avatar="+useravatar+"&name="+username+"&uid="+useruid+"&time="+System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     *  阴影颜色
     **/
    private void darkenBackground(Float alpha) {
        // Alpha applies to the whole activity window, not only the area behind the popup. It is
        // called with 0.7 on show and 1 on dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        // Added on each call and never cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 在WebView创建之前开启整页绘制，供截屏使用
     */
    private void checkSdkVersion() {
        // Available from API 21 only. It makes a WebView draw its whole document instead of just
        // the visible part, which the snapshot relies on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * Runtime permissions exist from API 23, hence the check above LOLLIPOP_MR1. Below that, the
     * manifest grant applies.
     */
    private void requestPermission() {
        /**
         * 检查是否有写存储权限，没有则请求
         */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    },
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        }
    }

    /**
     * Grant or denial is not acted on. Later writes simply fail and are logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
    /**
     * 截屏
     */
    private void getSnapshot() {
        // Measuring with UNSPECIFIED mode lets the view report its full content size, and the
        // layout then sizes it to match so draw covers the whole page.
        wv_imgweb.measure(View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED));
        wv_imgweb.layout(0, 0, wv_imgweb.getMeasuredWidth(),
                wv_imgweb.getMeasuredHeight());
        wv_imgweb.setDrawingCacheEnabled(true);
        wv_imgweb.buildDrawingCache();
        // Zero width or height, for example before the share page has rendered, writes nothing and
        // shows a toast, while the caller still opens the popup.
        if (wv_imgweb.getMeasuredWidth() > 0 && wv_imgweb.getMeasuredHeight() > 0) {
            // ARGB_8888 uses 4 bytes per pixel. A 1080 × 3000 page needs 1080 × 3000 × 4 =
            // 12,960,000 bytes.
            Bitmap longImage = Bitmap.createBitmap(wv_imgweb.getMeasuredWidth(),
                    wv_imgweb.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(longImage);
            Paint paint = new Paint();
            canvas.drawBitmap(longImage, 0, wv_imgweb.getMeasuredHeight(),
                    paint);

            // Draws the full laid-out document into the bitmap, with the output size equal to the
            // measured view.
            wv_imgweb.draw(canvas);

            try {
                try {
                    //存储bitmap到本地，图片规格与UI宽高一致
                    File appFile = new File(Environment.getExternalStorageDirectory()+"/wawaji/app");
                    if(!appFile.exists() && !appFile.isDirectory()){
                        appFile.mkdirs();
                    }
                    // Overwrites share.jpg at JPEG quality 70 each time.
                    String fileName = Environment.getExternalStorageDirectory().getPath()+"/wawaji/app/share.jpg";
                    FileOutputStream fos = new FileOutputStream(fileName);
                    longImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                }catch (Exception e){
                    // Write failures are only logged, and the caller opens the popup regardless.
                    UIUtils.setLogInfo("eee",e.getMessage());
                }

            } catch (Throwable e) {
                throw e;
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }

    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem) {
        // Only EventItem messages equal to "h5pay" reload the game page. Others are ignored.
        if (eventItem.getMsg().equals("h5pay")){
            webView.reload();
        }
    }

    /**
     * Shared by all four share actions. Successful WEIXIN shares report 1 and WEIXIN_CIRCLE shares
     * report 2 through TalkingDataUtil. Start, error and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {

            if (platform == SHARE_MEDIA.WEIXIN){
                TalkingDataUtil.getShareMsg(1);
            }else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE){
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
     * Sent as the version query parameter of the game URL.
     */
    private String getVersionName() {
        PackageManager pm = this.getPackageManager();
        PackageInfo packageInfo = null;
        String versionName;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Fallback when this package's own info cannot be found.
            versionName = "1.0.0";
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //返回
            case R.id.virtualhomeh5_iv_back:
                finish();
                break;

            // Refresh reloads only when online. Otherwise a toast appears and the page is left as
            // is.
            case R.id.virtualhomeh5_tv_refresh:
                if(UIUtils.isNetworkAvailable()){
                    // Null only if initView has not run.
                    if (webView != null){
                        webView.reload();
                    }
                }else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy to release the WebView.
            webView.removeAllViews();
            webView.destroy();
        }

        // Releases the share SDK instance for this activity.
        UMShareAPI.get(this).release();

        // Pairs with the registration in onCreate, so events no longer reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
