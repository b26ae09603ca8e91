/*
 * No-argument callback signalling that the friend pay prize succeeded.
 */
package com.normelia.WaWaAndroid.model.listener;

public interface InviteAwardFriendPayPrizeListener {
    void onFriendPayPrizeSuccess();
}
