/*
 * Keeps four level-keyed icon tables (VIP, VIP by year, verification, other) in memory, loads them
 * from JSON in NNApplication.asp storage on first getInstance, and refreshes them from the icon
 * rules endpoint. Each lookup first checks a persisted have-cache flag; while it is false the
 * lookup starts requestIconRules and returns null, so callers get null until a response has been
 * saved. A successful response rewrites the tables and their stored JSON, sets the flag and posts
 * NNRequestIconSucEvent on EventBus. Lookups return the stored NNIconInfo objects themselves and
 * write clamped sizes, and for year lookups the chosen url, back into them.
 */
package com.valvira.niuniuqiche.utils;

import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.nnicon.NNIconBean;
import com.valvira.niuniuqiche.models.nnicon.NNIconInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import io.rong.eventbus.EventBus;

import java.util.LinkedHashMap;
import java.util.List;

public class NNIconUtils {
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile NNIconUtils single;

    /**
     * Preference key for the flag saying rules were received; read by haveIconCache and rewritten
     * in every onSuccess.
     */
    private static final String HAVE_ICON_CACHE = "have_icon_cache";

    /**
     * Preference keys under which each table is stored as a JSON object mapping level to
     * NNIconInfo.
     */
    private static final String ICON_CACHE_KEY_VIP = "icon_cache_key_vip";
    private static final String ICON_CACHE_KEY_VIP_YEAR = "icon_cache_key_vip_year";
    private static final String ICON_CACHE_KEY_VERIFICATION = "icon_cache_key_verification";
    private static final String ICON_CACHE_KEY_OTHER = "icon_cache_key_other";

    public static final String ICON_DEPOSIT = "deposit";
    public static final String ICON_ORIGINAL_FC = "original_fc";
    public static final String ICON_USER_PROMOTION = "user_promotion";
    public static final String ICON_RES_SINGLE_PROMOTION = "res_single_promotion";
    public static final String ICON_RES_PHOTO = "res_photo";
    public static final String ICON_ALLIANCE = "alliance";

    /**
     * Upper bounds applied with Math.min to small icons: a 90 by 30 icon is stored back as 70 by
     * 23.
     */
    private final int ICON_MAX_WIDTH = 70;
    private final int ICON_MAX_HEIGHT = 23;

    /**
     * Upper bounds for year-specific large avatar icons: 80 by 30 becomes 75 by 25.
     */
    private final int ICON_MAX_WIDTH_AVATAR = 75;
    private final int ICON_MAX_HEIGHT_AVATAR = 25;

    /**
     * Set in the request's onStart and cleared in onFinish, so requestIconRules ignores calls
     * while one request is running.
     */
    private boolean requesting;
    private long lastRequestTime;

    /**
     * In-memory copy of the persisted flag; once true it is not read from storage again.
     */
    private boolean haveCache;

    /**
     * LinkedHashMap keeps the order of levels as received and as stored.
     */
    private LinkedHashMap<String, NNIconInfo> vip_icons = new LinkedHashMap<>();
    private LinkedHashMap<String, NNIconInfo> vip_year_icons = new LinkedHashMap<>();
    private LinkedHashMap<String, NNIconInfo> verification_icons = new LinkedHashMap<>();
    private LinkedHashMap<String, NNIconInfo> other_icons = new LinkedHashMap<>();

    private NNIconUtils() {
    }

    /**
     * On first creation, and only then, all four tables are loaded from storage inside the lock.
     */
    public static NNIconUtils getInstance() {
        if (single == null) {
            synchronized (NNIconUtils.class) {
                if (single == null) {
                    single = new NNIconUtils();
                    single.initCacheToMemory(single.vip_icons, ICON_CACHE_KEY_VIP);
                    single.initCacheToMemory(single.vip_year_icons, ICON_CACHE_KEY_VIP_YEAR);
                    single.initCacheToMemory(single.verification_icons, ICON_CACHE_KEY_VERIFICATION);
                    single.initCacheToMemory(single.other_icons, ICON_CACHE_KEY_OTHER);
                }
            }
        }
        return single;
    }

    public NNIconInfo getVipIconForLevel(String vip_level) {
        return getIconInfo(vip_icons, vip_level, ICON_CACHE_KEY_VIP);
    }

    /**
     * age is used directly as an index into the level's cell_icons list.
     */
    public NNIconInfo getVipIconForLevelAndYear(String vip_level, int age) {
        return getIconInfoWithYear(vip_year_icons, vip_level, age, ICON_CACHE_KEY_VIP_YEAR, false);
    }

    public NNIconInfo getVipIconLargeForLevel(String vip_level) {
        return getIconInfo(vip_icons, vip_level, ICON_CACHE_KEY_VIP, true);
    }

    public NNIconInfo getVipIconLargeForLevelAndYear(String vip_level, int age) {
        return getIconInfoWithYear(vip_year_icons, vip_level, age, ICON_CACHE_KEY_VIP_YEAR, true);
    }

