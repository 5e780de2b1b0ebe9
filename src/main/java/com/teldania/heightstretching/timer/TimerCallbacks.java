package com.teldania.heightstretching.timer;

import android.view.View;

/**
 * The callbacks of CountdownTimer.
 */
public interface TimerCallbacks {

    /** Told of each tick and of the end; the view is the one handed to CountdownTimer.start. */
    interface TickListener {
        /**
         * millisUntilFinished is always above 0. The end is reported only through onFinish.
         */
        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }
}
