/*
 * Checks a token from a parameter map and reports through a listener.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.GuideCheckTokenListener;

import java.util.Map;

public interface GuideModel {
    void getCheckToken(Map<String,Object> map,GuideCheckTokenListener listener);
}
