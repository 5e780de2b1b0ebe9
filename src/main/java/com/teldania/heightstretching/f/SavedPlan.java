/*
 * Holds one saved plan row. It can be filled by the full constructor or by the no-argument
 * constructor plus setters, and the getters read the list and key back.
 */
package com.teldania.heightstretching.f;

/**
 * Mirrors db_ex_new_creat: the chosen exercise positions as a ';'-separated list, under one
 * key_select.
 */
public class SavedPlan {
    int id;
    /**
     * Each position is followed by ';', as in "2;5;9;".
     */
    String exerciseIds;
    int keySelect;

    public SavedPlan() {
    }

    public SavedPlan(int id, String exerciseIds, int keySelect) {
        this.id = id;
        this.exerciseIds = exerciseIds;
        this.keySelect = keySelect;
    }

    public String getExerciseIds() {
        return exerciseIds;
    }

    public int getKeySelect() {
        return keySelect;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExerciseIds(String exerciseIds) {
        this.exerciseIds = exerciseIds;
    }

    public void setKeySelect(int keySelect) {
        this.keySelect = keySelect;
    }
}
