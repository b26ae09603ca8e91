/*
 * Success callback that receives two lists together: InviteFriendInItem entries first, then
 * InviteFriendPayItem entries.
 */
package com.normelia.WaWaAndroid.model.listener;

import com.normelia.WaWaAndroid.domain.InviteFriendInItem;
import com.normelia.WaWaAndroid.domain.InviteFriendPayItem;

import java.util.List;

public interface InviteAwardListListener {
    void onSuccess(List<InviteFriendInItem> friInItemList,List<InviteFriendPayItem> friPayItemList);
}
