package com.teldania.heightstretching.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

/**
 * Counts down to a fixed end time on the main thread. Times are on the now() clock,
 * SystemClock.elapsedRealtime, so an end time taken from now() still holds when the timer is
 * stopped and started again.
 */
public final class CountdownTimer {

    /**
     * Uses the main looper, so ticks and listener calls run on the UI thread whatever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tick;

    private CountdownTimer() {
    }

    /** The current time on the clock that end times are measured on. */
    public static long now() {
        return SystemClock.elapsedRealtime();
    }

    public static CountdownTimer obtain() {
        return new CountdownTimer();
    }

    /**
     * Ticks on the main thread's next turn and then every intervalMillis until endMillis (on the
     * now() clock), then calls onFinish once. A timer already running is stopped first.
     */
    public void start(final TextView view, final long endMillis, final long intervalMillis,
                      final TimerCallbacks.TickListener listener) {
        // Stopping first means two runnables never drive the same timer.
        stop();
        tick = new Runnable() {
            @Override
            public void run() {
                // If endMillis has already passed, the first run calls onFinish without any
                // onTick.
                long remaining = endMillis - now();
                if (remaining <= 0) {
                    // tick is cleared before onFinish, so a later stop() does nothing, and a
                    // start() called from onFinish is not undone.
                    tick = null;
                    listener.onFinish(view);
                    return;
                }
                listener.onTick(view, remaining);
                // If onTick called stop() or start(), this runnable is no longer the current tick
                // and must not post itself again.
                if (tick == this) {
                    // The last wait is shortened so the timer finishes on time. With 2500 ms left
                    // and an interval of 1000, ticks come at 2500, 1500 and 500, and onFinish
                    // comes 500 ms later.
                    handler.postDelayed(this, Math.min(intervalMillis, remaining));
                }
            }
        };
        handler.post(tick);
    }

    /** Stops the ticks; calling it on a stopped timer does nothing. */
    public void stop() {
        if (tick != null) {
            handler.removeCallbacks(tick);
            tick = null;
        }
    }
}
