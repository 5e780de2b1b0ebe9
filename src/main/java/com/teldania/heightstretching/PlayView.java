/*
 * Splash screen: shows a layout, then a background thread waits 700 ms, opens MainActivity and
 * finishes this activity.
 */
package com.teldania.heightstretching;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class PlayView extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_view);
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the trace is printed and the navigation below
                    // still happens at once.
                    e.printStackTrace();
                }
                startActivity(new Intent(PlayView.this, MainActivity.class));
                finish();
            }
        };
        thread.start();
    }
}
