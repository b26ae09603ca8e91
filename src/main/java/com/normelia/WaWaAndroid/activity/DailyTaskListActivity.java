/*
 * Shows the daily task list and handles sharing and prize claims for those tasks. The list is
 * fetched through DailyTaskModel with the stored user token, copied into list_items, sorted by id
 * and shown in a RecyclerView under a header view. A WebView loads a page built from the user's
 * avatar, name and uid. When an EventBus event asks for a share, that page is rendered to
 * share.jpg on external storage and shared through Umeng's ShareAction to the WEIXIN or
 * WEIXIN_CIRCLE platform. A successful share submits the share result, and a "dailytask_get" event
 * claims the task's prize. Each server reply replaces list_items, which event positions index
 * into.
 */
package com.normelia.WaWaAndroid.activity;

import android.Manifest;
import android.content.Context;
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
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.DailyTaskAdapter;
import com.normelia.WaWaAndroid.domain.DailyTaskItem;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.model.DailyTaskModel;
import com.normelia.WaWaAndroid.model.impl.DailyTaskModelImpl;
import com.normelia.WaWaAndroid.model.listener.DailyTaskListListener;
import com.normelia.WaWaAndroid.model.listener.DailyTaskPrizeListListener;
import com.normelia.WaWaAndroid.model.listener.DailyTaskShareListListener;
import com.normelia.WaWaAndroid.recyutil.HeaderAndFooterRecyclerViewAdapter;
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

