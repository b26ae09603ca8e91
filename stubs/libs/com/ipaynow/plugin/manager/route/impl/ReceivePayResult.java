package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

/**
 * Stand-in for the IPayNow plugin's ReceivePayResult: where the plugin reports a payment's result.
 */
public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
