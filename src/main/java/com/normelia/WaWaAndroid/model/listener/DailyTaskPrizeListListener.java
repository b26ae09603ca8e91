package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.DailyTaskItem;

import java.util.List;

/**
 * Prize callback that receives the new task list together with the list position of the claimed task.
 */
public interface DailyTaskPrizeListListener {
    void onPrizeSuccess(List<DailyTaskItem> tasks,int taskPos);
}
