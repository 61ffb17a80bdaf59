/*
 * Process-wide singleton that stores API responses as JSON in NNApplication.asp. Each key is
 * suffixed with the current user id, so every account has its own entries. put wraps the value
 * with the tag "v39" and a write timestamp. getAsString returns the content only when the tag
 * matches and the entry is at most 72 hours old; otherwise it blanks the stored entry and returns
 * "". saveBusinessCircle strips status rows and stores at most 100 items, and getBusinessCircle
 * reads them back as topics.
 */
package com.valvira.niuniuqiche.services.cache;

import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.adaptor.wnadapter.WNBaseAdapter;
import com.valvira.niuniuqiche.models.topic.BusinessCircleTopic;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;

public class APIDataCache {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile APIDataCache single;

    public final String MENU_AND_BANNER = "MENU_AND_BANNER";
    public final String HOME_PAGE = "HOME_PAGE";
    public final String BRAND_LIST = "BRAND_LIST";
    public static final String BUSINESS_CIRCLE = "BUSINESS_CIRCLE";
    public static final String BUSINESS_CIRCLE_HOT = "BUSINESS_CIRCLE_HOT";
    public static final String BUSINESS_CIRCLE_FOLLOW = "BUSINESS_CIRCLE_FOLLOW";
    public static final String MAIN_SEARCH = "MAIN_SEARCH";
    public final String TOPICS_LIST = "TOPICS_LIST";
    public final String USERS_SHOW = "USERS_SHOW";
    public final String USERS_SHOW_NO_MOBILE = "USERS_SHOW_NO_MOBILE";
    public final String RECOMMEND_FIND_CAR = "RECOMMEND_FIND_CAR";
    public final String RECOMMEND_RESOURCES = "RECOMMEND_RESOURCES";
    public final String FIND_CAR_LIST = "FIND_CAR_LIST";
    public final String FIND_CAR_RCM_LIST = "FIND_CAR_RCM_LIST";
    public final String HEADER_USER = "HEADER_USER";
    public final String CITY_API_CACHE = "CITY_API_CACHE";
    public final String CITY_API_REGISTER_CACHE = "CITY_API_REGISTER_CACHE";
    public final String CITY_API_GROUND_PUSH_CACHE = "CITY_API_GROUND_PUSH_CACHE";
    public final String NN4S_NAMES = "NN4S_NAMES";
    public final String SEARCH_COMPANY_HOT = "SEARCH_COMPANY_HOT";
    public final String QR_CODE = "QR_CODE";
    public final String MINE_MENU = "MINE_MENU";
    public static final String QUALIFICATION_RULES_KEY = "QUALIFICATION_RULES_KEY";



    public final long TIME_HOUR = 0x36ee80L;
    /**
     * 259200000 ms is 72 hours, despite the name. checkCacheTime uses the same literal, not this
     * field.
     */
    public final long TIME_DAY = 259200000L;
    private APIData dataCache;
    /**
     * Scratch list that is cleared and refilled on each saveBusinessCircle call, so it holds the
     * last saved batch.
     */
    private List<Object> newObjects = new ArrayList<Object>();

    private APIDataCache() {
    }

    public static APIDataCache getInstance() {
        if (single == null) {
            synchronized (APIDataCache.class) {
                if (single == null) {
                    single = new APIDataCache();
                }
            }
        }
        return single;
    }

    /**
     * 检查时间是否过期
     */
    public boolean checkCacheTime(long lastTime) {
        // An entry written 80 hours ago is expired, while one written 10 hours ago is not. A
        // timestamp in the future gives a negative difference and so counts as fresh.
        return System.currentTimeMillis() - lastTime > 259200000L;
    }

    /**
     * 获取缓存数据
     */
    public String getAsString(String key) {
        if (!TextUtils.isEmpty(key)) {
            String read = NNApplication.asp.read(key + AccountUtil.getUserId(), "");
            if (!TextUtils.isEmpty(read)) {
                APIData dataCache = JSONObject.parseObject(read, APIData.class);
                if (dataCache != null) {
                    // Both checks must pass. Entries written with another tag are treated as
                    // missing even when they are recent.
                    if ("v39".equals(dataCache.getVersion()) && !checkCacheTime(dataCache.getLastTime())) {
                        return dataCache.getContent();
                    }
                }
            }
        }
        // Reached whenever no content is returned: empty key, no stored entry, an unparsable or
        // null entry, a tag mismatch, or expiry. Blanking the entry makes the next read fail on
        // the empty check without parsing.
        NNApplication.asp.write(key + AccountUtil.getUserId(), "");
        return "";
    }

    /**
     * 缓存数据
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // All put calls share one APIData instance and clear it first, so no fields from the
        // previous value carry over.
        APIData da = getDataCache();
        da.setVersion("v39");
        da.setLastTime(System.currentTimeMillis());
        da.setContent(value);
        String valueString = JSON.toJSONString(da);
        NNApplication.asp.write(key + AccountUtil.getUserId(), valueString);
    }

    private APIData getDataCache() {
        if (dataCache == null) {
            dataCache = new APIData();
        } else {
            dataCache.clear();
        }
        return dataCache;
    }

    /**
     * Changes the caller's list by removing a leading and a trailing ItemStatus row. Example:
     * [status, 120 topics, status] leaves 120 topics, and only the first 100 are saved. A null or
     * empty list stores "", which getAsString later treats as missing.
     */
    public void saveBusinessCircle(List<Object> maps, String key) {
        String json = "";
        if (maps != null && maps.size() > 0) {
            Object object = maps.get(0);
            if (object instanceof WNBaseAdapter.ItemStatus) {
                maps.remove(0);
            }
            // Checked again because removing the first element can empty a one-item list.
            if (maps.size() > 0) {
                Object last = maps.get(maps.size() - 1);
                if (last instanceof WNBaseAdapter.ItemStatus) {
                    maps.remove(maps.size() -1);
                }
            }
            newObjects.clear();
            // 最多存储 100条数据
            if (maps.size() > 100) {
                newObjects.addAll(maps.subList(0, 100));
            } else {
                newObjects.addAll(maps);
            }
            json = JSONObject.toJSONString(newObjects);
        }
        put(key, json);
    }

    public List<BusinessCircleTopic> getBusinessCircle(String key) {
        List<BusinessCircleTopic> objectList = null;
        String getContent = getAsString(key);
        if (!TextUtils.isEmpty(getContent)) {
            try {
                // Returns null both when nothing is cached and when parsing fails. In the second
                // case the exception is only printed.
                objectList = JSON.parseObject(getContent, new TypeReference<List<BusinessCircleTopic>>() {
                        }, Feature.OrderedField);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objectList;
    }

}