    public NNIconInfo getVerificationIconForLevel(String level) {
        return getIconInfo(verification_icons, level, ICON_CACHE_KEY_VERIFICATION);
    }

    public NNIconInfo getOtherIconForLevel(String level) {
        return getIconInfo(other_icons, level, ICON_CACHE_KEY_OTHER);
    }

    /**
     * 用户认证图标
     */
    public LinkedHashMap<String, NNIconInfo> getVerificationIcons() {
        // Loads the stored table only when the in-memory one is empty; unlike the lookups it
        // neither checks the cache flag nor starts a request, and it hands back the live map.
        if (this.verification_icons != null && this.verification_icons.isEmpty()) {
            String verifications_icon_json = NNApplication.asp.read(ICON_CACHE_KEY_VERIFICATION, "");
            if (!TextUtils.isEmpty(verifications_icon_json)) {
                LinkedHashMap<String, NNIconInfo> verification_icons = JSON.parseObject(verifications_icon_json, new TypeReference<LinkedHashMap<String, NNIconInfo>>() {
                }, Feature.OrderedField);
                if (verification_icons != null && !verification_icons.isEmpty()) {
                    this.verification_icons.putAll(verification_icons);
                }
            }
        }
        return verification_icons;
    }

    private NNIconInfo getIconInfo(LinkedHashMap<String, NNIconInfo> map, String level, String cache_key) {
        return getIconInfo(map, level, cache_key, false);
    }

    /**
     * Returns null for an empty or unknown level, or before any rules were received (which also
     * triggers a request). A large lookup needs only large_icon_url; a small one needs icon_url
     * plus positive width and height.
     */
    private NNIconInfo getIconInfo(LinkedHashMap<String, NNIconInfo> map, String level, String cache_key, boolean is_large) {
        if (TextUtils.isEmpty(level)) {
            return null;
        }
        if (haveIconCache()) {
            // Reloads a table that is empty in memory even though the flag says rules were saved.
            if (map != null && map.isEmpty()) {
                initCacheToMemory(map, cache_key);
            }
        } else {
            requestIconRules();
            return null;
        }
        NNIconInfo icon_info = null;
        if (map != null && !map.isEmpty()) {
            icon_info = map.get(level);
            if (icon_info != null) {
                if (is_large) {
                    if (TextUtils.isEmpty(icon_info.large_icon_url)) {
                        icon_info = null;
                    }
                } else {
                    if (TextUtils.isEmpty(icon_info.icon_url) || icon_info.icon_width <= 0) {
                        icon_info = null;
                    } else {
                        // Width is clamped before height is checked, so an entry with a bad height
                        // still keeps its clamped width.
                        icon_info.icon_width = Math.min(icon_info.icon_width, ICON_MAX_WIDTH);
                        if (icon_info.icon_height <= 0) {
                            icon_info = null;
                        } else {
                            icon_info.icon_height = Math.min(icon_info.icon_height, ICON_MAX_HEIGHT);
                        }
                    }
                }
            }
        }
        return icon_info;
    }

    /**
     * Picks the year entry at index age from avatar_icons (large) or cell_icons (small): with
     * three entries, age 2 selects the third and age 3 gives null. The chosen url and clamped size
     * are copied into the level's stored entry, which is returned and keeps those values.
     */
    private NNIconInfo getIconInfoWithYear(LinkedHashMap<String, NNIconInfo> map, String level, int age, String cache_key, boolean is_large) {
        if (TextUtils.isEmpty(level)) {
            return null;
        }
        if (haveIconCache()) {
            if (map != null && map.isEmpty()) {
                initCacheToMemory(map, cache_key);
            }
        } else {
            requestIconRules();
            return null;
        }
        NNIconInfo icon_info = null;
        if (map != null && !map.isEmpty()) {
            icon_info = map.get(level);
            if (icon_info != null) {
                NNIconInfo.IconInfo icon_info2 = null;
                if (is_large) {
                    // 获取对应年龄的大头像
                    List<NNIconInfo.IconInfo> avatar_icons = icon_info.avatar_icons;
                    if (avatar_icons != null && age < avatar_icons.size()) {
                        icon_info2 = avatar_icons.get(age);
                        if (TextUtils.isEmpty(icon_info2.icon_url) || icon_info2.icon_width <= 0) {
                            icon_info2 = null;
                        } else {
                            icon_info2.icon_width = Math.min(icon_info2.icon_width, ICON_MAX_WIDTH_AVATAR);
                            if (icon_info2.icon_height <= 0) {
                                icon_info2 = null;
                            } else {
                                icon_info2.icon_height = Math.min(icon_info2.icon_height, ICON_MAX_HEIGHT_AVATAR);
                            }
                        }
                    }
                } else {
                    // 获取对应年龄的小头像
                    List<NNIconInfo.IconInfo> cell_icons = icon_info.cell_icons;
                    if (cell_icons != null && age < cell_icons.size()) {
                        icon_info2 = cell_icons.get(age);
                        if (!TextUtils.isEmpty(icon_info2.icon_url)) {
                            if (icon_info2.icon_width <= 0) {
                                icon_info2 = null;
                            } else {
                                icon_info2.icon_width = Math.min(icon_info2.icon_width, ICON_MAX_WIDTH);
                                if (icon_info2.icon_height <= 0) {
                                    icon_info2 = null;
                                } else {
                                    icon_info2.icon_height = Math.min(icon_info2.icon_height, ICON_MAX_HEIGHT);
                                }
                            }
                        }
                    }
                }
                // An out-of-range or rejected year entry makes the whole lookup return null.
                if (icon_info2 != null) {
                    if (is_large) {
                        icon_info.large_icon_url = icon_info2.icon_url;
                    } else {
                        icon_info.icon_url = icon_info2.icon_url;
                    }
                    icon_info.icon_width = icon_info2.icon_width;
                    icon_info.icon_height = icon_info2.icon_height;
                } else {
                    icon_info = null;
                }
            }
        }
        return icon_info;
    }

