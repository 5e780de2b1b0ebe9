/*
 * Runs the path from launcher to main screen once under Robolectric, as a tool rather than a
 * check. It waits for PlayView to start its next activity, builds MainActivity from that intent,
 * lays out the screen and prints its visible texts, then draws it into a PNG. It asserts nothing
 * and returns early when no next activity appears.
 */
package com.teldania.heightstretching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start under Robolectric (README): opens the launcher, PlayView, follows it to
 * MainActivity and prints what the main screen shows, then saves it as target/main-screen.png.
 * Not part of the test suite: only `mvn -Pstart test` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        PlayView launcher = Robolectric.buildActivity(PlayView.class).setup().get();
        Intent next = null;
        // Polls up to 30 times, 100 ms apart, for about 3 seconds, for the activity PlayView
        // starts.
        for (int i = 0; i < 30 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        System.out.println("PlayView opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        // When no activity was started, it stops here instead of failing.
        if (next == null) {
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the main-thread work that MainActivity queued during setup, before the screen is
        // read.
        ShadowLooper.idleMainLooper();
        View root = main.getWindow().getDecorView();
        int w = 720, h = 1280;
        // Gives the window a fixed 720 by 1280 size, so printing and drawing work on a real
        // layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        System.out.println("== Main screen ==");
        printTexts(root);
        // The latest dialog may already be dismissed, so it is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog on top ==");
            printTexts(dialog.getWindow().getDecorView());
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Without the white fill, areas the views leave transparent stay transparent in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File out = new File("target/main-screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("Saved " + out.getAbsolutePath());
    }

    /**
     * Prints texts depth-first in child order. It skips any view that is not VISIBLE, together
     * with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
