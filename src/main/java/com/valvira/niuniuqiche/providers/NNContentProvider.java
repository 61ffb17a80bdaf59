/*
 * Serves the areas table through a ContentProvider, using the helper from SQLiteHelper.instance.
 * query sends the URI through sUriMatcher: the whole table, or one row picked by a trailing
 * numeric id. It then runs a DISTINCT query with SQLiteQueryBuilder and hands back the cursor. The
 * write hooks from SQLiteContentProvider change nothing, and notifyChange does nothing.
 */
package com.valvira.niuniuqiche.providers;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 地区数据 ContentProvider
 */
public class NNContentProvider extends SQLiteContentProvider {


    // Provider 授权名
    private static final String AUTHORITY = "com.valvira.niuniuqiche.providers.NNContentProvider";
    // content://com.valvira.niuniuqiche.providers.NNContentProvider
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    // 数据表名
    private static final String TABLE_AREAS = "areas";

    // UriMatcher 用来匹配有效query 的 uri
    private static final UriMatcher sUriMatcher;
    private static final int AREAS = 0;
    private static final int AREAS_ID = 1;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, TABLE_AREAS, AREAS);
        // "#" matches only a numeric segment, so a URI like areas/abc gets NO_MATCH and query
        // throws.
        sUriMatcher.addURI(AUTHORITY, TABLE_AREAS + "/#", AREAS_ID);
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        return SQLiteHelper.instance(context);
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        final SQLiteDatabase db = getDatabaseHelper(getContext()).getReadableDatabase();
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (sUriMatcher.match(uri)) {
            case AREAS:
                qb.setTables(TABLE_AREAS);
                break;
            case AREAS_ID:
                qb.setTables(TABLE_AREAS);
                // The id goes first because the builder puts the appended "id= ?" ahead of the
                // caller's selection. For example, areas/12 with selection "level = ?" and args
                // {"2"} gives WHERE (id= ?) AND (level = ?) with args {"12","2"}.
                selectionArgs = insertSelectionArg(selectionArgs, String.valueOf(ContentUris.parseId(uri)));

                qb.appendWhere("id= ?");
                break;
            default:
                throw new UnsupportedOperationException("uri not in matcher ?");
        }



        // DISTINCT removes duplicate rows, which matters when the projection leaves out the id
        // column.
        qb.setDistinct(true);

        // groupBy, having and limit are all null. The caller owns the returned cursor and must
        // close it.
        final Cursor ret = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, null);
        return ret;
    }

    /**
     * 用来在selectionArgs前插入字段的值
     */
    private String[] insertSelectionArg(String[] selectionArgs, String str)
    {
        // With no caller args, the new array holds only the inserted value.
        if (selectionArgs == null) {
            return new String[] {str};
        } else {
            // For example, {"a","b"} with "x" becomes {"x","a","b"}.
            String[] newSelectionArgs = new String[selectionArgs.length + 1];
            newSelectionArgs[0] = str;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
            return newSelectionArgs;
        }
    }

    /**
     * 用来在selectionArgs后插入字段的值
     */
    private String[] appendSelectionArg(String[] selectionArgs, String str)
    {
        if (selectionArgs == null) {
            return new String[] {str};
        } else {
            String[] newSelectionArgs = new String[selectionArgs.length + 1];
            // For example, {"a","b"} with "x" becomes {"a","b","x"}.
            newSelectionArgs[selectionArgs.length] = str;
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 0, selectionArgs.length);
            return newSelectionArgs;
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Writes through this provider change no rows: update and delete return 0, and insert returns
     * null.
     */
    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs,
                                      boolean callerIsSyncAdapter) {
        return 0;
    }

    @Override
    protected boolean shouldSyncFor(Uri uri) {
        return false;
    }

    /**
     * Left empty, so no observers are notified by this hook.
     */
    @Override
    protected void notifyChange(boolean syncToNetwork) {

    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values, boolean callerIsSyncAdapter) {
        return null;
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs, boolean callerIsSyncAdapter) {
        return 0;
    }
}