    /**
     * Fills map from stored JSON only when it is empty, so a loaded table is never overwritten;
     * Feature.OrderedField keeps the stored key order.
     */
    public void initCacheToMemory(LinkedHashMap<String, NNIconInfo> map, String cache_key) {
        if (map != null && map.isEmpty()) {
            String json = NNApplication.asp.read(cache_key, "");
            if (!TextUtils.isEmpty(json)) {
                LinkedHashMap<String, NNIconInfo> icon_infos = JSON.parseObject(json, new TypeReference<LinkedHashMap<String, NNIconInfo>>() {
                }, Feature.OrderedField);
                if (icon_infos != null && !icon_infos.isEmpty()) {
                    map.putAll(icon_infos);
                }
            }
        }
    }

    /**
     * 图标缓存
     */
    private boolean haveIconCache() {
        // Only a false flag is re-read from storage.
        if (!haveCache) {
            haveCache = NNApplication.asp.read(HAVE_ICON_CACHE, false);
        }
        return haveCache;
    }

    /**
     * 请求认证/VIP图标列表
     */
    public synchronized void requestIconRules() {
        if (requesting) {
            return;
        }
        if (!DateConvert.checkRefreshTime(lastRequestTime, 60_000L, true)) {
            if (haveIconCache()) {
                return;
            }
        }
        NNRequestParams params = new NNRequestParams();
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USERS_ICON_RULES(), params, new NNOkHttpResponseHandler<NNIconBean>(new NNOkHttpResponseHandler.Callback() {
        }, new TypeReference<Result<NNIconBean>>() {
        }) {
            @Override
            public void onStart() {
                super.onStart();
                requesting = true;
                // Stamped at start rather than on completion, so the throttle window counts from
                // when the request began.
                lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(int statusCode, NNIconBean response, boolean fromCache) {
                // A table is replaced only when the response carries a non-empty list for it;
                // otherwise the old table and its stored JSON stay.
                if (response != null) {
                    // vip_icons is refreshed from the response like the other tables.
                    saveDataToCache(vip_icons, response.vip_icons, ICON_CACHE_KEY_VIP);
                    saveDataToCache(vip_year_icons, response.vip_year_icons, ICON_CACHE_KEY_VIP_YEAR);
                    saveDataToCache(verification_icons, response.verification_icons, ICON_CACHE_KEY_VERIFICATION);
                    saveDataToCache(other_icons, response.other_icons, ICON_CACHE_KEY_OTHER);
                    // Posted once per response that has a body, after all four tables are written.
                    EventBus.getDefault().post(new NNEventType.NNRequestIconSucEvent());
                }
                // A null body clears the flag and persists false, so the next lookup requests the
                // rules again.
                haveCache = response != null;
                NNApplication.asp.write(HAVE_ICON_CACHE, haveCache);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Cleared whatever the outcome, allowing the next request.
                requesting = false;
            }
        });
    }

    /**
     * Clears map and refills it keyed by each item's level; with duplicate levels the later item
     * wins. The table is then written as JSON under cache_key, in the shape initCacheToMemory
     * parses.
     */
    private void saveDataToCache(LinkedHashMap<String, NNIconInfo> map, List<NNIconInfo> icon_infos, String cache_key) {
        if (icon_infos != null && !icon_infos.isEmpty()) {
            if (map == null) {
                map = new LinkedHashMap<>();
            } else {
                map.clear();
            }
            for (NNIconInfo icon_info : icon_infos) {
                map.put(icon_info.level, icon_info);
            }
            String json = JSON.toJSONString(map);
            NNApplication.asp.write(cache_key, json);
        }
    }
}
