/*
 * Fetches game records from a remote endpoint and turns them into GameRecordItem lists for a
 * listener, once for a first page and once for each further page. Both methods build a JSON body
 * from the caller's map, post it through OkhttpUtil, and push the raw response text into an RxJava
 * Observable whose subscriber runs on the Android main thread. There the text is parsed, and each
 * record's "did" is looked up in local doll config through the held Context to fill in its name
 * and picture. The finished list then goes to the listener. A non-zero error code shows the
 * server's message as a toast instead, and network or parse failures are only logged.
 */
package com.normelia.WaWaAndroid.model.impl;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.AllconfigDollInfoItem;
import com.normelia.WaWaAndroid.domain.GameRecordItem;
import com.normelia.WaWaAndroid.model.GameAppealModel;
import com.normelia.WaWaAndroid.model.listener.GameAppealListListener;
import com.normelia.WaWaAndroid.model.listener.GameAppealLoadMoreListener;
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
 * Holds no state but the Context, so one instance can serve repeated first-page and load-more
 * calls; each call builds its own Observable and subscriber.
 */
public class GameAppealModelImpl implements GameAppealModel {
    /**
     * Used only for UIUtils.getConfigDollInfo lookups inside the main-thread subscribers, and kept
     * for the life of the instance.
     */
    private Context context;

    public GameAppealModelImpl(Context context) {
        this.context = context;
    }

