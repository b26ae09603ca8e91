/*
 * Fetches the history list from a parameter map; a refresh flag travels with the listener.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.HistoryListListener;

import java.util.Map;

public interface HistoryListModel {
    void getHistoryList(Map<String,Object> map, HistoryListListener listener,boolean refresh);

}
