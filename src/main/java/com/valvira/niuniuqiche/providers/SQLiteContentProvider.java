package com.valvira.niuniuqiche.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A content provider over an SQLite database whose writes each run in a transaction: subclasses
 * do the work in insertInTransaction / updateInTransaction / deleteInTransaction, and once a write
 * has changed something notifyChange is called, asking for a sync when shouldSyncFor the URI
 * says so and the caller is no sync adapter.
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Only checks that the subclass gives a helper; the database is not opened here.
        return getDatabaseHelper(getContext()) != null;
    }

    protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values, boolean callerIsSyncAdapter);

    protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                                               boolean callerIsSyncAdapter);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter);

    protected abstract void notifyChange(boolean syncToNetwork);

    protected abstract boolean shouldSyncFor(Uri uri);

    private boolean isCallerSyncAdapter(Uri uri) {
        // A caller marks itself as sync adapter with caller_is_syncadapter=true; any other value,
        // or none, counts as not.
        return "true".equals(uri.getQueryParameter("caller_is_syncadapter"));
    }

    private SQLiteDatabase beginWrite() {
        SQLiteDatabase db = getDatabaseHelper(getContext()).getWritableDatabase();
        // Each write runs in one transaction. If the subclass throws, setTransactionSuccessful is
        // skipped, endTransaction in the finally block rolls back, the exception goes on to the
        // caller and no change is notified.
        db.beginTransaction();
        return db;
    }

    private void afterChange(Uri uri, boolean callerIsSyncAdapter) {
        // Writes coming from the sync adapter never ask for a sync, so its own changes are not
        // sent back to the network.
        notifyChange(!callerIsSyncAdapter && shouldSyncFor(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        SQLiteDatabase db = beginWrite();
        Uri result;
        try {
            result = insertInTransaction(uri, values, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Notified only after the transaction has ended, and only when a URI came back; null means
        // nothing was inserted.
        if (result != null) {
            afterChange(uri, callerIsSyncAdapter);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        SQLiteDatabase db = beginWrite();
        int count;
        try {
            count = updateInTransaction(uri, values, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // No rows changed, no notification.
        if (count > 0) {
            afterChange(uri, callerIsSyncAdapter);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean callerIsSyncAdapter = isCallerSyncAdapter(uri);
        SQLiteDatabase db = beginWrite();
        int count;
        try {
            count = deleteInTransaction(uri, selection, selectionArgs, callerIsSyncAdapter);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            afterChange(uri, callerIsSyncAdapter);
        }
        return count;
    }
}
