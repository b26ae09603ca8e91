/*
 * Log callback that receives a list of MineAwardItem entries.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.MineAwardItem;

import java.util.List;

public interface MineAwardLogListener {
    void onMineAwardLogSuccess(List<MineAwardItem> mineAwardItemlist);
}
