/*
 * Submits game-record info from a parameter map, with the outcome reported to a listener.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.GameRecordInfoListener;

import java.util.Map;

public interface GameRecordInfoModel {
    void getSubmitInfo(Map<String,Object> map,GameRecordInfoListener listener);
}
