/*
 * Submits an exchange built from a parameter map and reports the result to a listener.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.ExchangeDollInfoListener;

import java.util.Map;

public interface ExchangeDollInfoModel {
    void getExchangeResult(Map<String,Object> map,ExchangeDollInfoListener listener);
}
