/*
 * Keeps a per-user SQLite database, managed through ORMLite, with three tables: release history
 * entries, area rows tagged with a string key, and province rows. getInstance builds one shared
 * helper whose file name has the user id in place of "#", then makes sure all three tables exist
 * on every call and keeps the latest Context for onUpgrade. The DAOs are created on first use and
 * cached in fields, and every add and query method goes through them. SQL errors are printed and
 * swallowed, not thrown. The helper is built only once, so the user id seen on the first call
 * fixes the file name for the rest of the process.
 */
package com.valvira.niuniuqiche.cache.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valvira.niuniuqiche.cache.db.beans.NN4sAreas;
import com.valvira.niuniuqiche.cache.db.beans.NNProvs;
import com.valvira.niuniuqiche.cache.db.beans.release.NNReleaseHistory;
import com.valvira.niuniuqiche.models.logistics.CityInfo;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class NNHistoryDaos extends OrmLiteSqliteOpenHelper {

    private Dao<NNReleaseHistory, Integer> releaseHistories;
    private Dao<NN4sAreas, Integer> nn4sAreases;
    private Dao<NNProvs, Integer> nn4sProvs;
    private Context mContext;

    /**
     * Passed to the open helper as the schema version; raising it runs onUpgrade, which empties
     * all three tables.
     */
    private static final int VSERSION = 7;
    /**
     * The "#" is a placeholder that the private constructor replaces with the user id, so uid 42
     * opens nn_history_42.db.
     */
    private static String TABLE_NAME = "nn_history_#.db";

    private static NNHistoryDaos instance = null;

    public static NNHistoryDaos getInstance(Context context) {
        synchronized (NNHistoryDaos.class) {
            if (instance == null) {
                synchronized (NNHistoryDaos.class) {
                    if (instance == null) {
                        instance = new NNHistoryDaos(context, LibAccoutUtils.getUserId(context));
                    }
                }
            }
            // The context is replaced on every call, so onUpgrade uses the one from the most
            // recent getInstance.
            instance.mContext = context;

            try {
                // The tables are created on every call, not only in onCreate, so an existing file
                // that lacks one of the tables still gets it.
                TableUtils.createTableIfNotExists(instance.getConnectionSource(), NNReleaseHistory.class);
                TableUtils.createTableIfNotExists(instance.getConnectionSource(), NN4sAreas.class);
                TableUtils.createTableIfNotExists(instance.getConnectionSource(), NNProvs.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
        return instance;
    }

    /**
     * This constructor passes the name without replacing "#", so it opens a file separate from
     * every per-user one.
     */
    public NNHistoryDaos(Context context) {
        super(context, TABLE_NAME, null, VSERSION);
    }

    private NNHistoryDaos(Context context, int uid) {
        super(context, TABLE_NAME.replace("#", uid + ""), null, VSERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, NNReleaseHistory.class);
            TableUtils.createTableIfNotExists(connectionSource, NN4sAreas.class);
            TableUtils.createTableIfNotExists(connectionSource, NNProvs.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int i, int i1) {
        try {
            TableUtils.dropTable(connectionSource, NNReleaseHistory.class, true);
            TableUtils.dropTable(connectionSource, NN4sAreas.class, true);
            TableUtils.dropTable(connectionSource, NNProvs.class, true);
            // Resets the stored area update time to 0 at the same time as the area table is
            // emptied.
            LibAccoutUtils.set4sAreasUpdateTime(0L,mContext);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Caches the DAO on first call; this check is not synchronized.
     */
    public Dao<NNReleaseHistory, Integer> getReleaseHistoryDao() throws SQLException {
        if (releaseHistories == null) {
            releaseHistories = getDao(NNReleaseHistory.class);
        }
        return releaseHistories;
    }

    public Dao<NN4sAreas, Integer> getNn4sAreasesDao() throws SQLException {
        if (nn4sAreases == null) {
            nn4sAreases = getDao(NN4sAreas.class);
        }
        return nn4sAreases;
    }

    public Dao<NNProvs, Integer> getNn4sProvsDao() throws SQLException {
        if (nn4sProvs == null) {
            nn4sProvs = getDao(NNProvs.class);
        }
        return nn4sProvs;
    }

    /**
     * Keeps only the last 20 rows in query order and deletes the rest, returning the kept ones
     * reversed. With 25 rows, indices 0 to 4 are deleted and 24 down to 5 are returned. If the
     * query throws, an empty list is returned.
     */
    public List<NNReleaseHistory> getReleaseHistoriesByStandardId(Integer standardId) {
        List<NNReleaseHistory> list = new ArrayList<NNReleaseHistory>();
        try {
            // If the query throws, list stays the empty list created above, so nothing is deleted
            // and an empty list is returned.
            list = getReleaseHistoryDao().queryForEq("standard_id", standardId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        List<NNReleaseHistory> listnew = new ArrayList<NNReleaseHistory>();
        List<NNReleaseHistory> deleteList = new ArrayList<NNReleaseHistory>();
        for (int i = 0; i < list.size(); i++) {
            // With fewer than 20 rows the bound is negative and every row is kept. For example, 12
            // rows give a bound of -8, so all 12 are returned in reverse order.
            if(i<(list.size()-20)){
                deleteList.add(list.get(i));
            }else{
                listnew.add(0, list.get(i));
            }
        }

        if(deleteList.size()>0){
            try {
                // If the delete fails the error is only printed, and the kept rows are still
                // returned.
                getReleaseHistoryDao().delete(deleteList);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return listnew;
    }

    public void addOrUpdateHistoryUser(int standardId, String standardName, int memberId, String memberName,
                                       int carId, String carName, boolean isProd, boolean isSelfOnly) {

        try {
            // The key is the plain concatenation of the three names, so "AB"+""+"C" and
            // "A"+"B"+"C" both give "ABC" and share one row.
            String id = standardName + memberName + carName;
            // A new entry starts at count 0; an existing one is deleted and saved again with its
            // count plus one, so count 3 becomes 4.
            int count = 0;
            List<NNReleaseHistory> list = getReleaseHistoryDao().queryForEq("id", id);
            if (list != null && list.size() > 0) {
                count = list.get(0).getCount() + 1;
                getReleaseHistoryDao().delete(list.get(0));
            }
            getReleaseHistoryDao().createOrUpdate(new NNReleaseHistory(id, standardId, standardName,
                    memberId, memberName, carId, carName, isProd, isSelfOnly, count));
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void addOrUpdate4sArea(CityInfo cityInfo, String s) {
        try {
            // createOrUpdate inserts the row, or updates the existing one when a row with the same
            // id is already stored.
            getNn4sAreasesDao().createOrUpdate(new NN4sAreas(cityInfo.getName(), cityInfo.getId(), s));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add4sAreas(final Map<String, List<CityInfo>> listMap) {
        try {
            if (listMap != null && listMap.size() > 0) {
                // Runs all the inserts as one ORMLite batch. Null or empty maps and lists are
                // skipped, and any exception thrown inside call is caught by the outer handler.
                getNn4sAreasesDao().callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws SQLException {
                        for (Map.Entry<String, List<CityInfo>> entry : listMap.entrySet()) {
                            final String s = entry.getKey();
                            List<CityInfo> list = entry.getValue();
                            if (list != null && list.size() > 0) {
                                for (CityInfo cityInfo : list) {
                                    addOrUpdate4sArea(cityInfo, s);
                                }
                            }
                        }
                        return null;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public List<NN4sAreas> getAll4sAreas() {
        List<NN4sAreas> areasList = null;
        try {
            areasList = getNn4sAreasesDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return areasList;
    }

    /**
     * Copies the name, the id and the three pinyin fields of the CityInfo into one province row.
     */
    public void addOruUpdate4sProv(CityInfo cityInfo) {
        try {
            getNn4sProvsDao().createOrUpdate(new NNProvs(cityInfo.getName(), cityInfo.getId(),
                    cityInfo.getPinyin(), cityInfo.getPy(), cityInfo.getPy_initial()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add4sProvs(final List<CityInfo> provInfo) {
        try {
            if (provInfo != null && provInfo.size() > 0) {
                getNn4sProvsDao().callBatchTasks(new Callable<Void>() {
                    @Override
                    public Void call() throws SQLException {
                        for (CityInfo cityInfo : provInfo) {
                            addOruUpdate4sProv(cityInfo);
                        }
                        return null;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<NNProvs> getAll4sProvs() {
        List<NNProvs> provsList = null;
        try {
            provsList = getNn4sProvsDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return provsList;
    }

    public void clearAllProvs() {
        try {
            // Deletes every row and keeps the table itself.
            TableUtils.clearTable(getConnectionSource(), NNProvs.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
