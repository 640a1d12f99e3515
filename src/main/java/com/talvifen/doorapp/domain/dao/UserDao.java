/*
 * Keeps users in a one-table SQLite database with one row per user id. The login status has its
 * own column so the current login can be found by query, and the whole User is stored as Gson
 * JSON. insertOrUpdate writes or overwrites a row, and getLoginUser reads back the newest row
 * marked as logged in.
 */
package com.talvifen.doorapp.domain.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.domain.User;

/**
 * The users of this device, in the app's SQLite database.
 */
public class UserDao {

    private static UserDao instance;
    private final Context context;
    private final SQLiteOpenHelper helper;

    private UserDao(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "ebei.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key, so a second write for the same id hits the conflict that
                // insertOrUpdate resolves by replacing.
                db.execSQL("CREATE TABLE user (id TEXT PRIMARY KEY, login_status TEXT, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized UserDao getInstance() {
        Context context = EbeiApplication.getContext().getApplicationContext();
        // A new DAO and helper are built whenever the application context differs from the one
        // held.
        if (instance == null || instance.context != context) {
            instance = new UserDao(context);
        }
        return instance;
    }

    public void insertOrUpdate(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("login_status", user.getLoginStatus());
        values.put("json", new Gson().toJson(user));
        // REPLACE deletes the old row and inserts a new one with a fresh rowid, so a rewritten
        // user counts as the newest in getLoginUser's rowid DESC order.
        helper.getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @return the user stored last with login status "1", or null
     */
    public User getLoginUser() {
        Cursor cursor = helper.getReadableDatabase().query("user", new String[]{"json"}, "login_status = ?",
                new String[]{"1"}, null, null, "rowid DESC", "1");
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), User.class) : null;
        } finally {
            cursor.close();
        }
    }
}
