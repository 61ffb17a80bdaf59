/*
 * Keeps a local cache of contacts, history users, user info and group info in database tables, and
 * reads and writes it for the rest of the app. Most list and hash requests run on a worker pool,
 * store their result in instance fields, and post a numbered message to a main-looper handler,
 * which passes the result to whichever callback the latest request stored. The stored users hash
 * is the MD5 of the cached ids, sorted and joined with commas. Writes clear the stored hash first
 * and recompute it once the table has changed. Static flags, a static pending-history list and a
 * single-thread executor are shared by all callers.
 */
package com.valvira.niuniuqiche.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.valvira.niuniuqiche.cache.db.beans.IM.IMGroupInfoDB;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMHistoryUserNew;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUser;
import com.valvira.niuniuqiche.cache.db.beans.IM.IMUserInfo;
import com.valvira.niuniuqiche.cache.db.dao.IMGropMessageDaos;
import com.valvira.niuniuqiche.models.user.Contact;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.utils.LibAccoutUtils;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.field.DataType;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UsersCacheHelper {

    public UsersCacheHelper() {
    }

    /**
     * The one shared helper, created on the first getInstance() call; the constructor is public,
     * so other instances with their own pool, handler and callback fields can also exist.
     */
    private static UsersCacheHelper instance;

    /**
     * Lazily creates the shared instance. The method lock and the inner lock each make sure only
     * one thread builds it.
     */
    public static synchronized UsersCacheHelper getInstance() {
        if (instance == null) {
            synchronized (IMGropMessageDaos.class) {
                if (instance == null) {
                    instance = new UsersCacheHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the converted user list through handler message 1, sent by getAllUsers and
     * getUsersByIds.
     */
    public interface CallBack {
        void onLoadDataComplete(List<NNUserInfo> data);
    }

    /**
     * Gets the hex hash of all cached user ids through handler message 2, sent by getUserIdsMD5.
     */
    public interface CallBackMd5 {
        void onLoadDataComplete(String md5);
    }

    /**
     * Gets all cached user ids joined by commas through handler message 3.
     */
    public interface CallBackIds {
        void onLoadDataComplete(String ids);
    }

    /**
     * Gets two comma-joined id lists, split by the vip_year / vip_level rule in
     * getAllUserIdsWithNoVipYear, through handler message 6.
     */
    public interface CallBackNoDateIds {
        void onLoadDataComplete(String idsWithVipYear, String idsWithNoVipYear);
    }

    public interface CallBackCreateCache {
        void onLoadDataComplete();
    }

    /**
     * Told of the outcome of updateUsers: message 4 on success, message 5 if the worker task
     * threw.
     */
    public interface CallBackUpdateCache {
        void onCacheUpdateComplete();

        void onCacheUpdateFailure();
    }

    /**
     * Gets the map built by getUsersStatusByIds through handler message 7.
     */
    public interface CallBackUsersStatus {
        void onLoadDataComplete(Map<Integer, Boolean> data);
    }

    /**
     * Set true on the worker thread in getUserIdsMD5. It goes back to false only when the handler
     * delivers message 2 to a non-null MD5 callback.
     */
    public static boolean isGettingMD5 = false;
    public static boolean isCreattingCache = false;

    /**
     * Lets only one updateUsers run at a time. It is set before the task is queued and cleared at
     * the end of the task, whether it succeeded or failed.
     */
    public static boolean isUpdatingCache = false;
    public CallBackUpdateCache callBackUpdateCache;

    public CallBackCreateCache callBackCreateCache;

    /**
     * Pending history-user JSON objects shared by all callers; addOrUpdataHistoryUsers writes them
     * and then empties the list.
     */
    public static List<JSONObject> extras = Collections.synchronizedList(new ArrayList<JSONObject>());

    /**
     * A single thread, so drains of the pending history list run one after another and never
     * overlap.
     */
    private static ExecutorService singleThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Returns the lowercase hex MD5 of the string, 32 characters long, or an empty string if the
     * MD5 digest cannot be obtained.
     */
    public String getMD5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception ex) {
            System.out.println(ex.toString());
            ex.printStackTrace();
            return "";
        }
        // Each char is cast to a byte, so only its low 8 bits are hashed. Digits and commas, the
        // only characters in the id strings built here, keep their ASCII values.
        byte[] byteArray = new byte[str.toCharArray().length];
        for (int i = 0; i < str.toCharArray().length; i++) {
            byteArray[i] = (byte) str.toCharArray()[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns a signed byte into 0..255, e.g. byte -1 becomes 255 and gives "ff".
            // Values below 16 get a leading zero, so 10 gives "0a" and each byte adds exactly two
            // characters.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * Inserts or replaces one history-user row keyed by id, on the calling thread. Failures are
     * printed and ignored. The type argument separates rows from the pending list (0) from rows
     * written by updateHistoryUsers (1).
     */
    public static void addOrUpdateHistoryUser_New(Context mContext, String id, String name, String level, String area, String smallAvatar, String vipLevel, String prov, int type) {
        try {
            IMGropMessageDaos.getInstance(mContext).getHistoryUsersDaoNew().createOrUpdate(new IMHistoryUserNew(id, name, level, area, smallAvatar, vipLevel, prov,type));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Writes every pending JSON entry as a history user on the single-thread executor, then
     * empties the list. Nothing is queued when the list is empty.
     */
    public static void addOrUpdataHistoryUsers(final Context context) {
        if (extras != null && extras.size() > 0) {
            singleThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // ORMLite's callBatchTasks runs the whole loop as one batch on the history
                        // DAO. An exception from any row aborts the rest and is only printed, and
                        // the list is then left uncleared.
                        IMGropMessageDaos.getInstance(context).getHistoryUsersDaoNew().callBatchTasks(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                for (JSONObject jsonObject : extras) {
                                    // optString yields an empty string for a missing key, so
                                    // entries without some fields are still stored, with empty
                                    // values.
                                    String id = jsonObject.optString("id");
                                    String name = jsonObject.optString("name");
                                    String level = jsonObject.optString("level");
                                    String area = jsonObject.optString("area");
                                    String smallAvatar = jsonObject.optString("small_avatar");
                                    String vipLevel = jsonObject.optString("vip_level");
                                    String prov = jsonObject.optString("prov");

                                    // Rows written from the pending list get type 0, so
                                    // getAllHistoryUserIds_New does not return them.
                                    IMGropMessageDaos.getInstance(context).getHistoryUsersDaoNew().createOrUpdate(new IMHistoryUserNew(id, name, level, area, smallAvatar, vipLevel, prov,0));
                                }
                                extras.clear();
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }


    /**
     * Reads one cached user by primary key and converts it to NNUserInfo, copying the contact
     * fields into a new Contact. If no row exists the field reads throw; that is caught and null
     * is returned, which updateUser relies on.
     */
    public NNUserInfo getUserById(int id, Context mContext) {
        NNUserInfo info = null;
        try {
            IMUser imUser = IMGropMessageDaos.getInstance(mContext).getUserDao().queryForId(id);
            Contact contact = new Contact();
            contact.setQq(imUser.getQq());
            contact.setWx(imUser.getWx());
            contact.setCompany_address(imUser.getCompany_address());
            contact.setPosition_header(imUser.getPosition_header());
            contact.setSelf_introduction(imUser.getSelf_introduction());
            info = new NNUserInfo(imUser.getId(), imUser.getContract_level(), imUser.getName(), imUser.getCompany(), imUser.getMobile(), imUser.getType(), imUser.getLevel(), imUser.getArea(), imUser.getAvatar(), imUser.getVip_level(), contact, imUser.getPost_count(), imUser.getTender_count(), imUser.getFollowing_count(), imUser.getArea_id(), imUser.getStatus(), imUser.getRole(), imUser.getResource_count(), imUser.getRaw_resource_count(), imUser.getMain_brand(), imUser.getPinyin(), imUser.getProv(), imUser.getName_area(), imUser.getFollowed_at(), imUser.getStandard_type(), imUser.getDeposit_level(), imUser.getVip_year());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Returns the first history row whose id column equals the given string, or null if none
     * matches or the query fails.
     */
    public static IMHistoryUserNew getHistoryUserById_New(Context mContext, String id) {
        IMHistoryUserNew imHistory = null;
        try {
            List<IMHistoryUserNew> imHistoryNews = IMGropMessageDaos.getInstance(mContext).getHistoryUsersDaoNew().queryForEq("id", id);
            if (imHistoryNews != null && imHistoryNews.size() > 0) {
                imHistory = imHistoryNews.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imHistory;
    }

    /**
     * Returns the history rows whose id is in the list. The result is null when the query throws,
     * not an empty list.
     */
    public List<IMHistoryUserNew> getHistoryUserByIds_New(Context mContext, List<String> ids) {
        List<IMHistoryUserNew> imHistoryNews = null;
        try {
            imHistoryNews = IMGropMessageDaos.getInstance(mContext).getHistoryUsersDaoNew().queryBuilder().where().in("id", ids).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imHistoryNews;
    }

    /**
     * Collects the ids of history rows with type 1, the rows written by updateHistoryUsers. It
     * returns an empty list if the query fails.
     */
    public List<String> getAllHistoryUserIds_New(Context mContext) {
        List<String> idArray = new ArrayList<>();
        try {
            String sql = "select id from im_history_user_new where type = 1";
            // The raw query maps its one column as STRING, so each row's first element can be cast
            // straight to String.
            GenericRawResults<Object[]> array = IMGropMessageDaos.getInstance(mContext).getHistoryUsersDaoNew().queryRaw(sql, new DataType[]{DataType.STRING});
            for (Object[] obj : array) {
                String id = (String) obj[0];
                idArray.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idArray;
    }

    /**
     * On the worker pool, writes every given user as a type 1 history row, one createOrUpdate per
     * user with no batch.
     */
    public void updateHistoryUsers(final List<NNUserInfo> users, final Context mContext) {
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    if (users != null && users.size() > 0) {
                        for (NNUserInfo userInfo : users) {
                            addOrUpdateHistoryUser_New(mContext, userInfo.getId() + "", userInfo.getName(), userInfo.getLevel(), userInfo.getArea(), userInfo.getSmall_avatar(), userInfo.getVip_level(), userInfo.getProv(),1);
                        }
                    }
                    // The update time is recorded even when the list is null or empty and even if
                    // some rows failed, since each row's failure is caught inside
                    // addOrUpdateHistoryUser_New.
                    LibAccoutUtils.setHistoryUsersUpdateTime(System.currentTimeMillis(), mContext);
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Stores or replaces the name and small avatar for an id on the worker pool, stamped with the
     * current time in milliseconds. Nothing is reported back to the caller.
     */
    public void addUserInfo(final Context mContext, final String id, final String name, final String small_avatar) {
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IMGropMessageDaos.getInstance(mContext).getUserInfoDao().createOrUpdate(
                                new IMUserInfo(id, name, small_avatar, System.currentTimeMillis()));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Returns the first user-info row matching the id, or null if none matches or the query fails.
     */
    public IMUserInfo getUserInfoById(Context mContext, String id) {
        IMUserInfo imUserInfo = null;
        try {
            List<IMUserInfo> infos = IMGropMessageDaos.getInstance(mContext).getUserInfoDao().queryForEq("id", id);
            if (infos != null && infos.size() > 0) {
                imUserInfo = infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imUserInfo;
    }

    /**
     * Batch lookup of user-info rows by id. It returns null, not an empty list, when the query
     * fails.
     */
    public List<IMUserInfo> getUserInfosByIds(Context mContext, List<String> ids) {
        List<IMUserInfo> list = null;
        try {
            list = IMGropMessageDaos.getInstance(mContext).getUserInfoDao().queryBuilder().where().in("id", ids).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same as addUserInfo but for the group-info table, keyed by the group id and stamped with the
     * current time.
     */
    public void addGroupInfo(final Context mContext, final String id, final String name, final String small_avatar) {
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        IMGropMessageDaos.getInstance(mContext).getGroupInfoDao().createOrUpdate(
                                new IMGroupInfoDB(id, name, small_avatar, System.currentTimeMillis()));
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Returns the first group-info row matching the id, or null.
     */
    public IMGroupInfoDB getGroupInfoById(Context mContext, String id) {
        IMGroupInfoDB groupInfo = null;
        try {
            List<IMGroupInfoDB> infos = IMGropMessageDaos.getInstance(mContext).getGroupInfoDao().queryForEq("id", id);
            if (infos != null && infos.size() > 0) {
                groupInfo = infos.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupInfo;
    }

    /**
     * Batch lookup of group-info rows, null on failure.
     */
    public List<IMGroupInfoDB> getGroupInfosByIds(Context mContext, List<String> ids) {
        List<IMGroupInfoDB> list = null;
        try {
            list = IMGropMessageDaos.getInstance(mContext).getGroupInfoDao().queryBuilder().where().in("id", ids).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Deletes one cached user synchronously. The stored hash is left as it is.
     */
    public void deleteUserById(int id, Context mContext) {
        try {
            IMGropMessageDaos.getInstance(mContext).getUserDao().deleteById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the user table through the DAO holder and stores an empty hash, so any hash compared
     * later no longer matches.
     */
    public void clearAllUsers(Context mContext) {
        IMGropMessageDaos.getInstance(mContext).clearAllUsers();
        LibAccoutUtils.setUsersMd5(mContext, "");
    }

    /**
     * Rebuilds the ids hash on the worker pool, stores it and delivers it through message 2. The
     * result goes to the callback set by the latest call, since each call overwrites the shared
     * field.
     */
    public void getUserIdsMD5(CallBackMd5 callBackMd5, final Context mContext) {
        this.callBackMd5 = callBackMd5;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {

                    isGettingMD5 = true;

                    // The ids come back sorted by id, so the same set of users always gives the
                    // same string, e.g. ids 3, 7 and 12 give "3,7,12" before hashing.
                    List<Integer> idArray = getAllUserIds(mContext);
                    StringBuffer buffer = new StringBuffer();
                    if (idArray != null && idArray.size() > 0) {
                        for (int i = 0; i < idArray.size(); i++) {
                            buffer.append(idArray.get(i)).append(i == (idArray.size() - 1) ? "" : ",");
                        }
                    }
                    String idString = buffer.toString();
                    // The result is kept in the shared MD5 field, which the handler reads when
                    // message 2 arrives. A second call before then overwrites it.
                    MD5 = getMD5(idString);

                    // Unlike updateMD5, this stores the hash even when it is empty.
                    LibAccoutUtils.setUsersMd5(mContext, MD5);
                    handler.sendEmptyMessage(2);
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Synchronously lists every cached user id in ascending order. It returns an empty list, never
     * null, when the query fails.
     */
    public List<Integer> getAllUserIds(Context mContext) {
        List<Integer> idArray = new ArrayList<>();
        try {
            String sql = "select id from im_user order by id";
            // The raw query maps the column as INTEGER, so each first element can be cast to
            // Integer.
            GenericRawResults<Object[]> array = IMGropMessageDaos.getInstance(mContext).getUserDao().queryRaw(sql, new DataType[]{DataType.INTEGER});
            for (Object[] obj : array) {
                Integer id = (Integer) obj[0];
                idArray.add(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idArray;
    }

    /**
     * On the worker pool, splits the cached ids into two sorted groups and delivers both as
     * comma-joined strings through message 6.
     */
    public void getAllUserIdsWithNoVipYear(final Context mContext, CallBackNoDateIds callBackNoDateIds) {
        this.callBackNoDateIds = callBackNoDateIds;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    List<Integer> idArrayWithVipYear = new ArrayList<>();
                    List<Integer> idArrayWithNoVipYear = new ArrayList<>();
                    try {
                        // First group: rows with a positive vip_year, or whose vip_level is
                        // 'regular' whatever their vip_year.
                        String sqlWithVipYear = "select id from im_user where vip_year>0 or vip_level='regular' order by id";
                        GenericRawResults<Object[]> array = IMGropMessageDaos.getInstance(mContext).getUserDao().queryRaw(sqlWithVipYear, new DataType[]{DataType.INTEGER});
                        for (Object[] obj : array) {
                            Integer id = (Integer) obj[0];
                            idArrayWithVipYear.add(id);
                        }

                        // Second group: rows with vip_year exactly 0 and a vip_level other than
                        // 'regular'. For example, a row with vip_year 0 and vip_level 'regular'
                        // falls only in the first group.
                        String sqlWithNoVipYear = "select id from im_user where vip_year=0 and vip_level!='regular' order by id";
                        GenericRawResults<Object[]> noArray = IMGropMessageDaos.getInstance(mContext).getUserDao().queryRaw(sqlWithNoVipYear, new DataType[]{DataType.INTEGER});
                        for (Object[] obj : noArray) {
                            Integer id = (Integer) obj[0];
                            idArrayWithNoVipYear.add(id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The strings are joined without a trailing comma, e.g. [5, 9] becomes "5,9",
                    // and an empty group becomes "".
                    idsStr_with_vip_year = "";
                    StringBuffer sb1 = new StringBuffer();
                    if (idArrayWithVipYear.size() > 0) {
                        for (int j = 0; j < idArrayWithVipYear.size(); j++) {
                            sb1.append(idArrayWithVipYear.get(j)).append(j == (idArrayWithVipYear.size() - 1) ? "" : ",");
                        }
                    }
                    idsStr_with_vip_year = sb1.toString();
                    idsStr_with_no_vip_year = "";
                    StringBuffer sb2 = new StringBuffer();
                    if (idArrayWithNoVipYear.size() > 0) {
                        for (int j = 0; j < idArrayWithNoVipYear.size(); j++) {
                            sb2.append(idArrayWithNoVipYear.get(j)).append(j == (idArrayWithNoVipYear.size() - 1) ? "" : ",");
                        }
                    }
                    idsStr_with_no_vip_year = sb2.toString();

                    handler.sendEmptyMessage(6);
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Asynchronous form of getAllUserIds. It stores the comma-joined ids in idsStr and sends
     * message 3, so the handler reads that field when it delivers.
     */
    public void getAllUserIds(CallBackIds callBackIds, final Context mContext) {
        this.callBackIds = callBackIds;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    List<Integer> idArray = new ArrayList<>();
                    try {
                        String sql = "select id from im_user order by id";
                        GenericRawResults<Object[]> array = IMGropMessageDaos.getInstance(mContext).getUserDao().queryRaw(sql, new DataType[]{DataType.INTEGER});
                        for (Object[] obj : array) {
                            Integer id = (Integer) obj[0];
                            idArray.add(id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    idsStr = "";
                    StringBuffer sb = new StringBuffer();
                    if (idArray.size() > 0) {
                        for (int j = 0; j < idArray.size(); j++) {
                            sb.append(idArray.get(j)).append(j == (idArray.size() - 1) ? "" : ",");
                        }
                    }
                    idsStr = sb.toString();
                    handler.sendEmptyMessage(3);
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Loads every cached user on the worker pool, converts each one as getUserById does, and
     * delivers the list through message 1.
     */
    public void getAllUsers(CallBack callBack, final Context mContext) {
        this.callBack = callBack;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    List<IMUser> users = new ArrayList<>();
                    List<NNUserInfo> result = new ArrayList<>();
                    try {
                        // If the query throws, users stays the empty list, so the callback still
                        // runs with an empty result.
                        users = IMGropMessageDaos.getInstance(mContext).getUserDao().queryForAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (users != null && users.size() > 0) {
                        for (IMUser imUser : users) {
                            Contact contact = new Contact();
                            contact.setQq(imUser.getQq());
                            contact.setWx(imUser.getWx());
                            contact.setCompany_address(imUser.getCompany_address());
                            contact.setPosition_header(imUser.getPosition_header());
                            contact.setSelf_introduction(imUser.getSelf_introduction());
                            result.add(new NNUserInfo(imUser.getId(), imUser.getContract_level(), imUser.getName(), imUser.getCompany(), imUser.getMobile(), imUser.getType(), imUser.getLevel(), imUser.getArea(), imUser.getAvatar(), imUser.getVip_level(), contact, imUser.getPost_count(), imUser.getTender_count(), imUser.getFollowing_count(), imUser.getArea_id(), imUser.getStatus(), imUser.getRole(), imUser.getResource_count(), imUser.getRaw_resource_count(), imUser.getMain_brand(), imUser.getPinyin(), imUser.getProv(), imUser.getName_area(), imUser.getFollowed_at(), imUser.getStandard_type(), imUser.getDeposit_level(), imUser.getVip_year()));
                        }
                    }
                    // The list is kept in the public users field and also sent as the message
                    // object; the handler passes on the message copy.
                    UsersCacheHelper.this.users = result;
                    handler.obtainMessage(1, result).sendToTarget();
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Like getAllUsers, but limited to the given ids. Ids with no cached row are simply missing
     * from the result, and the order is whatever the database returns.
     */
    public void getUsersByIds(final List<Integer> ids, CallBack callBack, final Context mContext) {
        this.callBack = callBack;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    List<IMUser> users = null;
                    List<NNUserInfo> result = new ArrayList<>();
                    try {
                        // The ids list is read on the worker thread when the task runs, so the
                        // caller must not change it until the callback fires.
                        users = IMGropMessageDaos.getInstance(mContext).getUserDao().queryBuilder().where().in("id", ids).query();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (users != null && users.size() > 0) {
                        for (IMUser imUser : users) {
                            Contact contact = new Contact();
                            contact.setQq(imUser.getQq());
                            contact.setWx(imUser.getWx());
                            contact.setCompany_address(imUser.getCompany_address());
                            contact.setPosition_header(imUser.getPosition_header());
                            contact.setSelf_introduction(imUser.getSelf_introduction());
                            result.add(new NNUserInfo(imUser.getId(), imUser.getContract_level(), imUser.getName(), imUser.getCompany(), imUser.getMobile(), imUser.getType(), imUser.getLevel(), imUser.getArea(), imUser.getAvatar(), imUser.getVip_level(), contact, imUser.getPost_count(), imUser.getTender_count(), imUser.getFollowing_count(), imUser.getArea_id(), imUser.getStatus(), imUser.getRole(), imUser.getResource_count(), imUser.getRaw_resource_count(), imUser.getMain_brand(), imUser.getPinyin(), imUser.getProv(), imUser.getName_area(), imUser.getFollowed_at(), imUser.getStandard_type(), imUser.getDeposit_level(), imUser.getVip_year()));
                        }
                    }
                    UsersCacheHelper.this.users = result;
                    handler.obtainMessage(1, result).sendToTarget();
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Reports which of the given ids exist in the cache. The map holds only the ids that were
     * found, each mapped to true; ids that are absent are not added as false.
     */
    public void getUsersStatusByIds(final List<Integer> ids, CallBackUsersStatus callBackUsersStatus, final Context mContext) {
        this.callBackUsersStatus = callBackUsersStatus;
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    List<IMUser> users = null;
                    try {
                        users = IMGropMessageDaos.getInstance(mContext).getUserDao().queryBuilder().where().in("id", ids).query();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The map is shared and reused, so each request clears the result of the one
                    // before it. The callback receives this same map object, not a copy.
                    usersStatus.clear();
                    if (users != null && users.size() > 0) {
                        for (IMUser imUser : users) {
                            usersStatus.put(imUser.getId(), true);
                        }
                    }
                    handler.sendEmptyMessage(7);
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Converts one NNUserInfo into an IMUser row and inserts or replaces it by id, synchronously.
     * A null user is ignored, and failures are printed and swallowed.
     */
    public void addOrUpdateUser(NNUserInfo userInfo, Context mContext) {
        if (userInfo == null) {
            return;
        }
        try {
            String qq = null;
            String wx = null;
            String company_address = null;
            String self_introduction = null;
            // With no Contact, the four contact columns are written as null. The position-header
            // slot in the constructor is always given null here.
            if (userInfo.getContact() != null) {
                qq = userInfo.getContact().getQq();
                wx = userInfo.getContact().getWx();
                company_address = userInfo.getContact().getCompany_address();
                self_introduction = userInfo.getContact().getSelf_introduction();
            }
            IMGropMessageDaos.getInstance(mContext).getUserDao().createOrUpdate(new IMUser(userInfo.getId(), userInfo.getName(), userInfo.getCompany(), userInfo.getMobile(), userInfo.get_type(), userInfo.getLevel(), userInfo.getArea(), userInfo.getAvatar(), userInfo.getContract_level(), userInfo.getPost_count(), userInfo.getResource_count(), userInfo.getRaw_resource_count(), userInfo.getTender_count(), userInfo.getFollowing_count(), userInfo.getArea_id(), userInfo.getStatus(), userInfo.getRole(), userInfo.getVip_level(), qq, wx, company_address, null, self_introduction, userInfo.getMain_brand(), userInfo.getPinyin(), userInfo.getProv(), userInfo.getName_area(), userInfo.getStandard_type(), userInfo.getFollowed_at(), userInfo.getDeposit_level(), userInfo.getVip_year()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites an existing user only; a user with no cached row is not inserted. Blank followed_at
     * and standard_type values on the new object are filled from the stored row, so a partial
     * update keeps them.
     */
    public void updateUser(NNUserInfo userInfo, Context mContext) {
        if (userInfo == null) {
            return;
        }
        NNUserInfo oldInfo = getUserById(userInfo.getId(), mContext);
        if (oldInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(userInfo.getFollowed_at())) {
            // This changes the caller's NNUserInfo object in place before it is saved.
            userInfo.setFollowed_at(oldInfo.getFollowed_at());
        }
        if (TextUtils.isEmpty(userInfo.getStandard_type())) {
            userInfo.setStandard_type(oldInfo.getStandard_type());
        }

        try {
            String qq = null;
            String wx = null;
            String company_address = null;
            String self_introduction = null;
            if (userInfo.getContact() != null) {
                qq = userInfo.getContact().getQq();
                wx = userInfo.getContact().getWx();
                company_address = userInfo.getContact().getCompany_address();
                self_introduction = userInfo.getContact().getSelf_introduction();
            }
            IMGropMessageDaos.getInstance(mContext).getUserDao().createOrUpdate(new IMUser(userInfo.getId(), userInfo.getName(), userInfo.getCompany(), userInfo.getMobile(), userInfo.get_type(), userInfo.getLevel(), userInfo.getArea(), userInfo.getAvatar(), userInfo.getContract_level(), userInfo.getPost_count(), userInfo.getResource_count(), userInfo.getRaw_resource_count(), userInfo.getTender_count(), userInfo.getFollowing_count(), userInfo.getArea_id(), userInfo.getStatus(), userInfo.getRole(), userInfo.getVip_level(), qq, wx, company_address, null, self_introduction, userInfo.getMain_brand(), userInfo.getPinyin(), userInfo.getProv(), userInfo.getName_area(), userInfo.getStandard_type(), userInfo.getFollowed_at(), userInfo.getDeposit_level(), userInfo.getVip_year()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes all users in one ORMLite batch, then recomputes and stores the ids hash inside the
     * same batch, after every row has been written. Because addOrUpdateUser swallows its own
     * errors, one bad row does not stop the others.
     */
    private void writeUsers(final List<NNUserInfo> userInfos, final Context mContext) throws Exception {
        IMGropMessageDaos.getInstance(mContext).getUserDao().callBatchTasks(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                for (NNUserInfo userInfo : userInfos) {
                    addOrUpdateUser(userInfo, mContext);
                }
                //创建完，更新MD5值
                updateMD5(mContext);
                // Cleared after every batch write.
                isCreattingCache = false;
                return null;
            }
        });
    }

    /**
     * Adds users on the worker pool. The stored hash is cleared before writing and recomputed by
     * writeUsers afterwards. A null or empty list does nothing and leaves the hash as it was.
     */
    public void addUsers(final List<NNUserInfo> userInfos, final Context mContext) {
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (userInfos == null || userInfos.size() <= 0) {
                            return;
                        }
                        if (mContext != null) {
                            LibAccoutUtils.setUsersMd5(mContext, "");
                        }
                        writeUsers(userInfos, mContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }

    /**
     * Largest number of ids passed to one deleteIds call in deleteUsersByIds.
     */
    private final int DEL_IDS_LIMIT = 50;

    /**
     * Deletes the given cached users synchronously, splitting lists longer than the limit into
     * several deleteIds calls. A null list throws inside the try, and that is printed.
     */
    public void deleteUsersByIds(List<Integer> ids, Context mContext) {
        try {
            List<Integer> temps = new ArrayList<>();
            if (ids.size() > DEL_IDS_LIMIT) {
                // Number of chunks is the list size divided by the limit, rounded up. For example
                // 120 ids give 120/50 = 2, and the remainder 20 is above 0, so there are 3 chunks.
                int index = ids.size() / DEL_IDS_LIMIT + (ids.size() % DEL_IDS_LIMIT > 0 ? 1 : 0);
                for (int i = 0; i < index; i++) {
                    temps.clear();
                    if (i != index - 1) {
                        temps = ids.subList(0, DEL_IDS_LIMIT);
                    } else {
                        temps = ids.subList(0, ids.size());
                    }
                    IMGropMessageDaos.getInstance(mContext).getUserDao().deleteIds(temps);
                }
            } else {
                IMGropMessageDaos.getInstance(mContext).getUserDao().deleteIds(ids);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param addedUsers     需要新增的联系人
     * @param deletedUserIds 需要删除的联系人
     * @param mContext
     */
    public void updateUsers(final List<NNUserInfo> addedUsers, final List<Integer> deletedUserIds, final Context mContext, final CallBackUpdateCache callBackUpdateCache) {
        // A call made while another update is running returns at once: it queues no work and sends
        // no callback.
        if (isUpdatingCache) {
            return;
        }
        isUpdatingCache = true;
        // A null callback keeps the stored one. Success and failure messages, though, are sent
        // only when this call's own argument is non-null.
        if (callBackUpdateCache != null) {
            this.callBackUpdateCache = callBackUpdateCache;
        }
        if (pool != null) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The stored hash is emptied first, so if the task fails partway it stays
                        // empty and no longer matches a hash of the old id set.
                        if (mContext != null) {
                            LibAccoutUtils.setUsersMd5(mContext, "");
                            //有更新操作，则md5置空
                        }
                        // Deletions run before additions, so an id that is both deleted and added
                        // ends up stored.
                        if (deletedUserIds != null && deletedUserIds.size() > 0) {
                            deleteUsersByIds(deletedUserIds, mContext);
                        }
                        if (addedUsers != null && addedUsers.size() > 0) {
                            // The added rows are written in one batch on this thread, so the
                            // success message below is sent only after they are stored.
                            writeUsers(addedUsers, mContext);
                        } else {
                            // The hash is refreshed here only when nothing was added. When users
                            // are added, the batch above refreshes it after writing.
                            updateMD5(mContext);
                            //更新MD5值
                        }

                        // This is reached only if both the delete and the add steps returned
                        // without throwing. Any exception skips to message 5 instead.
                        if (callBackUpdateCache != null) {
                            handler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                        if (callBackUpdateCache != null) {
                            handler.sendEmptyMessage(5);
                        }
                    }
                    // Cleared outside the try, so a failed update does not block later calls.
                    isUpdatingCache = false;
                }
            });
        } else {
            pool = Executors.newFixedThreadPool(10);
        }
    }


    /**
     * Delivers worker results on the main looper, choosing the callback by message code and
     * reading result fields from the helper it was built with.
     */
    @SuppressLint("HandlerLeak")
    static class UserCacheHandler extends Handler {
        UsersCacheHelper userCacheHelper;

        public UserCacheHandler(UsersCacheHelper userCacheHelper) {
            super(Looper.getMainLooper());
            this.userCacheHelper = userCacheHelper;
        }

        @Override
        public void handleMessage(Message msg) {
            // Each case checks its callback for null, so a message arriving after no callback was
            // registered is dropped.
            if (userCacheHelper == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (userCacheHelper.callBack != null) {
                        userCacheHelper.callBack.onLoadDataComplete((List<NNUserInfo>) msg.obj);
                    }
                    break;
                // Only this case resets a flag; if no MD5 callback is set, isGettingMD5 stays
                // true.
                case 2:
                    if (userCacheHelper.callBackMd5 != null) {
                        userCacheHelper.callBackMd5.onLoadDataComplete(userCacheHelper.MD5);
                        isGettingMD5 = false;
                    }
                    break;
                case 3:
                    if (userCacheHelper.callBackIds != null) {
                        userCacheHelper.callBackIds.onLoadDataComplete(userCacheHelper.idsStr);
                    }
                    break;
                case 4:
                    if (userCacheHelper.callBackUpdateCache != null) {
                        userCacheHelper.callBackUpdateCache.onCacheUpdateComplete();
                    }
                    break;
                case 5:
                    if (userCacheHelper.callBackUpdateCache != null) {
                        userCacheHelper.callBackUpdateCache.onCacheUpdateFailure();
                    }
                    break;
                case 6:
                    if (userCacheHelper.callBackNoDateIds != null) {
                        userCacheHelper.callBackNoDateIds.onLoadDataComplete(userCacheHelper.idsStr_with_vip_year, userCacheHelper.idsStr_with_no_vip_year);
                    }
                    break;
                case 7:
                    if (userCacheHelper.callBackUsersStatus != null) {
                        userCacheHelper.callBackUsersStatus.onLoadDataComplete(userCacheHelper.usersStatus);
                    }
                    break;
            }
        }
    }

    /**
     * Set by getAllUsers and getUsersByIds to their most recent result.
     */
    public List<NNUserInfo> users = new ArrayList<>();
    /**
     * Result fields written on worker threads and read by the handler when it delivers message 3
     * or 6.
     */
    public String idsStr = "";
    public String idsStr_with_vip_year = "";
    public String idsStr_with_no_vip_year = "";
    /**
     * Latest hash computed by getUserIdsMD5, read by the handler for message 2.
     */
    public String MD5;
    /**
     * Worker pool for every asynchronous request of this instance. Tasks may run in parallel, so
     * two writes issued back to back are not ordered.
     */
    private ExecutorService pool = Executors.newFixedThreadPool(20);
    /**
     * Callbacks are delivered on the main thread, whichever thread first calls getInstance() (the
     * chat kit asks the user info provider on its own thread).
     */
    private UserCacheHandler handler = new UserCacheHandler(UsersCacheHelper.this);
    /**
     * Each request method overwrites its callback field, so when requests overlap, results go to
     * the callback registered last.
     */
    public CallBack callBack;
    public CallBackIds callBackIds;
    public CallBackMd5 callBackMd5;
    public CallBackNoDateIds callBackNoDateIds;
    /**
     * Filled by getUsersStatusByIds and handed to its callback.
     */
    private Map<Integer, Boolean> usersStatus = new HashMap<>();
    public CallBackUsersStatus callBackUsersStatus;

    /**
     * Recomputes the hash from the user table as it is now, using the same sorted, comma-joined
     * form as getUserIdsMD5. An empty table still gives a 32-character hash.
     */
    private void updateMD5(Context mContext) {
        List<Integer> idArray = getAllUserIds(mContext);
        StringBuffer buffer = new StringBuffer();
        if (idArray != null && idArray.size() > 0) {
            for (int i = 0; i < idArray.size(); i++) {
                buffer.append(idArray.get(i)).append(i == (idArray.size() - 1) ? "" : ",");
            }
        }
        String idString = buffer.toString();
        // With no Context nothing is stored, although the ids are still read.
        if (mContext != null) {
            String md5 = getMD5(idString);
            // An empty result, which happens only when MD5 is unavailable, keeps the previous
            // stored value.
            if (!TextUtils.isEmpty(md5)) {
                LibAccoutUtils.setUsersMd5(mContext, md5);
            }
            // Cleared on every recomputation, whether or not a new hash was stored.
            LibAccoutUtils.setNeedUpdateFollows(mContext, false);
        }
    }
}
