/*
 * Fetches active-rank tab titles from a parameter map and reports them to a listener.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.ActiveRankListener;

import java.util.Map;

public interface ActiveRankModel {
    void getActiveRankTabTitleList(Map<String, Object> map, ActiveRankListener listener);

}
