package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.DailyTaskItem;

import java.util.List;

/**
 * Prize callback that receives the task list together with an integer award count.
 */
public interface DailyTaskPrizeListListener {
    void onPrizeSuccess(List<DailyTaskItem> tasks,int awards);
}
