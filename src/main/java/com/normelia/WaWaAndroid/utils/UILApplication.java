package com.normelia.WaWaAndroid.utils;

import android.app.Application;

import com.normelia.WaWaAndroid.wsmanager.WsManager;

/**
 * The application object: the Context for static helpers, and the one game socket the screens share.
 */
public class UILApplication extends Application {

    private static UILApplication application;
    private WsManager wsManager;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static UILApplication getApplication() {
        return application;
    }

    public WsManager getWsManager() {
        return wsManager;
    }

    public void setWsManager(WsManager wsManager) {
        this.wsManager = wsManager;
    }
}
