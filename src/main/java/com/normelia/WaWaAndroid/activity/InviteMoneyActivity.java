/*
 * Builds the invite-to-earn screen: a WebView page whose URL carries the stored user's avatar,
 * name and uid, above a RecyclerView whose header holds two tabs, the rules text and the reward
 * totals. The login token saved in preferences drives three model requests: the balance and total
 * on every resume, the friend list once on create, and further friend pages keyed by the last
 * friend's id. The field titlePos (0 for rules, 1 for friends) is shared state: it decides what
 * initAdapter shows and whether load-more fetches anything. Tapping invite renders the whole
 * WebView into a JPEG on external storage, then opens a popup that shares that file to WeChat
 * friends or Moments through the Umeng ShareAction.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.content.Context;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.InviteMoneyAdapter;
import com.normelia.WaWaAndroid.domain.InviteFriItem;
import com.normelia.WaWaAndroid.model.InviteMoneyModel;
import com.normelia.WaWaAndroid.model.impl.InviteMoneyModelImpl;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyFriListListener;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyFriLoadMoreListListener;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyInfoListener;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.TalkingDataUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邀请赚钱页面
 */
public class InviteMoneyActivity extends BaseActivity implements View.OnClickListener, InviteMoneyInfoListener, InviteMoneyFriListListener, InviteMoneyFriLoadMoreListListener {

    /**
     * Request code passed to requestPermissions when asking for WRITE_EXTERNAL_STORAGE in
     * requestPermission.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 200; //SD卡写入权限

    private ImageView iv_back, iv_topimg, iv_invite; //返回键
    private TextView tv_topread, tv_readtitle, tv_frititle, tv_info, tv_nofri, tv_awardnum, tv_totalnum;
    private RelativeLayout rl_award, rl_total;
    private View headerView, v_bot;
    private WebView webView; //web视图
    private RefreshLayout refreshLayout;
    private RecyclerView rv_lists;

    private InviteMoneyAdapter inviteMoneyAdapter;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private InviteMoneyModel inviteMoneyModel;
    /**
     * list_fris holds every friend fetched so far, from the first list and every load-more page;
     * list_currents is what the adapter is built from: empty on the rules tab and a copy of
     * list_fris on the friends tab.
     */
    private List<InviteFriItem> list_fris;
    private List<InviteFriItem> list_currents;

    private String userToken, uid, nickName, headFile;
    /**
     * 0 means the rules tab and 1 the friends tab; it starts on rules, matching the visibilities
     * set in initHeaderView.
     */
    private int titlePos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView inflates the WebView, because the platform requires
        // enableSlowWholeDocumentDraw to be called before any WebView is created.
        checkSdkVersion();
        setContentView(R.layout.activity_invite_money);
        requestPermission();

        // Empty string when no token has been saved; every model request sends this value as
        // userToken.
        userToken = this.getSharedPreferences("wwj_login", Context.MODE_PRIVATE).getString("userToken_wwj", "");
        SharedPreferences sps_userinfo = this.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // These defaults ("0", a placeholder name, an empty avatar) go straight into the page URL,
        // so they must be read before initView runs.
        uid = sps_userinfo.getString("uid", "0");
        nickName = sps_userinfo.getString("nickName", "未知用户");
        headFile = sps_userinfo.getString("headFile", "");

        inviteMoneyModel = new InviteMoneyModelImpl();
        list_fris = new ArrayList<>();
        list_currents = new ArrayList<>();

