package com.teldania.heightstretching.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Key-value settings of the app, kept in one SharedPreferences file. Lists are stored as a JSON
 * array of strings.
 */
public class AppPreferences {
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public double getDouble(String key, double defaultValue) {
        // SharedPreferences has no double type, so the value is stored as its long bits, which
        // round-trips exactly. A key written by putInt holds an int and cannot be read back here.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public void putDouble(String key, double value) {
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    /**
     * Returns an empty list when nothing is stored under key.
     */
    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // The "[]" default gives an empty list. A stored string that is not valid JSON is
            // logged and also gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putList(String key, ArrayList<String> list) {
        // Each string becomes one array element. getList reads them back in the same order.
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * Drops the value stored under key, so the next read gives the default again.
     */
    public void removeKey(String key) {
        preferences.edit().remove(key).apply();
    }
}
