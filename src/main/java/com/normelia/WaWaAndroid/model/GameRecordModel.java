/*
 * Game records come from a first-page request and a load-more request, each taking a parameter map
 * and its own listener type.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.GameRecordListListener;
import com.normelia.WaWaAndroid.model.listener.GameRecordLoadMoreListener;

import java.util.Map;

public interface GameRecordModel {
    void getGameRecordList(Map<String,Object> map,GameRecordListListener listener);

    void getLoadMoreList(Map<String,Object> map,GameRecordLoadMoreListener listener);
}
