package com.teldania.heightstretching.alarm.m.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import java.util.Calendar;

/**
 * A reminder: its id, the time it fires, its label and the weekdays it repeats on. The days are
 * kept under the keys 0 (Monday) to 6 (Sunday), all seven present, so getDays().valueAt(i) is the
 * day with Monday-based index i.
 */
public final class Alarm implements Parcelable {

    /** Calendar.DAY_OF_WEEK values in key order, Monday first. */
    private static final int[] CALENDAR_DAYS = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    private final long id;
    private long time;
    private String label;
    /**
     * Always holds the keys 0 to 6. SparseBooleanArray keeps its keys sorted, so valueAt(i) is the
     * value for key i, and AlarmStore and AlarmHelper rely on that.
     */
    private SparseBooleanArray days;

    public Alarm(long id) {
        this.id = id;
        // All seven keys are stored as false up front, so valueAt(0..6) works at once. A new alarm
        // repeats on no day, which makes AlarmHelper.isActive false for it.
        this.days = new SparseBooleanArray(7);
        for (int i = 0; i < 7; i++) {
            days.put(i, false);
        }
    }

    private Alarm(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them. Changing one order without
        // the other mixes up the fields.
        id = in.readLong();
        time = in.readLong();
        label = in.readString();
        days = in.readSparseBooleanArray();
    }

    public long getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Moves the alarm on to its next firing, so getTime returns that moment and the next
     * scheduling steps on from it.
     */
    public void setNextTime(long nextTime) {
        this.time = nextTime;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param calendarDay a Calendar.DAY_OF_WEEK value, such as Calendar.MONDAY
     */
    public void setDayEnabled(int calendarDay, boolean enabled) {
        for (int i = 0; i < 7; i++) {
            // Maps a Calendar value to its Monday-based key. For example, Calendar.SUNDAY goes to
            // key 6.
            if (CALENDAR_DAYS[i] == calendarDay) {
                days.put(i, enabled);
                return;
            }
        }
        // Any value that is not one of the seven days, such as 0 or 8, is rejected and leaves the
        // days unchanged.
        throw new IllegalArgumentException("Not a day of the week: " + calendarDay);
    }

    /**
     * Returns the live array, not a copy. AlarmStore.getAll sets the days through it.
     */
    public SparseBooleanArray getDays() {
        return days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(time);
        dest.writeString(label);
        dest.writeSparseBooleanArray(days);
    }

    public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel in) {
            return new Alarm(in);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
