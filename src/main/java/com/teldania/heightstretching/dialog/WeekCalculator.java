package com.teldania.heightstretching.dialog;

import android.content.Context;

import com.teldania.heightstretching.prefs.AppPreferences;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Works out pregnancy weeks between the stored start date and a given date.
 */
public class WeekCalculator {

    /**
     * Shared static result, so calls from more than one thread can overwrite each other.
     */
    private static int weeks;

    public static int calculateWeeks(int day, int month, int year, Context context){
        AppPreferences appPreferences = new AppPreferences(context);
        int startDay = appPreferences.getInt("day_start_pregnancy", 0);
        // Stored month is one-based and changed to Calendar's zero-based month here.
        int startMonth = appPreferences.getInt("month_start_pregnancy", 0) - 1;
        int startYear = appPreferences.getInt("year_start_pregnancy", 0);
        Calendar calStart = new GregorianCalendar();
        calStart.set(startYear, startMonth, startDay);
        Calendar date = new GregorianCalendar();
        date.set(year, month, day);
        Calendar endYear = new GregorianCalendar();
        endYear.set(startYear, Calendar.DECEMBER, 31);

        // In the same year the weeks between the first days of the two dates' weeks are counted,
        // e.g. week 20 minus week 12 gives 8. WEEK_OF_YEAR is not subtracted, since late December
        // can fall in the next year's week 1.
        if (year == startYear) {
            int first = date.getFirstDayOfWeek();
            weeks = (date.get(Calendar.DAY_OF_YEAR) - (date.get(Calendar.DAY_OF_WEEK) - first + 7) % 7
                    - calStart.get(Calendar.DAY_OF_YEAR) + (calStart.get(Calendar.DAY_OF_WEEK) - first + 7) % 7) / 7;
        } else {
            // Across years, the days left in the start year plus the target day of year are
            // divided by 7 with truncation, e.g. (365 − 300 + 40) / 7 = 15. This ignores any full
            // years between the two dates.
            weeks = (endYear.get(Calendar.DAY_OF_YEAR) - calStart.get(Calendar.DAY_OF_YEAR) + date.get(Calendar.DAY_OF_YEAR)) / 7;
        }

        return weeks;
    }
}