public class DailyTaskListActivity extends BaseActivity implements View.OnClickListener,
        DailyTaskListListener, DailyTaskShareListListener,
        DailyTaskPrizeListListener {

    private ImageView iv_back;
    private RecyclerView rv_lists;
    private WebView webView;
    private DailyTaskAdapter dailyTaskAdapter;
    /**
     * Index into list_items of the task being shared. Each share event sets it, and
     * umShareListener and initShareData read it when the share completes.
     */
    private int sharePos=0;
    private String userToken,headFile;
    private String uid,nickName;
    /**
     * Always the latest server list, sorted by id. Positions from events and callbacks are used as
     * indexes into it.
     */
    private List<DailyTaskItem> list_items;
    private DailyTaskModel dailyTaskModel;
    private View headerView;
    private LinearLayout ll_loading;
    /**
     * Wraps dailyTaskAdapter so that headerView can sit above the task rows. It is rebuilt on
     * every initAdapter call.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // checkSdkVersion must come before setContentView, because enableSlowWholeDocumentDraw
        // only takes effect when called before any WebView is created.
        super.onCreate(savedInstanceState);

        checkSdkVersion();//检查SDK版本
        setContentView(R.layout.activity_daily_task);
        requestPermission();//检查存储权限
        // Registered here and unregistered in onDestroy; the share and claim requests arrive as
        // events.
        EventBus.getDefault().register(this);

        SharedPreferences sps_user=getSharedPreferences("wwj_login", Context.MODE_PRIVATE);
        userToken=sps_user.getString("userToken_wwj","");

        SharedPreferences sps_userinfo=getSharedPreferences("userinfo",Context.MODE_PRIVATE);
        // Missing values fall back to uid "0", a fixed default nickname and an empty avatar path,
        // and all of them go into the WebView URL.
        uid=sps_userinfo.getString("uid","0");
        nickName=sps_userinfo.getString("nickName","\u672a\u77e5\u7528\u6237");
        headFile=sps_userinfo.getString("headFile", "");

        list_items=new ArrayList<>();

        dailyTaskModel=new DailyTaskModelImpl();

        initView();
        // The header is built before the request starts, so it already exists when onSuccess calls
        // initAdapter.
        initHeaderView();
        initData();

    }

    /**
     初始化view
     */
    private void initView() {
        iv_back=findViewById(R.id.dailytask_iv_back);
        rv_lists=findViewById(R.id.dailytask_rv_list);
        webView=findViewById(R.id.dailytask_wv_web);
        ll_loading=findViewById(R.id.dailytask_ll_loading);

        // Stays visible until onSuccess hides it, so it remains shown after a failed or skipped
        // request.
        ll_loading.setVisibility(View.VISIBLE);

        WebSettings webSettings=webView.getSettings();
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持缩放,
        webSettings.setSupportZoom(false);
        //禁用WebView中密码保存功能
        webSettings.setSavePassword(false);
        //不保持表单数据
        webSettings.setSaveFormData(false);
        //使能JavaScript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //使能DOM storage API
        webSettings.setDomStorageEnabled(true);
        //使能Database storage API
        webSettings.setDatabaseEnabled(true);
        //使能HTML5 Application Caches API
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(false);
        webView.requestFocusFromTouch();

        webView.setDrawingCacheEnabled(true);

        webView.setVerticalScrollBarEnabled(false);//垂直不显示
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollbarOverlay(false);

        try {
            // Each parameter is UTF-8 URL-encoded so that names with spaces or non-ASCII
            // characters survive in the query. The time parameter makes every load's URL distinct.
            String useravatar=URLEncoder.encode(headFile,"utf-8");
            String username=URLEncoder.encode(nickName,"utf-8");
            String useruid=URLEncoder.encode(uid,"utf-8");
            webView.loadUrl("http://www.app.example/web/app_download/index.html"+"?avatar="+useravatar+"&name="+username+"&uid="+useruid+"&time="+System.currentTimeMillis());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this exception is not
            // expected.
            e.printStackTrace();
        }


        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });


        iv_back.setOnClickListener(this);


    }

    /**
     初始化headerview
     */
    private void initHeaderView() {

        // Inflated with no parent. initAdapter attaches it as the list header.
        headerView=View.inflate(DailyTaskListActivity.this,R.layout.dailytask_headervview,null);
        ImageView img_header=headerView.findViewById(R.id.dailytask_header_img);
        UIUtils.setNetImg(DailyTaskListActivity.this, R.drawable.img_dailytask_top,
                img_header, -1, -1, false, false);

    }

    /**
     根据id来升序排序
     */
    private void sortList(List<DailyTaskItem> list){
        // Sorts ascending by id using subtraction. For example, ids 3 and 1 compare as 2, so the
        // task with id 1 comes first.
        Collections.sort(list, new Comparator<DailyTaskItem>() {
            @Override
            public int compare(DailyTaskItem dailyTaskItem, DailyTaskItem t1) {
                return (dailyTaskItem.getId()-t1.getId());
            }
        });

    }

    /**
     获取任务列表
     */
    private void initData() {
        // Without a network, only a toast is shown and the loading view stays up; a successful
        // reply arrives in onSuccess.
        if(UIUtils.isNetworkAvailable()){
            Map<String,Object> map=new HashMap<>();
            map.put("userToken",userToken);
            dailyTaskModel.getDailyTaskList(map, DailyTaskListActivity.this);

        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }


    }

    /**
     * Only called from onSuccess. The cast works because list_items is created as an ArrayList.
     * The header is added after the adapter is set.
     */
    private void initAdapter(List<DailyTaskItem> list) {
        dailyTaskAdapter=new DailyTaskAdapter(DailyTaskListActivity.this);
        dailyTaskAdapter.addItems((ArrayList<DailyTaskItem>) list);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(dailyTaskAdapter);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));
        rv_lists.setItemAnimator(new DefaultItemAnimator());
        rv_lists.setHasFixedSize(true);
        rv_lists.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        if (headerView != null) {
            mHeaderAndFooterRecyclerViewAdapter.addHeaderView(headerView);

        }

    }


    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        if(eventItem.getMsg().equals("dailytask_shareweixin")){
            sharePos=eventItem.getPos();
            if(UIUtils.isNetworkAvailable()){
                // The snapshot is written synchronously, so the exists check below sees this
                // call's result. If the write fails, the catch in getSnapshot deletes the file and
                // the toast is shown instead.
                getSnapshot();

                String fileName = Environment.getExternalStorageDirectory().getPath()+"/wawaji/app/share.jpg";
                File file_img=new File(fileName);
                if(file_img.exists()){

                    UMImage image = new UMImage(DailyTaskListActivity.this, file_img);
                    // The same image serves as its own thumbnail.
                    image.setThumb(image);

                    new ShareAction(DailyTaskListActivity.this).
                            withMedia(image).
                            setPlatform(SHARE_MEDIA.WEIXIN).
                            setCallback(umShareListener).
                            share();
                }else{
                    UIUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u4e0d\u7ed9\u529b");
                }

            }else{
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }


        }else if(eventItem.getMsg().equals("dailytask_sharecircle")){
            sharePos=eventItem.getPos();
            if(UIUtils.isNetworkAvailable()){
                // Same flow as the WEIXIN branch, differing only in the target platform.
                getSnapshot();
                String fileName = Environment.getExternalStorageDirectory().getPath()+"/wawaji/app/share.jpg";

                File file_img=new File(fileName);
                if(file_img.exists()){
                    UMImage image = new UMImage(DailyTaskListActivity.this, file_img);
                    image.setThumb(image);

                    new ShareAction(DailyTaskListActivity.this).
                            withMedia(image).
                            setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                            setCallback(umShareListener).
                            share();
                }else{
                    UIUtils.showToast("\u7f51\u7edc\u8fde\u63a5\u4e0d\u7ed9\u529b");
                }

            }else{
                UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
            }


        }else if(eventItem.getMsg().equals("dailytask_get")){
            // The position indexes list_items to find the task id to claim.
            initReceiveData(eventItem.getPos());

        }else if(eventItem.getMsg().equals("dailytask_goback")){
            onBackPressed();
        }

    }

    //检查是不是5.0及以上设备
    private void checkSdkVersion(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets WebView.draw render the whole page, not just the visible part, which
            // getSnapshot needs.
            WebView.enableSlowWholeDocumentDraw();
        }

    }

    //检查权限请求
    private void requestPermission() {
        // Runtime permission checks apply only above API 22. Request code 200 identifies this
        // request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                ContextCompat.checkSelfPermission(
                        DailyTaskListActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    DailyTaskListActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private void getSnapshot(){
         //强制测量和布局
        webView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        // UNSPECIFIED specs let the WebView report its full content size. Laying out at that size
        // makes draw cover the whole page.
        webView.layout(0, 0,webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();

        // When either measured dimension is 0, no bitmap is made and no file is written, so
        // whatever share.jpg already exists is left in place.
        if(webView.getMeasuredWidth()>0&&webView.getMeasuredHeight()>0){
            Bitmap b = null;
            // The bitmap matches the measured size, in ARGB_8888 at 4 bytes per pixel; a 1080×3000
            // page takes about 13 MB.
            b = Bitmap.createBitmap(webView.getMeasuredWidth(),
                    webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(b);
            Paint paint = new Paint();
            c.drawBitmap(b, 0, webView.getMeasuredHeight(), paint);
            webView.draw(c);


            FileOutputStream fos = null;
            try {

                File appFile=new File(Environment.getExternalStorageDirectory()+"/wawaji/app");

                // Creates the folder on first use so that FileOutputStream can open share.jpg
                // inside it.
                if (!appFile.exists() && !appFile.isDirectory()) {
                    appFile.mkdirs();
                }
                String fileName = Environment.getExternalStorageDirectory().getPath()+"/wawaji/app/share.jpg";

                fos = new FileOutputStream(fileName);

                // JPEG at quality 70, overwriting the previous share.jpg.
                b.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                fos.close();
            } catch (Exception e) {
                UIUtils.setLogInfo("eee",e.getMessage());
                // Any failure deletes share.jpg, for example opening the stream without storage
                // permission. The caller's exists check then fails instead of sharing an older
                // image.
                new File(Environment.getExternalStorageDirectory().getPath()+"/wawaji/app/share.jpg").delete();
            }

        }else{
            UIUtils.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }

    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            // TalkingDataUtil receives 1 for a WEIXIN share and 2 for a WEIXIN_CIRCLE share.
            if (platform == SHARE_MEDIA.WEIXIN) {
                //统计微信分享
                TalkingDataUtil.getShareMsg(1);
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                //统计朋友圈分享
                TalkingDataUtil.getShareMsg(2);
            }

            //任务状态不为2时提交分享结果
            int taskStatus=list_items.get(sharePos).getStatus();

            // Tasks whose status is already 2 are not reported again.
            if(taskStatus!=2){

                initShareData();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private void initShareData() {
        if(UIUtils.isNetworkAvailable()){
            Map<String,Object> map=new HashMap<>();
            map.put("userToken",userToken);
            // The task id comes from sharePos as set by the share event. The reply arrives in
            // onShareListSuccess.
            map.put("taskId",list_items.get(sharePos).getId());
            dailyTaskModel.getDailyTaskShareList(map,DailyTaskListActivity.this);

        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }

    private void initReceiveData(int taskPos) {
        if(UIUtils.isNetworkAvailable()){
            Map<String,Object> map=new HashMap<>();
            map.put("userToken",userToken);
            map.put("taskId",list_items.get(taskPos).getId());
            // taskPos goes in the request alongside the id. onPrizeSuccess uses its taskPos to
            // read the prize from the list before replacing it.
            map.put("taskPos",taskPos);
            dailyTaskModel.getDailyTaskPrizeList(map,DailyTaskListActivity.this);

        }else{
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Child views are removed before destroy. Umeng share resources are released and the
            // EventBus registration from onCreate is undone.
            webView.removeAllViews();
            webView.destroy();
        }
        UMShareAPI.get(DailyTaskListActivity.this).release();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.dailytask_iv_back:
                onBackPressed();
                break;
        }


    }

    @Override
    public void onSuccess(List<DailyTaskItem> list) {
        // Hides the loading view, copies the reply into list_items, sorts it, then builds the
        // adapter.
        ll_loading.setVisibility(View.GONE);
        list_items.clear();
        for(DailyTaskItem item:list){
            list_items.add(item);
        }
        sortList(list_items);
        this.initAdapter(list_items);

    }

    @Override
    public void onShareListSuccess(List<DailyTaskItem> list) {
        list_items.clear();
        for(DailyTaskItem item:list){
            list_items.add(item);
        }
        sortList(list_items);
        // If onSuccess has not yet built the adapter, only list_items changes and nothing is
        // redrawn.
        if(dailyTaskAdapter!=null){
            dailyTaskAdapter.addItems((ArrayList<DailyTaskItem>) list_items);
            dailyTaskAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPrizeSuccess(List<DailyTaskItem> list,int taskPos) {
        // Reads the prize from the old list before it is cleared. For taskPos 0 with a prizeNum of
        // 10, the toast starts with "+10".
        UIUtils.showToast("+"+list_items.get(taskPos).getPrizeNum()+"\u91d1\u5e01");

        list_items.clear();
        for(DailyTaskItem item:list){
            list_items.add(item);
        }
        sortList(list_items);
        if(dailyTaskAdapter!=null){
            dailyTaskAdapter.addItems((ArrayList<DailyTaskItem>) list_items);
            dailyTaskAdapter.notifyDataSetChanged();
        }

    }
}
