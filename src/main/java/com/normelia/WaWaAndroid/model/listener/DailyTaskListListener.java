/*
 * Callback that receives the daily task list on success.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.DailyTaskItem;

import java.util.List;

public interface DailyTaskListListener {
    void onSuccess(List<DailyTaskItem> tasks);
}
