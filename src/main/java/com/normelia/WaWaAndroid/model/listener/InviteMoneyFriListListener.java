/*
 * Success callback that receives the list of InviteFriItem entries.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.InviteFriItem;

import java.util.List;

public interface InviteMoneyFriListListener {
    void onListSuccess(List<InviteFriItem> inviteFriItemList);
}
