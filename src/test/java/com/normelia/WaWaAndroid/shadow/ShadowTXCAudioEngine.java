package com.normelia.WaWaAndroid.shadow;

import com.tencent.liteav.basic.module.StatusBucket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * LiteAV's audio engine under Robolectric: its native status call would answer null, and the live
 * player's two-second status poll (run on the main looper while a stream plays) then fails; here it
 * answers an empty status.
 */
@Implements(className = "com.tencent.liteav.audio.TXCAudioEngine", isInAndroidSdk = false)
public class ShadowTXCAudioEngine {

    @Implementation
    protected StatusBucket getStatus(int type) {
        return new StatusBucket();
    }
}
