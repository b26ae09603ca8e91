/*
 * Success callback that receives a list of game record items.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.GameRecordItem;

import java.util.List;

public interface GameAppealListListener {
    void onSuccess(List<GameRecordItem> recordItemlist);
}
