/*
 * Load-more callback for the award log that receives further MineAwardItem entries.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.MineAwardItem;

import java.util.List;

public interface MineAwardLoadMoreLogListener {
    void onMineAwardLoadMoreLogSuccess(List<MineAwardItem> mineAwardItemlist);
}
