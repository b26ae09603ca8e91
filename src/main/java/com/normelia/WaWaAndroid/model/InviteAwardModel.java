/*
 * Invite-award requests cover the award list, a friend prize and a friend pay prize, each reading
 * a parameter map and reporting to a separate listener type.
 */
package com.normelia.WaWaAndroid.model;

import com.normelia.WaWaAndroid.model.listener.InviteAwardFriendPayPrizeListener;
import com.normelia.WaWaAndroid.model.listener.InviteAwardFriendPrizeListener;
import com.normelia.WaWaAndroid.model.listener.InviteAwardListListener;

import java.util.Map;

public interface InviteAwardModel {
    void getInviteAwardList(Map<String,Object> map, InviteAwardListListener listener);
    void getFriendPrize(Map<String,Object> map,InviteAwardFriendPrizeListener listener);
    void getFriendPayPrize(Map<String,Object> map,InviteAwardFriendPayPrizeListener listener);

}
