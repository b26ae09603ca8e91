package com.normelia.WaWaAndroid.model.listener;

import java.util.List;

/**
 * Success callback that receives the rank tabs' titles.
 */
public interface ActiveRankListener {
    void onSuccess(List<String> titles);
}