        // The order matters: initView builds the URL from the fields above, and initHeaderView
        // must come before the friend-list request, whose callback runs initAdapter and touches
        // the header views.
        initView();
        initHeaderView();
        initDataFriList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once, so the balance and total are fetched again on
        // returning from screens such as MineAwardActivity.
        initDataInfo();
    }

    /**
     * 初始化View
     */
    private void initView() {
        iv_back = findViewById(R.id.invitemoney_iv_back);
        webView = findViewById(R.id.invitemoney_wv_web);
        tv_topread = findViewById(R.id.invitemoney_tv_topread);
        refreshLayout = findViewById(R.id.invitemoney_smartrefresh);
        rv_lists = findViewById(R.id.invitemoney_rv_lists);

        // Pull-to-refresh is shrunk and switched off, so the only gesture the layout still serves
        // is load-more at the footer.
        refreshLayout.setHeaderHeight(0.1f);
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(false);
        ClassicsFooter footerView = new ClassicsFooter(this);
        footerView.setBackgroundColor(Color.rgb(131, 218, 249));
        refreshLayout.setRefreshFooter(footerView);
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Only the friends tab pages through data; on the rules tab the load-more is ended
                // at once and the footer collapsed to 0.1 so nothing stays visible.
                if (titlePos == 1) {
                    loadMoreInfo();
                } else {
                    refreshlayout.finishLoadmore();
                    refreshlayout.setFooterHeight(0.1f);
                }
            }
        });

        //webview的初始化
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        //开启 DOM storage API功能
        webSettings.setDomStorageEnabled(true);
        //开启 database storage API功能
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webView.requestFocusFromTouch();
        //开启绘图缓存
        webView.setDrawingCacheEnabled(true);
        webView.setVerticalScrollBarEnabled(false);//垂直
        webView.setHorizontalScrollBarEnabled(false);//水平
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);
        //加载需要显示的网页
        try {
            // Each value is URL-encoded so names with spaces, '&' or non-ASCII characters survive
            // in the query string; the time parameter makes every load a different URL, so a
            // cached copy of an earlier page is not reused.
            String useravatar = URLEncoder.encode(headFile, "utf-8");
            String username = URLEncoder.encode(nickName, "utf-8");
            String useruid = URLEncoder.encode(uid, "utf-8");
            webView.loadUrl("http://www.invite-host.example/web/app_download/index.html" + "?avatar=" + useravatar + "&name=" + username + "&uid=" + useruid + "&time=" + System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Returning true consumes the long-press, so the WebView's default selection or context
        // menu never opens.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        //点击事件的设置
        iv_back.setOnClickListener(this);
        tv_topread.setOnClickListener(this);
    }

    /**
     * 初始化头部布局View
     */
    private void initHeaderView() {
        // Inflated with no parent because initAdapter attaches it as the header of each new
        // wrapper adapter.
        headerView = View.inflate(this, R.layout.invitemoney_headerview, null);
        iv_topimg = headerView.findViewById(R.id.invitemoney_iv_topimg);
        iv_invite = headerView.findViewById(R.id.invitemoney_iv_invite);
        tv_readtitle = headerView.findViewById(R.id.invitemoney_tv_readtitle);
        tv_frititle = headerView.findViewById(R.id.invitemoney_tv_frititle);
        tv_info = headerView.findViewById(R.id.invitemoney_tv_info);
        tv_nofri = headerView.findViewById(R.id.invitemoney_tv_nofri);
        tv_awardnum = headerView.findViewById(R.id.invitemoney_tv_awardnum);
        tv_totalnum = headerView.findViewById(R.id.invitemoney_tv_totalnum);
        rl_award = headerView.findViewById(R.id.invitemoney_rl_award);
        rl_total = headerView.findViewById(R.id.invitemoney_rl_total);
        v_bot = headerView.findViewById(R.id.invitemoney_bot);
        // Starting visibilities match titlePos 0, where the rules text shows and the no-friends
        // note is hidden.
        tv_info.setVisibility(View.VISIBLE);
        tv_nofri.setVisibility(View.GONE);
        UIUtils.setNetImg(this, R.drawable.img_invitemoney_topimg, iv_topimg, -1, -1, false, false);
        iv_invite.setOnClickListener(this);
        tv_readtitle.setOnClickListener(this);
        tv_frititle.setOnClickListener(this);
        rl_award.setOnClickListener(this);
        rl_total.setOnClickListener(this);
    }

    /**
     * 获取所有信息
     */
    private void initDataInfo() {
        // The answer arrives in onSuccess, which fills the award and total text views.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            inviteMoneyModel.getInviteMoneyInfo(map, this);
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 获取好友列表信息
     */
    private void initDataFriList() {
        // Unlike the other requests, this one is skipped without a toast when offline; the result
        // arrives in onListSuccess.
        if (UIUtils.isNetworkAvailable()) {
            Map<String, Object> map = new HashMap<>();
            map.put("userToken", userToken);
            inviteMoneyModel.getInviteFriList(map, this);
        }
    }

    /**
     * 获取更多好友信息
     */
    private void loadMoreInfo() {
        if (UIUtils.isNetworkAvailable()) {
            // Paging is by cursor: the id of the last friend held is sent. For example, if
            // list_fris holds ids 9, 7 and 4, the request carries id 4. With no friends yet, no
            // request is made.
            if (list_fris != null && list_fris.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("userToken", userToken);
                map.put("id", list_fris.get(list_fris.size() - 1).getId());
                inviteMoneyModel.getInviteFriLoadMoreList(map, this);
            }
        } else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    /**
     * 重新设置适配器
     */
    private void initAdapter() {
        // Rules tab: the list is emptied so the RecyclerView shows only the header, and the footer
        // is collapsed so load-more has nothing to reveal.
        if (titlePos == 0) {
            list_currents.clear();
            tv_nofri.setVisibility(View.GONE);
            tv_info.setVisibility(View.VISIBLE);
            v_bot.setVisibility(View.VISIBLE);
            refreshLayout.setFooterHeight(0.1f);
            refreshLayout.finishLoadmore();
        } else {
            list_currents.clear();
            // Friends tab: list_currents becomes a fresh copy of every friend fetched, including
            // load-more pages from earlier visits.
            for (int i = 0; i < list_fris.size(); i++) {
                list_currents.add(list_fris.get(i));
            }
            tv_info.setVisibility(View.GONE);
            // A 60-high footer appears only when there are friends, so the load-more control is
            // shown only when it can page further.
            if (list_fris.size() > 0) {
                tv_nofri.setVisibility(View.GONE);
                v_bot.setVisibility(View.GONE);
                refreshLayout.setFooterHeight(60f);
            } else {
                tv_nofri.setVisibility(View.VISIBLE);
                v_bot.setVisibility(View.VISIBLE);
                refreshLayout.setFooterHeight(0.1f);
                refreshLayout.finishLoadmore();
            }
        }
        // The adapter and its header wrapper are rebuilt on every call instead of being updated,
        // so each tab switch or list load starts from list_currents as it stands.
        inviteMoneyAdapter = new InviteMoneyAdapter(this);
        inviteMoneyAdapter.addItems((ArrayList) list_currents);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(inviteMoneyAdapter);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setHasFixedSize(true);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The same header view is re-added to each new wrapper, so the tabs and totals stay at the
        // top of the list.
        if (headerView != null) {
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);
        }
    }

    /**
     * 检查sdk版本，需要时开启整页绘制
     */
    private void checkSdkVersion() {
        // The whole-document drawing call exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //网页截图需要绘制整个页面
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * 申请SD卡写入权限
     */
    private void requestPermission() {
        // Runtime permission prompts exist only from API 23 (above LOLLIPOP_MR1, which is 22);
        // older versions grant this at install time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    /**
     * 截取网页的long-snapshot
     */
    private void getSnapshot() {
        // Measuring with UNSPECIFIED in both directions lets the WebView report its full content
        // size rather than the screen size; laying it out at that size lets draw() paint the
        // entire page.
        webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec
                .UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // A zero width or height usually means the page has not loaded, so a network message is
        // shown and no file is written.
        if (webView.getMeasuredWidth() > 0 && webView.getMeasuredHeight() > 0) {
            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 5000 page needs about 21.6 MB for
            // this bitmap.
            Bitmap longImage = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(longImage);
            Paint paint = new Paint();
            canvas.drawBitmap(longImage, 0, webView.getMeasuredHeight(), paint);
            webView.draw(canvas);
            try {
                try {
                    // Creates the wawaji/app folder under the external storage root if it is
                    // missing; mkdirs also creates the parent folders.
                    File appFile = new File(Environment.getExternalStorageDirectory() + "/wawaji/app");
                    if (!appFile.exists() && !appFile.isDirectory()) {
                        appFile.mkdirs();
                    }
                    // A fixed path, overwritten on each invite tap; both share buttons read this
                    // same path.
                    String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                    FileOutputStream fos = new FileOutputStream(fileName);
                    // Written as JPEG at quality 70, trading some detail for a smaller file to
                    // share.
                    longImage.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                    fos.close();
                } catch (Exception e) {
                    UIUtils.setLogInfo("eee", e.getMessage());
                    // Deletes any partly written file so the share buttons find it missing and
                    // show a toast instead of sending a broken image.
                    new File(Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg").delete();
                    UIUtils.showToast("图片保存失败，请检查存储权限");
                }
            } finally {

            }
        } else {
            UIUtils.showToast("网络异常，请稍后重试");
        }
    }

    /**
     * Sets the alpha of the activity's own window: 0.7 dims it while the share popup is open and 1
     * restores it.
     */
    private void darkenBackground(Float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView's child views are removed before destroy releases its resources when the
        // activity ends.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invitemoney_iv_back: //返回按钮
                onBackPressed();
                break;
            case R.id.invitemoney_tv_topread: //阅读规则
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_read = new Intent(this, InviteMoneyReadActivity.class);
                    startActivity(intent_read);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.invitemoney_rl_award: //查看奖励
            case R.id.invitemoney_rl_total: //查看奖励
                if (UIUtils.isNetworkAvailable()) {
                    Intent intent_mineaward = new Intent(this, MineAwardActivity.class);
                    startActivity(intent_mineaward);
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.invitemoney_iv_invite: //邀请好友
                if (UIUtils.isNetworkAvailable()) {
                    // The snapshot is written synchronously before the popup opens, because both
                    // share buttons only share if share.jpg exists.
                    getSnapshot();
                    View shareView = LayoutInflater.from(this).inflate(R.layout.about_share_dialog, null);
                    ImageView iv_weixin = shareView.findViewById(R.id.aboutus_share_weixin);
                    ImageView iv_weixincicrle = shareView.findViewById(R.id.aboutus_share_circle);
                    TextView tv_outside = shareView.findViewById(R.id.aboutus_share_tv_outside);
                    //PopupWindow的设置
                    final PopupWindow popupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Returning false lets every touch pass on to the popup's own views.
                            return false;
                        }
                    });
                    // A background drawable is needed for a PopupWindow to react to outside
                    // touches and the back key on older platform versions.
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
                    popupWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popupWindow.setAnimationStyle(R.style.pop_anim_style);
                    popupWindow.update();
                    darkenBackground(0.7f);
                    // Restores full window alpha however the popup closes, whether by a share
                    // button, tv_outside or the back key.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            darkenBackground(1f);
                        }
                    });
                    popupWindow.update();
                    //设置监听器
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
                            // A missing file means the snapshot or the save failed; the popup then
                            // stays open and a toast is shown.
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(InviteMoneyActivity.this, file_img);
                                // The shared image also serves as its own thumbnail.
                                image.setThumb(image);
                                new ShareAction(InviteMoneyActivity.this)
                                        .withMedia(image)
                                        .setPlatform(SHARE_MEDIA.WEIXIN)
                                        .setCallback(umShareListener)
                                        .share();
                            } else {
                                UIUtils.showToast("网络连接不给力");
                            }
                        }
                    });
                    // Same steps as the friends button, but sent to WEIXIN_CIRCLE (Moments).
                    iv_weixincicrle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String fileName = Environment.getExternalStorageDirectory().getPath() + "/wawaji/app/share.jpg";
                            File file_img = new File(fileName);
                            if (file_img.exists()) {
                                popupWindow.dismiss();
                                UMImage image = new UMImage(InviteMoneyActivity.this, file_img);
                                image.setThumb(image);
                                new ShareAction(InviteMoneyActivity.this)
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
            case R.id.invitemoney_tv_readtitle: //阅读规则标签
                if (UIUtils.isNetworkAvailable()) {
                    // The guard skips rebuilding the adapter when the rules tab is already
                    // selected.
                    if (titlePos != 0) {
                        titlePos = 0;
                        tv_info.setVisibility(View.VISIBLE);
                        tv_nofri.setVisibility(View.GONE);
                        tv_readtitle.setBackgroundResource(R.drawable.invitemoney_title_select_shape);
                        tv_frititle.setBackgroundResource(R.drawable.invitemoney_title_def_shape);
                        initAdapter();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
            case R.id.invitemoney_tv_frititle: //my friend(my invitemoney)
                if (UIUtils.isNetworkAvailable()) {
                    if (titlePos != 1) {
                        titlePos = 1;
                        tv_info.setVisibility(View.GONE);
                        // The no-friends note is shown at first, but initAdapter hides it again
                        // when list_fris is not empty.
                        tv_nofri.setVisibility(View.VISIBLE);
                        tv_readtitle.setBackgroundResource(R.drawable.invitemoney_title_def_shape);
                        tv_frititle.setBackgroundResource(R.drawable.invitemoney_title_select_shape);
                        initAdapter();
                    }
                } else {
                    UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
                }
                break;
        }
    }

    /**
     * 友盟分享监听器
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Successful shares are reported with code 1 for WeChat friends and 2 for Moments;
            // other platforms are not reported.
            if (platform == SHARE_MEDIA.WEIXIN) {
                //微信好友
                TalkingDataUtil.getShareMsg(1);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                //微信朋友圈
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

    /* 业务接口回调函数 */
    @Override
    public void onSuccess(String balance, String total) {
        // The null check skips the update if the header views have not been inflated yet.
        if (tv_awardnum != null) {
            tv_awardnum.setText(balance);
            tv_totalnum.setText(total);
        }
    }

    /* 业务接口回调函数 */
    @Override
    public void onListSuccess(List<InviteFriItem> lists) {
        // The list is replaced rather than appended to, so a repeated fetch does not duplicate
        // friends.
        list_fris.clear();
        for (InviteFriItem item : lists) {
            list_fris.add(item);
        }
        // The rebuild follows the current tab, so on the rules tab the fetched friends stay hidden
        // until the friends tab is chosen.
        initAdapter();
    }

    /* 业务接口回调函数 */
    @Override
    public void onLoadMoreSuccess(List<InviteFriItem> lists) {
        // The load-more spinner is ended first, whatever the page contains.
        refreshLayout.finishLoadmore();
        // Adding to list_fris moves the cursor, so the next load-more sends the id of the last
        // item in this page.
        for (InviteFriItem item : lists) {
            list_currents.add(item);
            list_fris.add(item);
        }
        // An empty page means there are no older friends; the user is told and the list is left
        // unchanged.
        if (lists.size() == 0) {
            UIUtils.showToast("没有更多了");
        }
        inviteMoneyAdapter.addItems((ArrayList) lists);
        inviteMoneyAdapter.notifyDataSetChanged();
    }

}
