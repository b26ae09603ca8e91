/*
 * Implements the daily-task requests with one pattern per method: an Observable posts a JSON body
 * built from the caller's map, the OkHttp callback turns the reply into one emitted string or an
 * error, and a main-thread observer parses that string into DailyTaskItem objects. All three
 * replies are parsed the same way, as an error code plus a task array under ret.task.list; only
 * the request fields and the listener method differ. Server-side errors surface as a toast of msg,
 * transport and HTTP errors as a generic toast, and parse errors only as a printed stack trace.
 */
package com.normelia.WaWaAndroid.model.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.normelia.WaWaAndroid.domain.DailyTaskItem;
import com.normelia.WaWaAndroid.model.DailyTaskModel;
import com.normelia.WaWaAndroid.model.listener.DailyTaskListListener;
import com.normelia.WaWaAndroid.model.listener.DailyTaskPrizeListListener;
import com.normelia.WaWaAndroid.model.listener.DailyTaskShareListListener;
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
 * Has no fields, so each call builds an independent pipeline and instances hold no state between
 * requests.
 */
public class DailyTaskModelImpl implements DailyTaskModel {

    /**
     * Sends userToken alone; on error 0 the parsed list goes to listener.onSuccess, otherwise the
     * server's msg is toasted and the listener is not called.
     */
    @Override
    public void getDailyTaskList(final Map<String, Object> map, final DailyTaskListListener listener) {
        // subscribeOn below runs this body on an IO thread, and observeOn(mainThread, false, 100)
        // moves every signal to the Android main thread with a 100-item buffer and no delaying of
        // errors behind queued values; that is why the observer can toast and call the listener
        // directly. The emitter is captured by the callback, so emission happens whenever the
        // reply arrives, not when this method returns.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();

                    // Only userToken is copied into the body; other map entries are ignored.
                    jsonObject_params.put("userToken", map.get("userToken"));

                    // onFailure handles transport failures; onResponse handles every HTTP reply,
                    // successful or not.
                    OkhttpUtil.post("https://wx.api.dollgame.example/?c=user&a=dailyTaskInfo", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "failure");
                            // The IOException reaches the observer's onError, which shows the
                            // generic failure toast.
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // isSuccessful is true only for status codes 200 to 299.
                            if (response.isSuccessful()) {
                                // string() reads the whole body and closes it, so this path needs
                                // no explicit close.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    // One value then completion; all parsing happens in the
                                    // observer.
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // The body is unread here, so the response is closed before
                                // reporting the status; a 500 reply becomes an IOException with
                                // message HTTP 500.
                                response.close();
                                emitter.onError(new IOException("HTTP " + response.code()));
                            }
                        }
                    });

                } catch (Exception e) {
                    // Only exceptions from building the body or calling post land here; they are
                    // printed and nothing reaches the observer.
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    // The Disposable is not kept; the pipeline runs until it completes or errors.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {
                        if (StringUtils.isNotBlank(value)) {
                            try {
                                // Malformed JSON throws here and the catch below prints it without
                                // a toast.
                                JSONObject jsonObject_result = JSON.parseObject(value);
                                // getIntValue returns 0 when error is absent, so a reply lacking
                                // that field takes the success branch.
                                int errorCode = jsonObject_result.getIntValue("error");

                                if (errorCode == 0) {
                                    // Expects {error:0, ret:{task:{list:[...]}}}; if ret, task or
                                    // list is missing the chain throws a NullPointerException that
                                    // the catch prints, and the listener is not called.
                                    JSONArray jsonArray_list = jsonObject_result.getJSONObject("ret").getJSONObject("task").getJSONArray("list");
                                    List<DailyTaskItem> list_items = new ArrayList<>();
                                    // One DailyTaskItem per element in server order; an empty
                                    // array still yields an empty list passed to the listener.
                                    for (int i = 0 ; i < jsonArray_list.size() ; i++) {
                                        DailyTaskItem dailyTaskItem = new DailyTaskItem();
                                        JSONObject jsonObject_item = jsonArray_list.getJSONObject(i);
                                        // Numeric fields default to 0 when missing; name and num
                                        // are read as strings and stay null when missing.
                                        dailyTaskItem.setId(jsonObject_item.getIntValue("id"));
                                        dailyTaskItem.setName(jsonObject_item.getString("name"));
                                        dailyTaskItem.setNum(jsonObject_item.getString("num"));
                                        dailyTaskItem.setStatus(jsonObject_item.getIntValue("status"));
                                        dailyTaskItem.setTaskNum(jsonObject_item.getIntValue("taskNum"));
                                        dailyTaskItem.setPrizeId(jsonObject_item.getIntValue("prizeId"));
                                        dailyTaskItem.setPrizeNum(jsonObject_item.getIntValue("prizeNum"));
                                        dailyTaskItem.setScore(jsonObject_item.getIntValue("score"));
                                        dailyTaskItem.setType(jsonObject_item.getIntValue("type"));

                                        list_items.add(dailyTaskItem);
                                    }
                                            // Runs on the main thread because of observeOn.
                                            listener.onSuccess(list_items);
                                } else {
                                    // Any non-zero code shows the server's msg text, for example
                                    // {error:1,msg:"x"} toasts x.
                                    UIUtils.showToast(jsonObject_result.getString("msg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached for transport failures and non-2xx statuses alike; the listener
                        // is not notified, so only the toast reports it.
                        UIUtils.showToast("请求失败");
                    }

                    // Nothing follows the single value, so completion needs no handling.
                    @Override
                    public void onComplete() {

                    }
        });
    }

    /**
     * Same flow as getDailyTaskList with taskId added to the body; the full task list parsed from
     * the reply goes to onShareListSuccess.
     */
    @Override
    public void getDailyTaskShareList(final Map<String, Object> map, final DailyTaskShareListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();

                    // Both values are copied from the map as they are, whatever their type.
                    jsonObject_params.put("userToken", map.get("userToken"));
                    jsonObject_params.put("taskId", map.get("taskId"));

                    OkhttpUtil.post("https://wx.api.dollgame.example/?c=user&a=dailyTaskShare", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "fail");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // Reads and closes the body as in getDailyTaskList.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Closed because the body is unread; the status code becomes the
                                // error message.
                                response.close();
                                emitter.onError(new IOException("HTTP " + response.code()));
                            }
                        }
                    });

                } catch (Exception e) {
                    // Printed only; no event reaches the observer.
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
                        // No blank check is needed here because the callback emits only non-blank
                        // bodies.
                        try {
                            JSONObject jsonObject_result = JSON.parseObject(value);
                            int errorCode = jsonObject_result.getIntValue("error");

                            if (errorCode == 0) {
                                // Same ret.task.list shape as the list call; a missing level
                                // throws into the catch and the listener is skipped.
                                JSONArray jsonArray_list = jsonObject_result.getJSONObject("ret").getJSONObject("task").getJSONArray("list");
                                List<DailyTaskItem> list_items = new ArrayList<>();
                                for (int i = 0 ; i < jsonArray_list.size() ; i++) {
                                    DailyTaskItem dailyTaskItem = new DailyTaskItem();
                                    JSONObject jsonObject_item = jsonArray_list.getJSONObject(i);
                                    dailyTaskItem.setId(jsonObject_item.getIntValue("id"));
                                    dailyTaskItem.setName(jsonObject_item.getString("name"));
                                    dailyTaskItem.setNum(jsonObject_item.getString("num"));
                                    dailyTaskItem.setStatus(jsonObject_item.getIntValue("status"));
                                    dailyTaskItem.setTaskNum(jsonObject_item.getIntValue("taskNum"));
                                    dailyTaskItem.setPrizeId(jsonObject_item.getIntValue("prizeId"));
                                    dailyTaskItem.setPrizeNum(jsonObject_item.getIntValue("prizeNum"));
                                    dailyTaskItem.setScore(jsonObject_item.getIntValue("score"));
                                    dailyTaskItem.setType(jsonObject_item.getIntValue("type"));

                                    list_items.add(dailyTaskItem);
                                }
                                // Receives every task in the reply, not only the one named by
                                // taskId.
                                listener.onShareListSuccess(list_items);
                            } else {
                                // Non-zero codes toast msg and leave the listener uncalled.
                                UIUtils.showToast(jsonObject_result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same generic toast for transport and HTTP failures.
                        UIUtils.showToast("请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Same flow with userToken and taskId; on success the list and the caller's taskPos go to
     * onPrizeSuccess together.
     */
    @Override
    public void getDailyTaskPrizeList(final Map<String, Object> map, final DailyTaskPrizeListListener listener) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                try {
                    JSONObject jsonObject_params = new JSONObject();

                    // taskPos is not sent; it stays in the map for the reply step.
                    jsonObject_params.put("userToken", map.get("userToken"));
                    jsonObject_params.put("taskId", map.get("taskId"));

                    OkhttpUtil.post("https://wx.api.dollgame.example/?c=user&a=dailyTaskPrize", jsonObject_params, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            UIUtils.setLogInfo("okhttp", "fail");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // Body read and closed by string(), as in the other calls.
                                String result = response.body().string();
                                if (StringUtils.isNotBlank(result)) {
                                    emitter.onNext(result);
                                    emitter.onComplete();
                                }
                            } else {
                                // Closed before signalling because the body is not read.
                                response.close();
                                emitter.onError(new IOException("HTTP " + response.code()));
                            }
                        }
                    });

                } catch (Exception e) {
                    // Printed only; the observer gets no event.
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
                        try {
                            JSONObject jsonObject_result = JSON.parseObject(value);
                            int errorCode = jsonObject_result.getIntValue("error");

                            if (errorCode == 0) {
                                // Parsed like the other two replies; missing levels end in the
                                // catch below.
                                JSONArray jsonArray_list = jsonObject_result.getJSONObject("ret").getJSONObject("task").getJSONArray("list");
                                List<DailyTaskItem> list_items = new ArrayList<>();
                                for (int i = 0 ; i < jsonArray_list.size() ; i++) {
                                    DailyTaskItem dailyTaskItem = new DailyTaskItem();
                                    JSONObject jsonObject_item = jsonArray_list.getJSONObject(i);
                                    dailyTaskItem.setId(jsonObject_item.getIntValue("id"));
                                    dailyTaskItem.setName(jsonObject_item.getString("name"));
                                    dailyTaskItem.setNum(jsonObject_item.getString("num"));
                                    dailyTaskItem.setStatus(jsonObject_item.getIntValue("status"));
                                    dailyTaskItem.setTaskNum(jsonObject_item.getIntValue("taskNum"));
                                    dailyTaskItem.setPrizeId(jsonObject_item.getIntValue("prizeId"));
                                    dailyTaskItem.setPrizeNum(jsonObject_item.getIntValue("prizeNum"));
                                    dailyTaskItem.setScore(jsonObject_item.getIntValue("score"));
                                    dailyTaskItem.setType(jsonObject_item.getIntValue("type"));

                                    list_items.add(dailyTaskItem);
                                }
                                // taskPos is read from map only when the reply arrives, so that
                                // entry must keep its value until then, and it must be an Integer;
                                // another type makes the cast throw a ClassCastException, caught
                                // below, and the listener is not called.
                                listener.onPrizeSuccess(list_items,(Integer)map.get("taskPos"));
                            } else {
                                // Server errors toast msg and skip the listener.
                                UIUtils.showToast(jsonObject_result.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shown for any transport or HTTP failure of the prize request.
                        UIUtils.showToast("请求失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
