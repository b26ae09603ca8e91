/*
 * Shows the signed-in user's mail list and lets each mail's attachment be claimed or the mail be
 * deleted. onCreate reads a stored token, binds views, registers with EventBus, creates the list
 * in initView and only then calls initData, which posts the token through OkHttp inside an RxJava
 * Observable and parses the JSON reply on the main thread into EmailInfo items for a RecyclerView
 * adapter. Bus events carrying a list position trigger a further post with the token and that
 * position, and a success reply updates emailInfoList and refreshes the adapter. Bus registration
 * and view bindings are released in onDestroy.
 */
package com.normelia.WaWaAndroid.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.R;
import com.normelia.WaWaAndroid.adapter.MineEmailAdapter;
import com.normelia.WaWaAndroid.domain.EmailInfo;
import com.normelia.WaWaAndroid.domain.EventItem;
import com.normelia.WaWaAndroid.utils.ConstantUtil;
import com.normelia.WaWaAndroid.utils.OkhttpUtil;
import com.normelia.WaWaAndroid.utils.UIUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener so the back arrow's clicks are routed to onClick below.
 */
public class MineEmailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Binding returned by ButterKnife.bind in onCreate and released in onDestroy, which nulls the
     * four view fields.
     */
    private Unbinder unbinder;

    /**
     * The view fields are package-visible rather than private because the generated binding class
     * assigns and clears them directly.
     */
    @BindView(R.id.mineemail_iv_back)
    ImageView iv_back;
    @BindView(R.id.mineemail_rv_lists)
    RecyclerView rv_lists;
    @BindView(R.id.mineemail_iv_none)
    ImageView iv_none;
    @BindView(R.id.mineemail_ll_loading)
    LinearLayout ll_loading;

    /**
     * Shared list state: created in initView, filled by initData, then changed in place by the
     * claim and delete events, which use the event's position as an index into it, so its order
     * must match the server's order.
     */
    private List<EmailInfo> emailInfoList;
    /**
     * Created only by setListAdapter, after a non-empty mail list has loaded; the event handlers
     * refresh it with notifyDataSetChanged.
     */
    private MineEmailAdapter mineEmailAdapter;

    /**
     * Sent as "userToken" in every request body of this screen.
     */
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_email);
        unbinder = ButterKnife.bind(this);
        // Falls back to an empty string when no login has been stored.
        userToken = getSharedPreferences("wwj_login",MODE_PRIVATE).getString("userToken_wwj","");

        // Registration lets onEventMainThread receive the adapter's claim and delete events; it is
        // paired with unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Must run before initData, because initData's reply handler appends to the list that
        // initView creates.
        initView();

        initData();
    }

    /**
     * Loads the mail list once; with no network only a toast is shown and nothing is requested.
     */
    private void initData() {

        if(UIUtils.isNetworkAvailable()){
            ll_loading.setVisibility(View.VISIBLE);
            // Wraps OkHttp's asynchronous callback in an Observable: the request starts on an io
            // thread, the callback pushes the body into the emitter, and observeOn moves parsing
            // and all view changes onto the main thread.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        /**
                         * 查询邮件列表
                         * **/
                        JSONObject jsonObject_maillist = new JSONObject();
                        jsonObject_maillist.put("userToken",userToken);
                        OkhttpUtil.post("https://api.clawgame.example/?c=mail&a=mailList", jsonObject_maillist, new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                                emitter.onError(e);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Only a non-blank body is emitted, followed by completion; a
                                // blank body emits nothing, so neither onNext nor onError runs.
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    // A non-2xx response is closed to release its connection, then
                                    // reported as an IOException such as "HTTP 500", which reaches
                                    // onError and hides the loading panel.
                                    response.close();
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                    emitter.onError(new IOException("HTTP " + response.code()));
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            // The reply holds an int "error" (0 on success), a "msg" shown on
                            // failure, and "ret" containing "deldays" and "mail.list".
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // fastjson's getIntValue returns 0 for a missing key, so a
                                    // reply without "error" takes the success branch.
                                    int errorcode = jsonObject.getIntValue("error");
                                    if(errorcode == 0){
                                        // The loading panel is hidden only on this branch; every
                                        // other branch shows a toast and leaves it as it was.
                                        ll_loading.setVisibility(View.GONE);
                                        JSONObject jsonObject_ret = jsonObject.getJSONObject("ret");
                                        if(jsonObject_ret != null){
                                            // Age limit, in days, used below to flag expired mail;
                                            // a missing value reads as 0.
                                            int delDays = jsonObject_ret.getIntValue("deldays");
                                            JSONObject jsonObject_mail = jsonObject_ret.getJSONObject("mail");
                                            if(jsonObject_mail != null){
                                                JSONArray jsonArray_list = jsonObject_mail.getJSONArray("list");
                                                if(jsonArray_list != null){
                                                    // An empty list shows the iv_none placeholder
                                                    // instead of the RecyclerView, and no adapter is
                                                    // built.
                                                    if(jsonArray_list.size() > 0){
                                                        iv_none.setVisibility(View.GONE);
                                                        rv_lists.setVisibility(View.VISIBLE);
                                                        for (int i=0;i<jsonArray_list.size();i++){
                                                            EmailInfo emailInfo = new EmailInfo();
                                                            JSONObject jsonObject_emailinfo = jsonArray_list.getJSONObject(i);
                                                            emailInfo.setType(jsonObject_emailinfo.getIntValue("type"));//邮件类型
                                                            emailInfo.setCtime(jsonObject_emailinfo.getIntValue("ctime"));//邮件创建时间
                                                            emailInfo.setStatus(jsonObject_emailinfo.getIntValue("status"));//邮件状态
                                                            emailInfo.setContent(jsonObject_emailinfo.getString("content"));//邮件内容
                                                            String attachMsg = jsonObject_emailinfo.getString("attach");
                                                            // An attach value whose text contains "[" is handled
                                                            // as an array, with no key to read: goldnum gets
                                                            // "-1" and goldimg gets "false".
                                                            if(attachMsg.contains("[")){
                                                                emailInfo.setGoldnum("-1");
                                                                emailInfo.setGoldimg("false");
                                                            }else {
                                                                // For an object attach, goldnum first holds the
                                                                // whole JSON text, which stays only if the object is
                                                                // empty; otherwise only the first key the iterator
                                                                // yields is read and its value replaces goldnum.
                                                                JSONObject jsonObject_attach = jsonObject_emailinfo.getJSONObject("attach");
                                                                if(jsonObject_attach != null){
                                                                    emailInfo.setGoldnum(jsonObject_attach.toString());
                                                                    if(jsonObject_attach.size() > 0){
                                                                        Iterator<String> iterator = jsonObject_attach.keySet().iterator();
                                                                        if(iterator.hasNext()){
                                                                            String key_num = iterator.next().toString();
                                                                            String dollNum = jsonObject_attach.getString(key_num);
                                                                            // Worked cases: {"-1":"10"} gives goldnum "10" and
                                                                            // goldimg "false"; {"-3":"5"} gives "5" and
                                                                            // "diamond"; any other key, such as {"12":"1"},
                                                                            // gives "1" and an image looked up by that key
                                                                            // through UIUtils.getConfigImgUrl.
                                                                            if(key_num.equals("-1")){
                                                                                emailInfo.setGoldnum(dollNum);
                                                                                emailInfo.setGoldimg("false");
                                                                            }else if(key_num.equals("-3")){
                                                                                //钻石
                                                                                emailInfo.setGoldnum(dollNum);
                                                                                emailInfo.setGoldimg("diamond");
                                                                            }else {
                                                                                emailInfo.setGoldnum(dollNum);
                                                                                String dollimg = UIUtils.getConfigImgUrl(MineEmailActivity.this,key_num);
                                                                                emailInfo.setGoldimg(dollimg);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // ctime is compared in seconds, so current
                                                            // milliseconds are divided by 1000. A mail counts as
                                                            // expired once its age reaches delDays whole days:
                                                            // with delDays 7 the limit is 604800 s, so a mail 8
                                                            // days old (691200 s) gets "true". With delDays 0
                                                            // every mail not created in the future gets "true".
                                                            Calendar calendar = Calendar.getInstance();
                                                            long TimeCha = calendar.getTimeInMillis()/1000 - emailInfo.getCtime();//邮件创建到现在时间差
                                                            if(TimeCha >= 24*60*60*delDays){//已过期
                                                                emailInfo.setIsDelete("true");
                                                            }else {
                                                                emailInfo.setIsDelete("false");
                                                            }
                                                            emailInfoList.add(emailInfo);
                                                        }
                                                        // Runs once, after the loop, so the adapter is built
                                                        // over the complete list.
                                                        setListAdapter();
                                                    }else {
                                                        iv_none.setVisibility(View.VISIBLE);
                                                        rv_lists.setVisibility(View.GONE);
                                                    }
                                                }else {
                                                    UIUtils.showToast("服务器数据异常");
                                                }
                                            }else {
                                                UIUtils.showToast("服务器数据异常");
                                            }
                                        }else {
                                            UIUtils.showToast("服务器数据异常");
                                        }
                                    }else {
                                        UIUtils.showToast(jsonObject.getString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                UIUtils.showToast("获取邮件列表失败");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The null check covers a failure reported after onDestroy, where
                            // unbind has already set this view field to null.
                            if (ll_loading != null) {
                                ll_loading.setVisibility(View.GONE);
                            }
                            UIUtils.showToast("获取邮件列表失败");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else {
            UIUtils.showToast(ConstantUtil.NET_NOT_CONNECTED);
        }

    }

    private void initView() {
        // Must be an ArrayList, because setListAdapter and the delete handler cast it to ArrayList
        // when passing it to the adapter.
        emailInfoList = new ArrayList<>();
        iv_back.setOnClickListener(this);
    }

    /**
     * Both branches are identical: each call builds a new adapter over the whole list and attaches
     * it with a vertical LinearLayoutManager.
     */
    private void setListAdapter(){
        if(emailInfoList.size() > 0){
            mineEmailAdapter = new MineEmailAdapter(this);
            mineEmailAdapter.addItems((ArrayList<EmailInfo>) emailInfoList);
        }else {
            mineEmailAdapter = new MineEmailAdapter(this);
            mineEmailAdapter.addItems((ArrayList<EmailInfo>) emailInfoList);
        }
        rv_lists.setAdapter(mineEmailAdapter);
        // Declares that item changes do not alter the RecyclerView's own size, which lets it skip
        // a full re-layout when items change.
        rv_lists.setHasFixedSize(true);
        rv_lists.setLayoutManager(new LinearLayoutManager(this));//垂直布局
        rv_lists.setItemAnimator(new DefaultItemAnimator());
    }

    @Subscribe
    public void onEventMainThread(EventItem eventItem){
        if(eventItem.getMsg().equals("mineemail_get")){
            // The position serves both as the "index" sent to the server and as the index into
            // emailInfoList.
            int index = eventItem.getPos();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken",userToken);
                        jsonObject_params.put("index",index);
                        // Asks the server to hand over the attachment of the mail at index; the
                        // reply uses the same error/msg shape as the list request.
                        OkhttpUtil.post("https://api.clawgame.example/?c=mail&a=recAttachment", jsonObject_params, new Callback() {

                            // Failures here are only logged; the emitter gets no signal, so the
                            // observer sees nothing.
                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();
                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject_get = JSON.parseObject(value);
                                    int errorcode = jsonObject_get.getIntValue("error");
                                    if(errorcode == 0){
                                        // Sets status 2 on the element at index only; an index
                                        // outside the list changes nothing, and the whole adapter
                                        // is then redrawn.
                                        for (int i=0;i<emailInfoList.size();i++){
                                            if(i == index){
                                                emailInfoList.get(i).setStatus(2);
                                            }
                                        }
                                        mineEmailAdapter.notifyDataSetChanged();
                                    }else {
                                        UIUtils.showToast(jsonObject_get.getString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }else {
                                UIUtils.showToast("服务器数据异常");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else if(eventItem.getMsg().equals("mineemail_delete")){
            int index = eventItem.getPos();
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    try {
                        JSONObject jsonObject_params = new JSONObject();
                        jsonObject_params.put("userToken",userToken);
                        jsonObject_params.put("index",index);
                        // Asks the server to delete the mail at index; on success the same
                        // position is removed locally.
                        OkhttpUtil.post("https://api.clawgame.example/?c=mail&a=delMail", jsonObject_params, new Callback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                UIUtils.setLogInfo("okhttp","okhttp onfailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String result = response.body().string();
                                    if(StringUtils.isNotBlank(result)){
                                        emitter.onNext(result);
                                        emitter.onComplete();

                                    }
                                } else {
                                    response.close();
                                    UIUtils.setLogInfo("okhttp","请求失败");
                                }
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotBlank(value)){
                                try {
                                    JSONObject jsonObject_delete =JSON.parseObject(value);
                                    int errorcode = jsonObject_delete.getIntValue("error");
                                    if(errorcode == 0){
                                        // index is an int, so this calls List.remove(int) and
                                        // removes by position rather than by value; an index out
                                        // of range throws and ends up in the catch below.
                                        emailInfoList.remove(index);
                                        if(emailInfoList.size() > 0){
                                            iv_none.setVisibility(View.GONE);
                                            rv_lists.setVisibility(View.VISIBLE);
                                            // Passes the shortened list back to the adapter before
                                            // redrawing it.
                                            mineEmailAdapter.addItems((ArrayList<EmailInfo>) emailInfoList);
                                            mineEmailAdapter.notifyDataSetChanged();
                                        }else {
                                            // Removing the last mail switches the screen to the
                                            // empty placeholder.
                                            iv_none.setVisibility(View.VISIBLE);
                                            rv_lists.setVisibility(View.GONE);
                                        }
                                    }else {
                                        UIUtils.showToast(jsonObject_delete.getString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from keeping a reference to this destroyed activity; unbind
        // then nulls the bound view fields.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The back arrow is the only view handled; it behaves like the system back button.
            case R.id.mineemail_iv_back:
                onBackPressed();
                break;
        }
    }
}
