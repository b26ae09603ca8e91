/*
 * Invite-money requests cover summary info, a first page of invited friends and further pages,
 * each taking a parameter map and its own listener type.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.InviteMoneyFriListListener;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyFriLoadMoreListListener;
import com.normelia.WaWaAndroid.model.listener.InviteMoneyInfoListener;

import java.util.Map;

public interface InviteMoneyModel {
    void getInviteMoneyInfo(Map<String,Object> map,InviteMoneyInfoListener listener);
    void getInviteFriList(Map<String,Object> map,InviteMoneyFriListListener listener);
    void getInviteFriLoadMoreList(Map<String,Object> map,InviteMoneyFriLoadMoreListListener listener);
}
