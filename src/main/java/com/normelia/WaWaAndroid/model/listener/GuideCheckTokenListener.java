package com.normelia.WaWaAndroid.model.listener;

/**
 * Named onSuccess, yet it still receives an integer error code.
 */
public interface GuideCheckTokenListener {
     void onSuccess(int error);
}
