/*
 * Share-list success callback that receives a list of daily task items.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.DailyTaskItem;

import java.util.List;

public interface DailyTaskShareListListener {
    void onShareListSuccess(List<DailyTaskItem> tasks);
}
