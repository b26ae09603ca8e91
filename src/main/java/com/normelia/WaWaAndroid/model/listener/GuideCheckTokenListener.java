package com.normelia.WaWaAndroid.model.listener;

/**
 * Named onSuccess, yet it still receives an integer error code. onError is called when the check
 * gets no reply.
 */
public interface GuideCheckTokenListener {
     void onSuccess(int error);

     void onError();
}
