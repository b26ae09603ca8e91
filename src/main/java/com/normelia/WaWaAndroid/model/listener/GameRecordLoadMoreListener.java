/*
 * Load-more callback that receives a further list of game record items.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.GameRecordItem;

import java.util.List;

public interface GameRecordLoadMoreListener {
    void onLoadMoreSuccess(List<GameRecordItem> recordItemlist);
}
