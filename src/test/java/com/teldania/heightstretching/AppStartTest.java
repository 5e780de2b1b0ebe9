/*
 * Checks that the launcher PlayView goes on to MainActivity, and that the main screen then shows
 * btn_below_19 with both ad templates hidden.
 */
package com.teldania.heightstretching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherOpensMainScreenWithAdsHidden() throws Exception {
        PlayView launcher = Robolectric.buildActivity(PlayView.class).setup().get();
        Intent next = null;
        // Waits for up to 50 polls, 100 ms apart, about 5 seconds, before giving up.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        assertNotNull("PlayView started nothing", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the queued main-thread work first, so visibility changes posted during setup are
        // applied.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_below_19).getVisibility());
        // Both templates are expected to be GONE, the state AdHelper sets when no ad loads.
        assertEquals(View.GONE, main.findViewById(R.id.my_template).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_template2).getVisibility());
    }
}
