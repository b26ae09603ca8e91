/*
 * Fetches a user's game records from a remote endpoint and maps them into GameRecordItem lists,
 * both for an initial page and for each later page. Each method posts a JSON body built from the
 * caller's map through OkhttpUtil and wraps the asynchronous reply in an RxJava Observable.
 * Parsing happens on the Android main thread, where each record's "did" is resolved against local
 * doll config through the stored Context to set its name and picture. Success reaches the
 * listener, a non-zero server error becomes a toast, and other failures are only logged or
 * printed.
 */
package com.normelia.WaWaAndroid.model.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.model.GameRecordModel;
import com.normelia.WaWaAndroid.model.listener.GameRecordListListener;
import com.normelia.WaWaAndroid.model.listener.GameRecordLoadMoreListener;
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
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * The only state is the Context, so each call is independent: its own Observable, subscriber and
 * request.
 */
public class GameRecordModelImpl implements GameRecordModel {
    /**
     * Needed only by UIUtils.getConfigDollInfo while records are mapped on the main thread.
     */
    private Context context;

    public GameRecordModelImpl(Context context) {
        this.context = context;
    }

    /**
     * First page: only "userToken" is sent, with no "isAppeal" filter, and results go to
     * listener.onSuccess.
     */
    @Override
    public void getGameRecordList(final Map<String, Object> map, final GameRecordListListener listener) {
        // subscribe runs on an io thread and just starts the post; values come later from OkHttp's
        // Callback through the captured emitter.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params=new JSONObject();
                    // A map without "userToken" still sends the request, with a null value.
                    jsonObject_params.put("userToken",map.get("userToken"));
                    // The same endpoint URL serves both methods; getLoadMoreList adds "logId" to
                    // this body.
                    OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getArClipLog", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // No value and no completion are emitted here, so a network failure
                            // leaves the listener uncalled.
                            UIUtils.setLogInfo("okhttp","okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // Reading the body with string() consumes and releases it; only
                                // the unsuccessful branch calls close.
                                String result = response.body().string();
                                // A blank body ends the flow silently: no onNext, no onComplete.
                                if(StringUtils.isNotBlank(result)){
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }else{
                                // Closes the unread response before logging, so its connection is
                                // released.
                                response.close();
                                UIUtils.setLogInfo("okhttp","请求失败");
                            }
                        }
                    });
                }catch (Exception e){
                    // Exceptions thrown while starting the request are printed and do not reach
                    // the subscriber.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new Observer<String>() {
                    // The Disposable is dropped; the subscription is never cancelled from this
                    // class.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Delivered on the main thread by observeOn(mainThread, false, 100), so the
                    // listener and toast run on the UI thread; the buffer of 100 far exceeds the
                    // single emitted value.
                    @Override
                    public void onNext(String value) {
                        if(StringUtils.isNotBlank(value)){
                            try{
                                JSONObject jsonObject_result= JSON.parseObject(value);
                                // A reply lacking "error" reads as 0 through getIntValue and
                                // counts as success.
                                int errorcode=jsonObject_result.getIntValue("error");
                                if(errorcode==0){
                                    List<GameRecordItem> gameRecordItemList=new ArrayList<>();
                                    // Expected to hold an array of record objects; a missing or
                                    // non-array "ret" throws and is swallowed by the catch below.
                                    JSONArray jsonArray_ret=jsonObject_result.getJSONArray("ret");
                                    for(int i=0;i<jsonArray_ret.size();i++){
                                        JSONObject jsonObject_item=jsonArray_ret.getJSONObject(i);
                                        GameRecordItem gameRecordItem=new GameRecordItem();
                                        // Every field is taken as a string in the server's order;
                                        // absent keys become null.
                                        gameRecordItem.setId(jsonObject_item.getString("id"));
                                        gameRecordItem.setOrder_id(jsonObject_item.getString("order_id"));
                                        gameRecordItem.setUid(jsonObject_item.getString("uid"));
                                        gameRecordItem.setEid(jsonObject_item.getString("eid"));
                                        gameRecordItem.setDid(jsonObject_item.getString("did"));
                                        gameRecordItem.setOpenId(jsonObject_item.getString("openId"));
                                        gameRecordItem.setResult(jsonObject_item.getString("result"));
                                        gameRecordItem.setIs_strong(jsonObject_item.getString("is_strong"));
                                        gameRecordItem.setVideo_url(jsonObject_item.getString("video_url"));
                                        gameRecordItem.setAppeal_status(jsonObject_item.getString("appeal_status"));
                                        gameRecordItem.setAppeal_time(jsonObject_item.getString("appeal_time"));
                                        gameRecordItem.setGm_msg(jsonObject_item.getString("gm_msg"));
                                        gameRecordItem.setGm_time(jsonObject_item.getString("gm_time"));
                                        gameRecordItem.setCtime(jsonObject_item.getString("ctime"));
                                        gameRecordItem.setUtime(jsonObject_item.getString("utime"));
                                        gameRecordItem.setAppeal_content(jsonObject_item.getString("appeal_content"));
                                        // Only a non-blank "did" triggers the config lookup;
                                        // otherwise the fixed fallback name and an empty picture
                                        // are used.
                                        if(StringUtils.isNotBlank(jsonObject_item.getString("did"))){
                                            // This lookup happens once per record on the main
                                            // thread.
                                            AllconfigDollInfoItem allconfigDollInfoItem=UIUtils.getConfigDollInfo(GameRecordModelImpl.this.context,jsonObject_item.getString("did"));
                                            if(allconfigDollInfoItem!=null){
                                                // Name and picture fall back separately: an entry
                                                // with a name but a blank pic keeps the name and
                                                // gets pic "".
                                                if(StringUtils.isNotBlank(allconfigDollInfoItem.getName())){
                                                    gameRecordItem.setName(allconfigDollInfoItem.getName());
                                                }else{
                                                    gameRecordItem.setName("未知娃娃");
                                                }
                                                if(StringUtils.isNotBlank(allconfigDollInfoItem.getPic())){
                                                    gameRecordItem.setPic(allconfigDollInfoItem.getPic());
                                                }else{
                                                    gameRecordItem.setPic("");
                                                }
                                            }else{
                                                // Unknown "did" (no config entry) is treated like a
                                                // blank one.
                                                gameRecordItem.setName("未知娃娃");
                                                gameRecordItem.setPic("");
                                            }
                                        }else {
                                            // A blank "did" gets the same fallback values as an
                                            // unknown one.
                                            gameRecordItem.setName("未知娃娃");
                                            gameRecordItem.setPic("");
                                        }
                                        gameRecordItemList.add(gameRecordItem);
                                    }
                                    // Called even when "ret" is an empty array, with an empty
                                    // list.
                                    listener.onSuccess(gameRecordItemList);
                                }else{
                                    // A non-zero error shows the server's "msg" as a toast, and
                                    // the listener is not called.
                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                }
                            }catch (Exception e){
                                // Malformed JSON or unexpected types end here as a printed stack
                                // trace.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Unreachable through the emitter above, which calls only onNext and
                    // onComplete.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // No further work on completion; onNext has already passed the list on.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Later pages: sends "userToken" and "logId", parses exactly as getGameRecordList does, and
     * reports through listener.onLoadMoreSuccess.
     */
    @Override
    public void getLoadMoreList(final Map<String, Object> map, final GameRecordLoadMoreListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params=new JSONObject();
                    jsonObject_params.put("userToken",map.get("userToken"));
                    // Taken from the caller's map unchanged; nothing here tracks the last record
                    // seen.
                    jsonObject_params.put("logId",map.get("logId"));
                    OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getArClipLog", jsonObject_params, new Callback() {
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
                            }else{
                                // Released before logging, as in the first-page request.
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
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if(StringUtils.isNotBlank(value)){
                            try{
                                // Allocated before the error check but only passed on when "error"
                                // is 0.
                                List<GameRecordItem> loadLists=new ArrayList<>();
                                JSONObject jsonObject_result= JSON.parseObject(value);
                                int errorcode=jsonObject_result.getIntValue("error");
                                // A reply without "error" also lands here, since getIntValue gives
                                // 0 for a missing key.
                                if(errorcode==0){
                                    JSONArray jsonArray_ret=jsonObject_result.getJSONArray("ret");
                                    for(int i=0;i<jsonArray_ret.size();i++){
                                        JSONObject jsonObject_item=jsonArray_ret.getJSONObject(i);
                                        GameRecordItem gameRecordItem=new GameRecordItem();
                                        gameRecordItem.setId(jsonObject_item.getString("id"));
                                        gameRecordItem.setOrder_id(jsonObject_item.getString("order_id"));
                                        gameRecordItem.setUid(jsonObject_item.getString("uid"));
                                        gameRecordItem.setEid(jsonObject_item.getString("eid"));
                                        gameRecordItem.setDid(jsonObject_item.getString("did"));
                                        gameRecordItem.setOpenId(jsonObject_item.getString("openId"));
                                        gameRecordItem.setResult(jsonObject_item.getString("result"));
                                        gameRecordItem.setIs_strong(jsonObject_item.getString("is_strong"));
                                        gameRecordItem.setVideo_url(jsonObject_item.getString("video_url"));
                                        gameRecordItem.setAppeal_status(jsonObject_item.getString("appeal_status"));
                                        gameRecordItem.setAppeal_time(jsonObject_item.getString("appeal_time"));
                                        gameRecordItem.setGm_msg(jsonObject_item.getString("gm_msg"));
                                        gameRecordItem.setGm_time(jsonObject_item.getString("gm_time"));
                                        gameRecordItem.setCtime(jsonObject_item.getString("ctime"));
                                        gameRecordItem.setUtime(jsonObject_item.getString("utime"));
                                        gameRecordItem.setAppeal_content(jsonObject_item.getString("appeal_content"));
                                        // Records with a blank "did" skip the config lookup and
                                        // take the fallback name and empty picture.
                                        if(StringUtils.isNotBlank(jsonObject_item.getString("did"))){
                                            AllconfigDollInfoItem allconfigDollInfoItem=UIUtils.getConfigDollInfo(GameRecordModelImpl.this.context,jsonObject_item.getString("did"));
                                            if(allconfigDollInfoItem!=null){
                                                if(StringUtils.isNotBlank(allconfigDollInfoItem.getName())){
                                                    gameRecordItem.setName(allconfigDollInfoItem.getName());
                                                }else{
                                                    gameRecordItem.setName("未知娃娃");
                                                }
                                                if(StringUtils.isNotBlank(allconfigDollInfoItem.getPic())){
                                                    gameRecordItem.setPic(allconfigDollInfoItem.getPic());
                                                }else{
                                                    gameRecordItem.setPic("");
                                                }
                                            }else{
                                                gameRecordItem.setName("未知娃娃");
                                                gameRecordItem.setPic("");
                                            }
                                        }else{
                                            gameRecordItem.setName("未知娃娃");
                                            gameRecordItem.setPic("");
                                        }
                                        loadLists.add(gameRecordItem);
                                    }
                                    // An empty "ret" produces an empty list here rather than no
                                    // call.
                                    listener.onLoadMoreSuccess(loadLists);
                                }else{
                                    // Server errors never reach the load-more listener; only the
                                    // toast shows them.
                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                }
                            }catch (Exception e){
                                // Parse failures stop the whole page; no partial list is
                                // delivered.
                                e.printStackTrace();
                            }
                        }
                    }

                    // Left empty because neither the emitter nor onNext ever signals an error
                    // here.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // Nothing to do on completion; delivery already happened in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}
