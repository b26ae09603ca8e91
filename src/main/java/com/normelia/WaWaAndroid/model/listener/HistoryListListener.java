package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.HomeEquipItem;

import java.util.List;

/**
 * Success callback that receives the items plus an onlyCatch flag.
 */
public interface HistoryListListener {
    void onSuccess(boolean onlyCatch,List<HomeEquipItem> items);
}
