package com.ipaynow.plugin.api;

import android.content.Context;

/**
 * Stand-in for the IPayNow plugin's IpaynowPlugin: billing is not rebuilt. The app only sets the
 * plugin up (init, unCkeckEnvironment) and never starts a payment through it, so this stand-in
 * holds nothing, reports no result and nothing is ever paid.
 */
public class IpaynowPlugin {

    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    /** Would turn off the plugin's check of the device before a payment; there is none here. */
    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }
}
