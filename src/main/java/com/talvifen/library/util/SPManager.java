/*
 * Reads and writes typed values in one private SharedPreferences file, choosing the typed call by
 * the runtime type of the value or default.
 */
package com.talvifen.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SPManager {

    private static final String FILE_NAME = "ebei_preferences";
    /**
     * Every getInstance makes a new wrapper, but the same file name gives the same stored data.
     */
    private SharedPreferences preferences;

    private SPManager(Context context) {
        // The application context is used, so no activity is kept.
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPManager getInstance(Context context) {
        return new SPManager(context);
    }

    /**
     * @param defaultValue an Integer, Boolean or String; it also tells which kind is read
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value;
        // get("LoadingCount", 0) reads an int and get("userAccount", "") reads a string. A null
        // default falls through to getString. A stored value of another kind makes
        // SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Integer) {
            value = preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) defaultValue);
        } else {
            value = preferences.getString(key, (String) defaultValue);
        }
        // Unchecked: T is taken from the caller's default.
        return (T) value;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything but Integer or Boolean, such as a Long, is stored as its string form; a
            // null value removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates memory at once and writes to disk later, so a following get already sees
        // the value.
        editor.apply();
    }
}
