/*
 * Login request taking a String-valued map, unlike the Object-valued maps of the other models.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.WxLoginListener;

import java.util.Map;

public interface WxLoginModel {
    void getLoginInfo(Map<String,String> map,WxLoginListener listener);

}
