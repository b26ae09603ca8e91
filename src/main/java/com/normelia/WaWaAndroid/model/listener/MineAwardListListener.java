package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.MineAwardItem;

import java.util.List;

/**
 * List callback with two boxed Double values, which may be null, plus the items.
 */
public interface MineAwardListListener {
    void onMineAwardListSuccess(Double apple,Double total, List<MineAwardItem> mineAwardItemlist);
}
