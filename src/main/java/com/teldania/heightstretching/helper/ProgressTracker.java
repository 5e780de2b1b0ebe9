/*
 * Stores one done flag per key in a private SharedPreferences file, through one shared instance
 * tied to the application context.
 */
package com.teldania.heightstretching.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which exercise days are done, one boolean per key, in SharedPreferences.
 */
public class ProgressTracker {
    private static ProgressTracker instance;
    private Context context;
    private SharedPreferences preferences;

    private ProgressTracker(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("progress_tracker", Context.MODE_PRIVATE);
    }

    public static ProgressTracker getInstance(Context context) {
        // Rebuilds the instance when the caller's application differs, so each new application,
        // such as a new Robolectric test's, reads its own file.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ProgressTracker(context.getApplicationContext());
        }
        return instance;
    }

    public void markDone(String key, boolean done) {
        preferences.edit().putBoolean(key, done).apply();
    }

    /**
     * A key that was never marked reads as false.
     */
    public boolean isDayDone(String key) {
        return preferences.getBoolean(key, false);
    }
}
