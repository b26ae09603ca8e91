package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.MineAwardItem;

import java.util.List;

/**
 * List callback with the balance and the total as boxed Doubles, plus the items.
 */
public interface MineAwardListListener {
    void onMineAwardListSuccess(Double balance,Double total, List<MineAwardItem> mineAwardItemlist);
}
