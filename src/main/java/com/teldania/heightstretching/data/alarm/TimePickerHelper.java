package com.teldania.heightstretching.data.alarm;

import android.os.Build;
import android.widget.TimePicker;

/**
 * Reads a TimePicker's hour and minute with the getters of the running API level.
 */
public final class TimePickerHelper {

    private TimePickerHelper() {
    }

    /** The hour, 0 to 23. */
    @SuppressWarnings("deprecation")
    public static int getHour(TimePicker picker) {
        // getHour and getMinute exist from API 23 (M) on. Older devices use the deprecated
        // getters, and both return 0 to 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return picker.getHour();
        }
        return picker.getCurrentHour();
    }

    @SuppressWarnings("deprecation")
    public static int getMinute(TimePicker picker) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return picker.getMinute();
        }
        return picker.getCurrentMinute();
    }
}
