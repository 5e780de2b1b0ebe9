package com.teldania.heightstretching.f;

/**
 * Mirrors a weight_baby_mom row. date is the display text the weight dialogs build, week and
 * weight are numbers kept as text.
 */
public class WeightRecord {
    int id;
    String date;
    /**
     * Week and weight are text, so they sort as text ("10" before "9"). Parse them before
     * comparing them as numbers.
     */
    String week;
    String weight;

    /**
     * Used by the weight dialogs, which fill the fields through setters.
     */
    public WeightRecord() {
    }

    public WeightRecord(int id, String date, String week, String weight) {
        this.id = id;
        this.date = date;
        this.week = week;
        this.weight = weight;
    }

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * The record's date as shown in the weight list; it is already formatted for display.
     */
    public String getDayMonth() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
