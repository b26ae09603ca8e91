package com.normelia.WaWaAndroid.model.listener;

import java.util.List;

/**
 * Success callback that receives a list of image strings.
 */
public interface ActiveRankListener {
    void onSuccess(List<String> imgs);
}
