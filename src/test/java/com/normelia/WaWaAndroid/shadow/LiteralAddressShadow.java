package com.normelia.WaWaAndroid.shadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Parses only IP literals, as Android does. Robolectric's own shadow resolves any name here, so under
 * the host setting every named host counts as an IP address, and the OSS SDK then refuses its
 * https endpoint ("endpoint should not be format with https://ip"). Registered in robolectric.properties.
 */
@Implements(className = "libcore.net.InetAddressUtils", minSdk = 29, isInAndroidSdk = false)
public class LiteralAddressShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9.]+") || address.contains(":"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
