/*
 * Wraps one SQLite table of loan profiles behind a private SQLiteOpenHelper. open() puts the
 * writable database in db, and every query, insert, update and delete then uses it, so calling any
 * of them before open() meets a null db. createProfile sets all columns, updateProfile rewrites
 * only the five loan columns built by loanValues, and updateEmiStartDate rewrites only the start
 * date. The query methods return cursors that the caller then owns.
 */
package com.dravovik.loanemicalc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved loan profiles: one row each, with the loan's principal, rate, tenure (as typed, in the
 * unit of loantenuretype: 0 days, 1 months, 2 years) and EMI start date (text). Callers open() it
 * before a query and close() it after reading the cursor.
 */
public class LoanProfileDb {

    private static final String DATABASE_NAME = "loanprofiles.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "loanprofiles";
    private static final String ID = "_profileid";

    private final Helper helper;
    private SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " profilename TEXT NOT NULL, loanpurpose TEXT, loantype TEXT, loanratetype TEXT,"
                    + " loanprincipal INTEGER, loaninterestrate REAL, loantenure INTEGER,"
                    + " loantenuretype INTEGER, emistartdate TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public LoanProfileDb(Context context) {
        // The application context keeps the helper from holding an Activity for as long as this
        // object lives.
        helper = new Helper(context.getApplicationContext());
    }

    public void open() {
        // The first call may create the file and run onCreate; this one writable handle also
        // serves every read.
        db = helper.getWritableDatabase();
    }

    public void close() {
        // Closing the helper also closes db, so open() is needed again before the next call.
        helper.close();
    }

    /** Each profile's id, name and purpose. */
    public Cursor fetchProfiles() {
        // Sorting by the id lists profiles in creation order, since AUTOINCREMENT ids only grow.
        return db.query(TABLE, new String[]{ID, "profilename", "loanpurpose"}, null, null, null, null, ID);
    }

    /** Each profile with all its columns. */
    public Cursor fetchProfilesWithDetails() {
        return db.query(TABLE, null, null, null, null, null, ID);
    }

    public Cursor getProfile(long profileId) {
        // The id is passed as a bound argument; the cursor holds at most one row, and none when no
        // profile has that id.
        return db.query(TABLE, null, ID + " = ?", new String[]{Long.toString(profileId)}, null, null, null);
    }

    /** Adds a profile and returns its id, or -1 when it could not be added. */
    public long createProfile(String profileName, long loanPurpose, String loanType, String loanRateType,
                              long principal, double interestRate, int tenure, int tenureType, String emiStartDate) {
        ContentValues values = loanValues(principal, interestRate, tenure, tenureType, emiStartDate);
        values.put("profilename", profileName);
        values.put("loanpurpose", loanPurpose);
        values.put("loantype", loanType);
        values.put("loanratetype", loanRateType);
        // profilename is NOT NULL, so a null name is one way for the insert to return -1.
        return db.insert(TABLE, null, values);
    }

    public boolean deleteProfile(long profileId) {
        // True only when a row with that id existed and was removed.
        return db.delete(TABLE, ID + " = ?", new String[]{Long.toString(profileId)}) > 0;
    }

    public boolean updateProfile(long profileId, long principal, double interestRate, int tenure, int tenureType,
                                 String emiStartDate) {
        return update(profileId, loanValues(principal, interestRate, tenure, tenureType, emiStartDate));
    }

    public boolean updateEmiStartDate(long profileId, String emiStartDate) {
        ContentValues values = new ContentValues();
        values.put("emistartdate", emiStartDate);
        return update(profileId, values);
    }

    private static ContentValues loanValues(long principal, double interestRate, int tenure, int tenureType, String emiStartDate) {
        ContentValues values = new ContentValues();
        values.put("loanprincipal", principal);
        values.put("loaninterestrate", interestRate);
        values.put("loantenure", tenure);
        values.put("loantenuretype", tenureType);
        values.put("emistartdate", emiStartDate);
        return values;
    }

    private boolean update(long profileId, ContentValues values) {
        return db.update(TABLE, values, ID + " = ?", new String[]{Long.toString(profileId)}) > 0;
    }
}
