package com.dravovik.loanemicalc;

import android.app.Application;

/**
 * The Application. It holds the app's one locale helper, which every screen's
 * attachBaseContext wraps its base Context in.
 */
public class App extends Application {

    public static LocaleManager localeManager;

    @Override
    public void onCreate() {
        super.onCreate();
        localeManager = new LocaleManager(this);
    }
}
