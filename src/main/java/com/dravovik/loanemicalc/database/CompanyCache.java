/*
 * Holds a list of names in one SQLite table whose autoincrement _id records the order of
 * insertion. Callers clear() it and add() names one at a time, and getNames() reads them back
 * sorted by _id.
 */
package com.dravovik.loanemicalc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The names last fetched for the forms' company and designation suggestions, in a small table.
 */
public final class CompanyCache extends SQLiteOpenHelper {

    private static final String TABLE = "company_cache";

    public CompanyCache(Context context) {
        super(context, "company_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name has no unique constraint, so adding the same name twice stores it twice.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clear() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void add(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The cached names, in the order they were added. */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        // Sorting by _id returns the names in insertion order; an empty table gives an empty list,
        // never null.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
