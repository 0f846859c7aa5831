package com.fenrarex.musicity;

import android.app.Application;

import com.fenrarex.appconfig.AppConfig;

/**
 * The application: sets up what every screen shares before the first one starts.
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfig.init(this);
    }
}
