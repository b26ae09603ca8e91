/*
 * No-argument callback signalling that the friend prize request succeeded.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface InviteAwardFriendPrizeListener {
    void onFriendPrizeSuccess();
}
