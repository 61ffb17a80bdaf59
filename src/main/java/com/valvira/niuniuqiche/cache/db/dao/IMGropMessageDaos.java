/*
 * Opens and manages the ORMLite SQLite database that caches instant-messaging users, group
 * messages, history users, user info and group info, with one database file per logged-in user id.
 * getInstance builds a shared helper on the first call, naming the file from
 * LibAccoutUtils.getUserId, and keeps it until clearInstance. Each typed DAO getter creates its
 * DAO on first use and keeps it in a field. onCreate makes any missing tables, and onUpgrade calls
 * it again after adding a column. The data methods catch SQLException, print it and carry on.
 */
package com.valvira.niuniuqiche.cache.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupMessage;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUser;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUserInfo;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class IMGropMessageDaos extends OrmLiteSqliteOpenHelper {

    private static IMGropMessageDaos instance;
    /**
     * Schema version passed to the base helper; when an existing file records a lower version,
     * onUpgrade runs on open instead of onCreate.
     */
    private static final int VSERSION = 20;
    /**
     * File name template; the per-user constructor replaces '#' with the user id, so user 42 gets
     * im_grop_message_42.db.
     */
    private static String TABLE_NAME = "im_grop_message_#.db";

    private Dao<IMUser, Integer> userDao;
    private Dao<IMGroupMessage, Integer> groupMessagesDao;
    private Dao<IMHistoryUserNew, Integer> historyUsersDaoNew;
    private Dao<IMUserInfo, Integer> userInfoDao;
    private Dao<IMGroupInfoDB, Integer> groupInfoDao;

    /**
     * Opens the template name unchanged, with '#' left in the file name.
     */
    private IMGropMessageDaos(Context context) {
        super(context, TABLE_NAME, null, VSERSION);
    }

    // one database file per user id
    private IMGropMessageDaos(Context context, int uid) {
        super(context, TABLE_NAME.replace("#", uid + ""), null, VSERSION);
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * The context and current user id are read only when no instance exists; later calls return
     * the cached helper, still bound to the first user's file, until clearInstance resets it.
     */
    public static synchronized IMGropMessageDaos getInstance(Context context) {
        if (instance == null) {
            synchronized (IMGropMessageDaos.class) {
                if (instance == null) {
                    instance = new IMGropMessageDaos(context, LibAccoutUtils.getUserId(context));

                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists skips tables that already exist, so onUpgrade can rerun this to
        // add only missing ones; one failure stops the later tables and is printed.
        try {
            TableUtils.createTableIfNotExists(connectionSource, IMUser.class);
            TableUtils.createTableIfNotExists(connectionSource, IMGroupMessage.class);
            TableUtils.createTableIfNotExists(connectionSource, IMHistoryUserNew.class);
            TableUtils.createTableIfNotExists(connectionSource, IMUserInfo.class);
            TableUtils.createTableIfNotExists(connectionSource, IMGroupInfoDB.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
        // Adds deposit_level first, then creates any tables that are missing. If the ALTER throws,
        // the exception is printed and the onCreate call still runs.
        try {

            String add_deposite_level = "ALTER TABLE `im_user` ADD COLUMN deposit_level TEXT DEFAULT NULL;";
            // On a file whose im_user already has this column, SQLite rejects the ALTER, and the
            // catch below absorbs the error.
            getUserDao().executeRaw(add_deposite_level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            onCreate(sqLiteDatabase, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Dao<IMUser, Integer> getUserDao() throws SQLException {

        // Fetched from the helper once, then reused until close nulls the field; the other DAO
        // getters follow the same pattern.
        if (userDao == null) {
            userDao = getDao(IMUser.class);
        }
        return userDao;
    }

    public Dao<IMGroupMessage, Integer> getGroupMessagesDao() throws SQLException {
        if (groupMessagesDao == null) {
            groupMessagesDao = getDao(IMGroupMessage.class);
        }
        return groupMessagesDao;
    }

    public Dao<IMHistoryUserNew, Integer> getHistoryUsersDaoNew() throws SQLException {
        if (historyUsersDaoNew == null) {
            historyUsersDaoNew = getDao(IMHistoryUserNew.class);
        }
        return historyUsersDaoNew;
    }

    public Dao<IMUserInfo, Integer> getUserInfoDao() throws SQLException {
        if (userInfoDao == null) {
            userInfoDao = getDao(IMUserInfo.class);
        }
        return userInfoDao;
    }

    public Dao<IMGroupInfoDB, Integer> getGroupInfoDao() throws SQLException {
        if (groupInfoDao == null) {
            groupInfoDao = getDao(IMGroupInfoDB.class);
        }
        return groupInfoDao;
    }

    /**
     * 增加群消息
     */

    public void addGroupMessage(int group_id, String group_type, String name, int category_type) {
        // TextUtils.isEmpty treats null and "" alike, so a message missing either value is dropped
        // without any error.
        if (!TextUtils.isEmpty(group_type) && !TextUtils.isEmpty(name)) {
            try {
                // createOrUpdate inserts a new row or overwrites the one with the same id field.
                getGroupMessagesDao().createOrUpdate(new IMGroupMessage(group_id, group_type, name, category_type));

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据ID获取聊天记录
     */
    public IMGroupMessage getMessageById(int messageId) {
        try {
            // queryForId returns null when no row has this id, and the catch also ends in null, so
            // callers cannot tell a miss from a database error.
            return getGroupMessagesDao().queryForId(messageId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清除一个群的聊天记录
     */
    public void deleteMessageByGroupId(String group_id) {
        try {
            DeleteBuilder<IMGroupMessage, Integer> deleteBuilder = getGroupMessagesDao().deleteBuilder();
            // Removes every row whose group_id column equals the argument; finding no matching
            // rows is not an error.
            deleteBuilder.where().eq("group_id", group_id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void clearAllData() {
        try {
            // clearTable deletes rows but keeps the tables; history user, user info and group info
            // rows are left in place.
            TableUtils.clearTable(getConnectionSource(), IMUser.class);
            TableUtils.clearTable(getConnectionSource(), IMGroupMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearAllUsers() {
        try {
            TableUtils.clearTable(getConnectionSource(), IMUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
        // The base close runs first, then the cached DAO fields below are nulled so later getter
        // calls fetch new DAOs.
        userDao = null;
        groupMessagesDao = null;
        historyUsersDaoNew = null;
        userInfoDao = null;
    }

}
