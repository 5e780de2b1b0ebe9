package com.teldania.heightstretching.data.alarm.util;

import android.util.SparseBooleanArray;

import com.teldania.heightstretching.alarm.m.model.Alarm;

/**
 * Small questions about an Alarm that the scheduling code asks.
 */
public final class AlarmHelper {

    private AlarmHelper() {
    }

    /** The PendingIntent request code and notification id of the alarm: its id. */
    public static int requestCode(Alarm alarm) {
        // The cast keeps the low 32 bits, so two ids that differ by 2^32 share a request code.
        return (int) alarm.getId();
    }

    /** An alarm is active when at least one of its days is enabled. */
    public static boolean isActive(Alarm alarm) {
        SparseBooleanArray days = alarm.getDays();
        // Every stored key is checked. An alarm whose days are all false is inactive.
        for (int i = 0; i < days.size(); i++) {
            if (days.valueAt(i)) {
                return true;
            }
        }
        return false;
    }
}
