/*
 * Keeps the Application instance in a static field; getContext returns null until onCreate has
 * run.
 */
package com.teldania.heightstretching;

import android.app.Application;
import android.content.Context;

public class App extends Application {
    public static Context context;

    public static Context getContext() {
        return context;
    }
    @Override
    public void onCreate() {
        context=this;
        super.onCreate();
    }
}
