/*
 * Holds one row of db_creat_ex: id, name, favorite flag, repeat count and date. DatabaseHelper
 * fills it through the setters when reading and reads the getters when writing.
 */
package com.teldania.heightstretching.f;

public class CustomExercise {
    int id;
    String name;
    /**
     * Stored as key_love. A value of 1 is what getFavoriteExercises selects.
     */
    int keyLove;
    int repeat;
    String date;

    public CustomExercise(int id, String name, int keyLove, int repeat, String date) {
        this.id = id;
        this.name = name;
        this.keyLove = keyLove;
        this.repeat = repeat;
        this.date = date;
    }

    /**
     * DatabaseHelper uses this empty form and then sets every field from a cursor row.
     */
    public CustomExercise() {

    }

    public String getDate() {
        return date;
    }

    public int getId() {
        return id;
    }

    public int getKeyLove() {
        return keyLove;
    }

    public String getName() {
        return name;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyLove(int keyLove) {
        this.keyLove = keyLove;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
