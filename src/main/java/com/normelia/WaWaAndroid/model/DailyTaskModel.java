/*
 * Daily-task requests for list, share and prize, each taking a string-keyed map and its own
 * listener type.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.DailyTaskListListener;
import com.normelia.WaWaAndroid.model.listener.DailyTaskPrizeListListener;
import com.normelia.WaWaAndroid.model.listener.DailyTaskShareListListener;

import java.util.Map;

public interface DailyTaskModel {
    void getDailyTaskList(Map<String,Object> map, DailyTaskListListener listener);
    /**
     * In DailyTaskModelImpl this and the prize call also read taskId from the map.
     */
    void getDailyTaskShareList(Map<String,Object> map, DailyTaskShareListListener listener);
    void getDailyTaskPrizeList(Map<String,Object> map, DailyTaskPrizeListListener listener);

}
