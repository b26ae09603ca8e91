/*
 * Load-more callback for the award list that receives further MineAwardItem entries.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.MineAwardItem;

import java.util.List;

public interface MineAwardLoadMoreListListener {
    void onMineAwardLoadMoreListSuccess(List<MineAwardItem> mineAwardItemlist);
}
