/*
 * Game appeal entries come from a first-page request and a load-more request, each taking a
 * parameter map and its own listener type.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.GameAppealListListener;
import com.normelia.WaWaAndroid.model.listener.GameAppealLoadMoreListener;

import java.util.Map;

public interface GameAppealModel {
    void getGameAppealList(Map<String,Object> map, GameAppealListListener listener);
    void getLoadMoreList(Map<String,Object> map,GameAppealLoadMoreListener listener);
}
