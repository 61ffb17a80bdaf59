package com.valvira.niuniuqiche.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database: the areas table (provinces, cities and districts) that NNContentProvider
 * and AreaDao read, with id, name and level first (AreaDao reads them by position).
 */
public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "niuniuqiche.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * One helper shared through instance(); it is built once and kept for the life of the process.
     */
    private static SQLiteHelper instance;

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized SQLiteHelper instance(Context context) {
        if (instance == null) {
            // The application context is kept, not the caller's, so the static field never holds
            // on to an Activity.
            instance = new SQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns NNContract.AREARS.COLUMNS_AREAS names.
        db.execSQL("CREATE TABLE IF NOT EXISTS areas (id INTEGER PRIMARY KEY, name TEXT, level INTEGER, "
                + "parent_id INTEGER, create_at TEXT, update_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION leaves an existing areas table and its rows as they are; only a
        // missing table is created.
        onCreate(db);
    }
}
