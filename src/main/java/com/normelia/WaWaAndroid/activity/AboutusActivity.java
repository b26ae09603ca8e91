/*
 * Shows the about screen: the installed version name, a remote page in a WebView built from the
 * stored user's avatar, nickname and uid, and rows for rating, help, the user agreement and
 * sharing. onCreate must enable whole-document drawing before inflating the layout, then binds
 * views, reads the userinfo preferences and wires listeners in initView. Sharing first renders the
 * WebView into a JPEG on external storage, then opens a popup whose two buttons hand that file to
 * the share library for WeChat or WeChat Moments, with umShareListener recording successful
 * shares. onDestroy tears down the WebView, the share API and the view bindings, in that order.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.normelia.WaWaAndroid.R;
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

public class AboutusActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code sent with the storage permission request; the answer comes back through
     * onRequestPermissionsResult.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200;
    /**
     * User fields read from the userinfo preferences in onCreate and URL-encoded into the page
     * query in initView.
     */
    private String uid;
    private String nickName;
    private String headFile;
    /**
     * Share API instance fetched in onCreate; onDestroy releases the instance obtained for this
     * activity.
     */
    private UMShareAPI mShareAPI = null;
    @BindView(R.id.aboutus_iv_back)
    ImageView iv_back;
    @BindView(R.id.aboutus_rl_grade)
    RelativeLayout rl_grade;
    @BindView(R.id.aboutus_rl_question)
    RelativeLayout rl_question;
    @BindView(R.id.aboutus_rl_agreement)
    RelativeLayout rl_agreement;
    @BindView(R.id.aboutus_rl_share)
    RelativeLayout rl_share;
    @BindView(R.id.aboutus_tv_version)
    TextView tv_version;
    @BindView(R.id.aboutus_wv_web)
    WebView webView;

    /**
     * Returned by ButterKnife.bind and used in onDestroy to null the bound view fields; binding
     * happens after setContentView so the ids resolve against the inflated layout.
     */
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because whole-document drawing can only be enabled
        // before any WebView is created, and the layout inflates one.
        checkSdkVersion();
        setContentView(R.layout.activity_aboutus);
        unbinder = ButterKnife.bind(this);
        mShareAPI = UMShareAPI.get(this);
        // Asks for storage write access up front, since getSnapshot later writes the share image
        // to external storage.
        requestPermission();
        // Missing values fall back to uid "0", a placeholder nickname and an empty avatar.
        SharedPreferences sps_userinfo = getSharedPreferences("userinfo", MODE_PRIVATE);
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");
        initView();
    }

    private void initView() {
        tv_version.setText("v " + getVersionName());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webView.requestFocusFromTouch();
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);
        try {
            // Each value is percent-encoded so spaces, ampersands or non-ASCII nickname characters
            // can't break the query; for example a nickname "a b&c" becomes "a+b%26c".
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");
            // The current time in milliseconds is appended so every load requests a different URL.
            webView.loadUrl("http://www.clawgame.example/web/app_download/index.html?avatar=" + useravatar + "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returning true consumes the long press, so the WebView's default long-press behaviour,
        // such as starting text selection, does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        iv_back.setOnClickListener(this);
        rl_grade.setOnClickListener(this);
        rl_agreement.setOnClickListener(this);
        rl_question.setOnClickListener(this);
        rl_share.setOnClickListener(this);
    }

    /**
     * Reads versionName of this app's own package; if the lookup fails, the screen shows "v
     * 1.0.0".
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        String versionName;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "1.0.0";
        }
        return versionName;
    }

    private void checkSdkVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * The run-time request is skipped when the permission is already held; below API 23 the check
     * is not made at all.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {//判断版本6.0及以上
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Receives share outcomes from both share buttons; only onResult acts, recording 1 for a
     * WeChat share and 2 for a Moments share, while other platforms, starts, errors and cancels
     * are ignored.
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
     * Renders the whole WebView, not just its visible part, into share.jpg under wawaji/app on
     * external storage, where the share buttons look for it. Measuring with UNSPECIFIED specs lets
     * the WebView report its full content size, and layout applies that size before drawing.
     */
    private void getSnapshot() {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        webView.measure(w, h);
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // A zero width or height means nothing has rendered, so a toast is shown and no file is
        // written. Otherwise the bitmap takes 4 bytes per pixel: a 1080 by 3000 page needs 1080 ×
        // 3000 × 4 = 12,960,000 bytes.
        if (webView.getMeasuredHeight() > 0 && webView.getMeasuredWidth() > 0) {
            Bitmap bmp = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            Paint paint = new Paint();
            canvas.drawBitmap(bmp, 0, webView.getMeasuredHeight(), paint);
            webView.draw(canvas);
            try {
                try {
                    File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                    // Creates the folder tree on first use so FileOutputStream can open the file.
                    if (!appFile.exists() && !appFile.isDirectory()) {
                        appFile.mkdirs();
                    }
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                    FileOutputStream fos = new FileOutputStream(fileName);
                    // JPEG at quality 70 overwrites any earlier share.jpg.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                } catch (Exception e) {
                    UIUtils.setLogInfo("eee", e.getMessage());
                    // Deletes any half-written file, because the share buttons only check that the
                    // file exists before sending it.
                    new File(Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg").delete();

                }
            } catch (Throwable e) {
                throw e;
            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aboutus_iv_back:
                onBackPressed();
                break;
            case R.id.aboutus_rl_share:
                if (UIUtils.isNetworkAvailable()) {
                    // The snapshot is written before the popup appears so the file is ready when
                    // either share button is tapped.
                    getSnapshot();
                    View contentView = LayoutInflater.from(AboutusActivity.this).inflate(R.layout.about_share_dialog, null);
                    ImageView iv_weixin = (ImageView) contentView.findViewById(R.id.aboutus_share_weixin);
                    ImageView iv_weixincicrle = (ImageView) contentView.findViewById(R.id.aboutus_share_circle);
                    TextView tv_outside = (TextView) contentView.findViewById(R.id.aboutus_share_tv_outside);
                    // Full-screen and focusable, so the popup takes touches and key events while
                    // it is open.
                    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning false lets every touch go on to the popup's own views.
                            return false;
                        }
                    });
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                    popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.setAnimationStyle(R.style.pop_anim_style);
                    popupWindow.update();
                    // Dims the activity window to 70% opacity while the popup is open; the dismiss
                    // listener restores full opacity however the popup closes.
                    darkenBackground(0.7f);
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            darkenBackground(1.0f);
                        }
                    });
                    popupWindow.update();
                    tv_outside.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });
                    iv_weixin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            // A missing file means getSnapshot found nothing to draw or could not
                            // write, so sharing is refused with a toast and the popup stays open.
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(AboutusActivity.this, file_img);
                                // The same file serves as its own thumbnail.
                                image.setThumb(image);
                                new ShareAction(AboutusActivity.this)
                                        .withMedia(image)
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });

                    iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            // Same flow as the WeChat button but targets WEIXIN_CIRCLE; both
                            // report through umShareListener.
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(AboutusActivity.this, file_img);
                                image.setThumb(image);
                                new ShareAction(AboutusActivity.this)
                                        .withMedia(image)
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
                break;
            case R.id.aboutus_rl_grade:
                if (UIUtils.isNetworkAvailable()) {
                    try {
                        // Opens this app's own store listing; FLAG_ACTIVITY_NEW_TASK starts it in
                        // a separate task.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent pingfenintent = new Intent(Intent.ACTION_VIEW, uri);
                        pingfenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(pingfenintent);
                    } catch (ActivityNotFoundException e) {
                        UIUtils.showToast(ConstantUtil.NOT_FOUND_MARKET);
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.aboutus_rl_question:
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_question = new Intent(AboutusActivity.this, QuestionActivity.class);
                    startActivity(intent_question);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.aboutus_rl_agreement:
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_agreement = new Intent(AboutusActivity.this, UserAgreementActivity.class);
                    startActivity(intent_agreement);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * Window attribute changes take effect only once setAttributes hands the modified parameters
     * back to the window; callers pass 0.7 while the share popup is up and 1.0 after it closes.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed before unbind, because unbind sets the webView field to null.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        UMShareAPI.get(this).release();
        unbinder.unbind();
    }
}
