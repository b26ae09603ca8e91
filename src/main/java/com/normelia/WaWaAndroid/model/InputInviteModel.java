/*
 * Submits invite input from a parameter map and reports the outcome to a listener.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.InputInviteListener;

import java.util.Map;

public interface InputInviteModel {
    void getSubmitInfo(Map<String,Object> map,InputInviteListener listener);
}