    /**
     * Requests the first page: the map must carry "userToken" and "isAppeal", and the result
     * arrives through listener.onSuccess, or not at all when the request or parsing fails.
     */
    @Override
    public void getGameAppealList(final Map<String, Object> map, final GameAppealListListener listener) {
        // Bridges OkHttp's callback to Rx: subscribe runs on an io thread (subscribeOn below),
        // starts the post and returns, and the emitter is driven later from the Callback.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params=new JSONObject();
                    // Values are copied from the map as they are, with no check; a missing key
                    // puts null here.
                    jsonObject_params.put("userToken",map.get("userToken"));
                    jsonObject_params.put("isAppeal",map.get("isAppeal"));
                    // Same endpoint as getLoadMoreList; the two requests differ only in the extra
                    // "logId" sent there.
                    OkhttpUtil.post("https://api.clawgame.example/?c=user&a=getArClipLog", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Only logs: nothing is emitted, so neither the subscriber nor the
                            // listener hears about a network failure.
                            UIUtils.setLogInfo("okhttp","okhttp onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // body().string() reads the whole body and releases it, which is
                                // why only the other branch closes the response itself.
                                String result = response.body().string();
                                // A blank body emits nothing and does not complete the stream, so
                                // the listener is never called for it.
                                if(StringUtils.isNotBlank(result)){
                                    // Exactly one value per request, followed by completion;
                                    // observeOn hands it to the main thread before onNext below
                                    // runs.
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            }else{
                                UIUtils.setLogInfo("okhttp","请求失败");
                                // Releases the connection for a non-2xx reply whose body is never
                                // read.
                                response.close();
                            }
                        }
                    });
                }catch (Exception e){
                    // Catches failures while building or starting the request; they are printed
                    // and the stream stays silent.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribe(new Observer<String>() {
                    // The Disposable is ignored, so nothing here unsubscribes once the request has
                    // started.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Runs on the main thread because of observeOn(mainThread, false, 100): errors
                    // are not delayed past queued items, and the buffer of 100 is far more than
                    // the one value each request emits. Hence the listener and the toast can touch
                    // the UI directly.
                    @Override
                    public void onNext(String value) {
                        if(StringUtils.isNotBlank(value)){
                            try{
                                JSONObject jsonObject_result= JSON.parseObject(value);
                                // fastjson's getIntValue gives 0 when "error" is absent, so a
                                // reply without that key takes the success path; for example
                                // {"ret":[]} hands an empty list to the listener.
                                int errorcode=jsonObject_result.getIntValue("error");
                                if(errorcode==0){
                                    List<GameRecordItem> gameAppealItemList=new ArrayList<>();
                                    // "ret" must be a JSON array of record objects; if it is
                                    // missing or not an array, the failure lands in the catch
                                    // below and the listener gets nothing.
                                    JSONArray jsonArray_ret=jsonObject_result.getJSONArray("ret");
                                    // The server's order is kept, so index i in the list matches
                                    // index i in "ret".
                                    for(int i=0;i<jsonArray_ret.size();i++){
                                        JSONObject jsonObject_item=jsonArray_ret.getJSONObject(i);
                                        GameRecordItem gameRecordItem=new GameRecordItem();
                                        // Each field is copied as a string; getString gives
                                        // numbers as their text and null for absent keys.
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
                                        // Name and picture are not in the reply; they come from
                                        // local doll config keyed by "did". A blank or missing
                                        // "did" skips the lookup.
                                        if(StringUtils.isNotBlank(jsonObject_item.getString("did"))){
                                            // One config lookup per record, all on the main
                                            // thread.
                                            AllconfigDollInfoItem allconfigDollInfoItem=UIUtils.getConfigDollInfo(GameAppealModelImpl.this.context,jsonObject_item.getString("did"));
                                            if(allconfigDollInfoItem!=null){
                                                // Name and picture fall back independently: a config
                                                // entry with name "Bear" and a blank pic gives name
                                                // "Bear" and pic "".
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
                                                // No config entry for this "did": the same fixed
                                                // fallback name and empty picture as for a blank
                                                // "did".
                                                gameRecordItem.setName("未知娃娃");
                                                gameRecordItem.setPic("");
                                            }
                                        }else{
                                            gameRecordItem.setName("未知娃娃");
                                            gameRecordItem.setPic("");
                                        }
                                        gameAppealItemList.add(gameRecordItem);
                                    }
                                    // Also called with an empty list when "ret" is empty.
                                    listener.onSuccess(gameAppealItemList);
                                }else{
                                    // On a non-zero error the listener is not called; the user
                                    // only sees the server's "msg" as a toast.
                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                }
                            }catch (Exception e){
                                // Any parse failure, including a body that is not JSON, ends here
                                // with only a stack trace.
                                e.printStackTrace();
                            }
                        }
                    }

                    // The emitter above never calls onError, and onNext catches its own
                    // exceptions, so nothing is handled here.
                    @Override
                    public void onError(Throwable e) {

                    }

                    // Completion carries no data; the list was already delivered in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Requests a further page: the same request as getGameAppealList plus "logId" from the map,
     * with the result going to listener.onLoadMoreSuccess.
     */
    @Override
    public void getLoadMoreList(final Map<String, Object> map, final GameAppealLoadMoreListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params=new JSONObject();
                    jsonObject_params.put("userToken",map.get("userToken"));
                    jsonObject_params.put("isAppeal",map.get("isAppeal"));
                    // The caller supplies "logId"; this method does not derive it from earlier
                    // results.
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
                                UIUtils.setLogInfo("okhttp","请求失败");
                                response.close();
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
                                // Created before the error check, unlike in getGameAppealList, but
                                // handed over only on the success path.
                                List<GameRecordItem> loadLists=new ArrayList<>();
                                JSONObject jsonObject_result= JSON.parseObject(value);
                                int errorcode=jsonObject_result.getIntValue("error");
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
                                        if(StringUtils.isNotBlank(jsonObject_item.getString("did"))){
                                            AllconfigDollInfoItem allconfigDollInfoItem=UIUtils.getConfigDollInfo(GameAppealModelImpl.this.context,jsonObject_item.getString("did"));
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
                                    // An empty "ret" is passed on as an empty list.
                                    listener.onLoadMoreSuccess(loadLists);
                                }else{
                                    // Same error handling as the first-page request: a toast only,
                                    // with no listener call.
                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                    // Empty for the same reason as in getGameAppealList: no path above signals an
                    // error.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
