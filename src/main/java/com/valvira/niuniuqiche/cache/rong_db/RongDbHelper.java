/*
 * Reads message rows straight from a separate SQLite file under the app's files directory. The
 * file's path is built from a string resource and the current user id. instance opens the file
 * once and keeps the handle in a static field that both query methods share, and clearInstance
 * drops both references. Each query turns rows of RCT_MESSAGE into NNRongMessage objects,
 * replacing the stored content with the "content" field of its JSON when it parses. If the file
 * was missing when it was opened, both queries return null instead of a list.
 */
package com.valvira.niuniuqiche.cache.rong_db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvira.R;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RongDbHelper {

    private static RongDbHelper instance;
    private static SQLiteDatabase db;

    /**
     * The database is opened only while instance is null. If the file is missing, db stays null
     * and later calls do not retry until clearInstance has run.
     */
    public static RongDbHelper instance(Context context) {
        if (instance == null) {
            instance = new RongDbHelper();
            if (db == null) {
                db = getRongDB(context);
            }
        }
        return instance;
    }

    /**
     * Only clears the static references; the next instance call opens the file again, which also
     * picks up a changed user id.
     */
    public static void clearInstance() {
        instance = null;
        db = null;
    }

    private static SQLiteDatabase getRongDB(Context context) {
        String key = context.getResources().getString(R.string.rongyun_key);
        // The path is files/<resource key>/<user id>/storage inside the app's data directory.
        String path = "/data/data/com.valvira.niuniuqiche/files/" + key + "/" + LibAccoutUtils.getUserId(context) + "/storage";
        File file = new File(path);
        // The file is opened only when it already exists, so openOrCreateDatabase never creates a
        // new one here; if it is missing, null is returned.
        if (file.exists()) {
            return SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        return null;
    }

    public List<NNRongMessage> findAllMessage() {
        List<NNRongMessage> list = new ArrayList<>();
        if (db == null) {
            return null;
        }
        // No ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.rawQuery("select * from RCT_MESSAGE", new String[]{});
        try {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String clazz_name = cursor.getString(cursor.getColumnIndex("clazz_name"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String targetId = cursor.getString(cursor.getColumnIndex("target_id"));
                    String senderId = cursor.getString(cursor.getColumnIndex("sender_id"));
                    long receiveTime = cursor.getLong(cursor.getColumnIndex("receive_time"));
                    long sendTime = cursor.getLong(cursor.getColumnIndex("send_time"));
                    String content = cursor.getString(cursor.getColumnIndex("content"));
                    String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                    // When content is not JSON the raw string is kept; when the JSON has no
                    // "content" key, optString yields "".
                    try {
                        JSONObject object = new JSONObject(content);
                        content = object.optString("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty string is always passed as the eighth constructor argument.
                    NNRongMessage msg = new NNRongMessage(clazz_name, targetId, id, senderId, receiveTime, sendTime, content, "", categoryId);
                    list.add(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return list;
    }

    /**
     * The first bound value is the SQL OFFSET in rows, not a page number. Page 2 with size 10
     * skips only two rows. The cursor is closed before returning, and results are sorted newest
     * send_time first.
     */
    public List<NNRongMessage> findMessagesByCount(int page, int pageSize) {
        List<NNRongMessage> list = new ArrayList<>();
        if (db == null) {
            return null;
        }
        Cursor cursor = db.rawQuery("select id,clazz_name,target_id,sender_id,receive_time,send_time,content,category_id from RCT_MESSAGE order by send_time desc limit?,?",
                new String[]{String.valueOf(page), String.valueOf(pageSize)});
        try {
        // Unlike findAllMessage, exceptions here are not caught; they reach the caller after the
        // finally block closes the cursor.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String clazz_name = cursor.getString(cursor.getColumnIndex("clazz_name"));
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String targetId = cursor.getString(cursor.getColumnIndex("target_id"));
                String senderId = cursor.getString(cursor.getColumnIndex("sender_id"));
                long receiveTime = cursor.getLong(cursor.getColumnIndex("receive_time"));
                long sendTime = cursor.getLong(cursor.getColumnIndex("send_time"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String categoryId = cursor.getString(cursor.getColumnIndex("category_id"));
                try {
                    JSONObject object = new JSONObject(content);
                    content = object.optString("content");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NNRongMessage msg = new NNRongMessage(clazz_name, targetId, id, senderId, receiveTime, sendTime, content, "", categoryId);
                list.add(msg);
            }
        }
        } finally {
            cursor.close();
        }
        return list;
    }
}
