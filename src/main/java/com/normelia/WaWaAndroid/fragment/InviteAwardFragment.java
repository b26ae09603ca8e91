/*
 * Shows the user's uid as eight zero-padded digits, loads an invite web page built from the stored
 * avatar, nickname and uid, and offers two actions: opening the invite-code entry screen, or
 * sharing a snapshot of that page. On creation it reads the login and user-info preferences, asks
 * for storage write permission, and then wires up the views. Sharing is a fixed sequence.
 * getSnapshot renders the whole WebView into a bitmap and writes it to one JPEG file on external
 * storage. Only when that write succeeded does a bottom popup open, whose two buttons send that
 * same file through the Umeng ShareAction to WEIXIN or WEIXIN_CIRCLE. Successful shares are
 * counted through TalkingDataUtil, and the popup dims the window until it is dismissed.
 */
package com.normelia.WaWaAndroid.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.activity.InputInviteActivity;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UILApplication;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 邀请有奖
 */

public class InviteAwardFragment extends BaseFragment implements View.OnClickListener {
    private WebView webView;
    private TextView tv_inputcode, tv_share, tv_num1, tv_num2, tv_num3, tv_num4, tv_num5, tv_num6, tv_num7, tv_num8;
    private String userToken, uid, nickName, headFile;
    private ProgressDialog dialog;
    /**
     * Written by getSnapshot and read by onClick right after that call returns; it is true only
     * when the latest snapshot JPEG was fully written and closed.
     */
    private boolean snapshotSaved;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // enableSlowWholeDocumentDraw only takes effect if called before any WebView is created,
        // so it has to run before setContentView inflates the layout. It lets the WebView draw
        // content outside the visible area, which the full-page snapshot relies on.
        checkSdkVersion();
        setContentView(R.layout.fragment_invite_award);
        requestPermission();    //请求权限
        userToken = getActivityContext().getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        SharedPreferences sps_userinfo = getActivityContext().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // uid defaults to "0" and must be a decimal number, because initView parses it with
        // Long.parseLong.
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");
        initView();
    }

    private void initView() {
        tv_num1 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num1);
        tv_num2 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num2);
        tv_num3 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num3);
        tv_num4 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num4);
        tv_num5 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num5);
        tv_num6 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num6);
        tv_num7 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num7);
        tv_num8 = (TextView) findViewById(R.id.fragment_inviteaward_tv_num8);
        tv_share = (TextView) findViewById(R.id.fragment_inviteaward_tv_share);
        tv_inputcode = (TextView) findViewById(R.id.fragment_inviteaward_tv_inputcode);
        webView = (WebView) findViewById(R.id.fragment_inviteaward_wv_web);

        // Example: uid "1234" becomes "00001234", and each character goes into one of the eight
        // digit views in order. The loop needs the formatted uid to have at most eight characters,
        // one per view.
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
        for (int i = 0; i < chars.length; i++) {
            list_views.get(i).setText(chars[i] + "");
        }

        // JavaScript is enabled here and enabled again a few lines below; calling it twice has the
        // same effect as calling it once.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        //不保存密码信息
        webSettings.setSavePassword(false);
        //不保存表单信息
        webSettings.setSaveFormData(false);
        //webview启动javascript解析
        webSettings.setJavaScriptEnabled(true);
        //设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API 功能
        webSettings.setDatabaseEnabled(true);
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);
        // 设置是否允许访问文件数据
        webSettings.setAllowFileAccess(false);
        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        webView.requestFocusFromTouch();
        // The drawing cache is turned on here and again in getSnapshot before buildDrawingCache is
        // called.
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);
        // The avatar, nickname and uid are URL-encoded so spaces, '&' or non-ASCII nicknames
        // cannot break the query string. The current time in milliseconds makes each load's URL
        // distinct.
        try {
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");
            webView.loadUrl("https://www.prizeclaw.example/web/app_download/index.html?avatar=" + useravatar + "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        tv_inputcode.setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    /**
     * Falls back to the application context when the fragment is not attached to an activity, so
     * the preference reads and Toast/Intent calls still get a Context.
     */
    private Context getActivityContext() {
        Context context = getActivity();
        if (context == null) {
            context = UILApplication.getApplication();
        }
        return context;
    }

    private void checkSdkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    private void showDialog() {
        dialog = new ProgressDialog(getActivityContext());
        dialog.setCancelable(true);
        dialog.setMessage("正在分享...");
        dialog.show();
    }

    //分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        // Maps the platform to a statistics code: WEIXIN sends 1 and WEIXIN_CIRCLE sends 2.
        // Results from any other platform are not counted.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                //统计-微信好友
                TalkingDataUtil.getShareMsg(1);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                //统计-朋友圈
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
     * Request code passed to requestPermissions; onRequestPermissionsResult receives it but takes
     * no action on the result.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;

    /**
     * 请求权限
     */
    private void requestPermission() {
        // Runtime permission checks apply only from API 23 on, which is what "greater than
        // LOLLIPOP_MR1" (API 22) selects. Below that, the manifest grant is enough.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
    }

    //权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    /**
     * 保存为图片
     */
    private void getSnapshot() {
        // Reset first so that a true value left from an earlier share cannot open the popup after
        // this attempt fails.
        snapshotSaved = false;
        // Measuring with UNSPECIFIED in both directions lets the WebView report its full content
        // size. Laying it out at that size means the bitmap covers the whole page, not just the
        // on-screen area.
        webView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(),
                webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // A zero width or height means there is nothing to draw yet, for example when the page has
        // not loaded; the user then gets a network-error toast and snapshotSaved stays false.
        if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0) {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 x 5000 page needs about 21.6 MB for this
            // bitmap.
            Bitmap longImage = Bitmap.createBitmap(webView.getMeasuredWidth(),//长宽度
                    webView.getMeasuredHeight() , Bitmap.Config.ARGB_8888);//bitmap
            Canvas canvas = new Canvas(longImage);//画布
            Paint paint = new Paint();//画笔
            canvas.drawBitmap(longImage, 0, webView.getMeasuredHeight() , paint);//画bitmap
            webView.draw(canvas);//webview转化为bitmap
            FileOutputStream fos = null;
            try {
                // The directory is created when it is missing, before the FileOutputStream is
                // opened on a file inside it.
                File appFile=new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                if (!appFile.exists()&&!appFile.isDirectory()){
                    appFile.mkdirs();
                }
                String fileName = Environment.getExternalStorageDirectory()
                        .getPath() + "/wawaji/app/share.jpg";
                fos = new FileOutputStream(fileName);
                // The JPEG is written at quality 70. Each share overwrites the same file, which is
                // the file both popup buttons read.
                longImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);//把bitmap放到fileOutputStream中
                fos.close();
                // Set only after compress and close both return, so a partly written file never
                // counts as saved.
                snapshotSaved = true;
            } catch (Exception e) {
                UIUtils.setLogInfo("eee", e.getMessage());
                UIUtils.showToast("图片保存失败");
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }
    }

    /**
     * 背景变暗
     */
    private void darkenBackground(Float alpha) {
        // Changes the alpha of the whole activity window. onClick calls this with 0.7 when the
        // share popup opens and with 1.0 from the popup's dismiss listener.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(lp);
    }

    //结束
    @Override
    public void onStop() {
        // Dismisses the share progress dialog if one was created, so it does not stay up after the
        // fragment is no longer visible.
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The invite-code screen is opened with isclip false and an empty clipmsg, so it
            // starts with no pre-filled code.
            case R.id.fragment_inviteaward_tv_inputcode://输入邀请码
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_inputcode = new Intent(getActivityContext(), InputInviteActivity.class);
                    intent_inputcode.putExtra("isclip", false);
                    intent_inputcode.putExtra("clipmsg", "");
                    startActivity(intent_inputcode);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.fragment_inviteaward_tv_share:
                //分享
                if (UIUtils.isNetworkAvailable()) {
                    // getSnapshot runs synchronously on the UI thread, so snapshotSaved already
                    // holds this attempt's result when it is checked on the next line.
                    getSnapshot();
                    if (!snapshotSaved) {
                        break;
                    }
                    View shareview = LayoutInflater.from(getActivityContext()).inflate(R.layout.about_share_dialog, null);
                    final ImageView iv_weixin = (ImageView) shareview.findViewById(R.id.aboutus_share_weixin);
                    final ImageView iv_weixincicrle = (ImageView) shareview.findViewById(R.id.aboutus_share_circle);
                    TextView tv_outside = (TextView) shareview.findViewById(R.id.aboutus_share_tv_outside);
                    // A full-screen, focusable popup; with focus it receives key events, including
                    // the back key.
                    final PopupWindow popupWindow = new PopupWindow(shareview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    // Returning false does not consume the touch, so events still reach the
                    // popup's own views.
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return false;
                        }
                    });
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                    popupWindow.showAtLocation(shareview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.setAnimationStyle(R.style.pop_anim_style);
                    popupWindow.update();
                    darkenBackground(0.7f);
                    // Every dismiss path (the outside area, a share button, or the back key) goes
                    // through this listener, so the window alpha is always restored to 1.0.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            darkenBackground(1.0f);
                        }
                    });
                    popupWindow.update();
                    // Tapping the area outside the share buttons, which fills the rest of the
                    // full-screen popup, closes the popup.
                    tv_outside.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                        }
                    });
                    iv_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rebuilds the same path that getSnapshot wrote to and checks at tap
                            // time that the file exists. The popup is dismissed only when a share
                            // actually starts.
                            String fileName = Environment.getExternalStorageDirectory()
                                    .getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(getActivityContext(), file_img);//图片文件
                                // The shared image is also used as its own thumbnail.
                                image.setThumb(image);
                                new ShareAction(getActivity()).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });
                    // Same flow as the WEIXIN button, but the target platform is WEIXIN_CIRCLE;
                    // both report to umShareListener.
                    iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileName = Environment.getExternalStorageDirectory()
                                    .getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(getActivityContext(), file_img);//图片文件
                                image.setThumb(image);
                                new ShareAction(getActivity()).withMedia(image).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    //销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放资源
        if (webView != null) {
            // Child views are removed before destroy() releases the WebView's internal resources.
            // The null check covers a fragment destroyed before initView ran.
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
