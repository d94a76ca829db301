/*
 * Creates the single app-open ad manager when the process starts, before any activity.
 */
package com.luck.photoeditornewversion;

import android.app.Application;

public class App extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
