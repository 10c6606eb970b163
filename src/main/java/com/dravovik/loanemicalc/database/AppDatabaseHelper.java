/*
 * Stores one text draft per product key in a single SQLite table, through SQLiteOpenHelper's
 * lazily opened database. saveDraft overwrites any earlier draft of the same product, getDraft
 * reads it back, and deleteDraft removes it.
 */
package com.dravovik.loanemicalc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The loan-application drafts: one per product, the form's fields (of the product's DraftModel) as
 * JSON, kept until the application is submitted.
 */
public final class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "drafts";

    public AppDatabaseHelper(Context context) {
        super(context, "loan_applications.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // product is the primary key, so two rows for one product cannot exist; saveDraft's
        // replace depends on this.
        db.execSQL("CREATE TABLE " + TABLE + " (product TEXT PRIMARY KEY, draft TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveDraft(String product, String draft) {
        ContentValues values = new ContentValues();
        values.put("product", product);
        values.put("draft", draft);
        // CONFLICT_REPLACE turns the insert into an upsert: saving one product twice leaves a
        // single row holding the second draft.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The product's draft, or null. */
    public String getDraft(String product) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"draft"}, "product = ?",
                new String[]{product}, null, null, null)) {
            // moveToFirst is false when nothing matches, which gives null; the primary key allows
            // at most one row.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void deleteDraft(String product) {
        getWritableDatabase().delete(TABLE, "product = ?", new String[]{product});
    }
}
