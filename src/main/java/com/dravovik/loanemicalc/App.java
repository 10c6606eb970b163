package com.dravovik.loanemicalc;

import android.app.Application;
import android.os.SystemClock;

/**
 * The Application. It holds the app's one locale helper, which the screens that apply the chosen
 * language wrap their base Context in (attachBaseContext).
 */
public class App extends Application {

    public static LocaleManager localeManager;

    /** When isWithinInterval was last asked, in SystemClock.elapsedRealtime() ms; 0 before. */
    private long lastAskedAt;

    @Override
    public void onCreate() {
        super.onCreate();
        localeManager = new LocaleManager(this);
    }

    /**
     * Whether the previous call came less than interval ms ago, so that a screen coming back to
     * the front soon after is not counted as another app open. The first call in a process is
     * not within any interval.
     */
    public boolean isWithinInterval(int interval) {
        long now = SystemClock.elapsedRealtime();
        boolean within = lastAskedAt != 0 && now - lastAskedAt < interval;
        lastAskedAt = now;
        return within;
    }
}
