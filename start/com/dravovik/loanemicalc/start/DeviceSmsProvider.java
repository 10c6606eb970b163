package com.dravovik.loanemicalc.start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the device's SMS store (the provider of the authority "sms"), which Robolectric
 * lacks. It keeps messages in memory and holds none of its own: an insert on content://sms/inbox
 * stores a received message (an id is given, "type" is 1, "read" 0 and "date" now unless the
 * values say otherwise), and a query on content://sms/inbox gives the columns _id, address, body,
 * read, date and type of every stored message, newest first. Projection and selection are not
 * applied. The start registers it; tests register it themselves.
 */
public class DeviceSmsProvider extends ContentProvider {

    private static final String[] COLUMNS = {"_id", "address", "body", "read", "date", "type"};

    private final List<ContentValues> inbox = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        checkInbox(uri);
        List<ContentValues> messages = new ArrayList<>(inbox);
        messages.sort(Comparator.comparingLong((ContentValues message) -> message.getAsLong("date")).reversed());
        MatrixCursor cursor = new MatrixCursor(COLUMNS, messages.size());
        for (ContentValues message : messages) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                row[i] = message.get(COLUMNS[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        checkInbox(uri);
        ContentValues message = new ContentValues();
        message.put("_id", inbox.size() + 1);
        message.put("type", 1);
        message.put("read", 0);
        message.put("date", System.currentTimeMillis());
        message.putAll(values);
        inbox.add(message);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), message.getAsLong("_id"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The SMS stand-in does not delete messages");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The SMS stand-in does not change messages");
    }

    private static void checkInbox(Uri uri) {
        if (!"/inbox".equals(uri.getPath())) {
            throw new IllegalArgumentException("The SMS stand-in keeps only the inbox: " + uri);
        }
    }
}
