/*
 * Load-more callback that receives a further list of InviteFriItem entries.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.InviteFriItem;

import java.util.List;

public interface InviteMoneyFriLoadMoreListListener {
    void onLoadMoreSuccess(List<InviteFriItem> inviteFriItemList);
}
