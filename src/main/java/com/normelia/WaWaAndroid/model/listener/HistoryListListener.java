package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.HomeEquipItem;

import java.util.List;

/**
 * Success callback that receives the items plus the isRefresh flag that the request was made with;
 * onError gets the same flag when the load fails.
 */
public interface HistoryListListener {
    void onSuccess(boolean isRefresh,List<HomeEquipItem> items);

    void onError(boolean isRefresh);
}
