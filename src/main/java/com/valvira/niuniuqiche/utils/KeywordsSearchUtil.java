/*
 * Filters a list with a pluggable Matcher predicate and remembers the previous keyword and its
 * hits, so a keyword that extends the previous one scans only those hits instead of the full list.
 * All whitespace is removed from keywords before use. Each non-empty keyword's result list is
 * memoized in a map until the map holds cacheSize entries. The remembered state is per instance:
 * the shortcut applies only when the caller's oldKeyword matches the keyword of the preceding call
 * on the same instance. CityInfoSearchMatcher is the city predicate; it matches pinyin or py by
 * prefix and the name by substring, ignoring case.
 */
package com.valvira.niuniuqiche.utils;

import android.text.TextUtils;

import com.valvira.niuniuqiche.models.logistics.CityInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeywordsSearchUtil<T>{

    private Matcher<T> matcher;

    private String lastKeyword = "";
    private List<T> lastResultDatas;
    private Map<String, List<T>> cache = new HashMap<>();
    /**
     * Maximum number of stored keywords; once it is reached, new results are not stored and
     * existing entries are not replaced.
     */
    private int cacheSize = 10;

    public KeywordsSearchUtil(Matcher<T> matcher){
        this.matcher = matcher;
    }

    /**
     * Negative sizes are clamped to 0, which stops any result from being stored.
     */
    public KeywordsSearchUtil(Matcher<T> matcher, int cacheSize){
        this.matcher = matcher;
        if(cacheSize < 0){
            cacheSize = 0;
        }
        this.cacheSize = cacheSize;
    }

    public List<T> searchByKeyword(List<T> datas, String keyword, String oldKeyword){
        return searchByKeyword(datas, keyword, oldKeyword, true);
    }

    /**
     * keyword must be non-null, and so must oldKeyword whenever a non-empty keyword was searched
     * before; an empty keyword returns datas itself unfiltered, and otherwise the returned list is
     * the same instance kept as lastResultDatas and in the cache, so callers should treat it as
     * read-only.
     */
    public List<T> searchByKeyword(List<T> datas, String keyword, String oldKeyword, boolean useCache){

        List<T> result = new ArrayList<>();
        // Removes every whitespace character, not just the ends, so " 海 口 " becomes "海口" and hits
        // the same cache entry.
        keyword = keyword.replaceAll("\\s*", "");
        String lastTrim = lastKeyword.trim();
        if(datas == null || datas.size() == 0){
            lastResultDatas = result;
            lastKeyword = keyword;
            return result;
        }

        if(useCache && cache != null && cache.size() > 0 && cache.containsKey(keyword)){
            result = cache.get(keyword);
            if(result != null){
                lastResultDatas = result;
                lastKeyword = keyword;
                return result;
            }
        }

        // Returns before any state is updated, so an empty keyword leaves lastKeyword and
        // lastResultDatas from the previous search intact.
        if(TextUtils.isEmpty(keyword)){
            return datas;
        }

        //上次搜索的关键字非空，且与传入的旧关键字一致
        if(lastResultDatas != null && !TextUtils.isEmpty(lastTrim) && lastTrim.equals(oldKeyword.trim())){
            //如果新关键字包含了上次的关键字，可以直接在上次的基础上搜索
            if(keyword.startsWith(lastTrim)){
                // Example: after "海" matched 上海 and 海口, keyword "海口" with oldKeyword " 海" scans
                // only those two rows and keeps 海口. This is valid for CityInfoSearchMatcher
                // because its prefix and substring tests that pass for the longer keyword also
                // pass for the shorter one.
                datas = lastResultDatas;
            }
        }

        if(datas == null || datas.size() == 0){
            lastResultDatas = result;
            lastKeyword = keyword;
            return result;
        }

        for(T data : datas){
            if(matcher.bingo(data, keyword)){
                result.add(data);
            }
        }

        lastResultDatas = result;
        lastKeyword = keyword;

        // Stored under the stripped keyword, so a later search with the same keyword returns this
        // very list.
        if(cache != null && cache.size() < cacheSize){
            cache.put(lastKeyword, lastResultDatas);
        }

        return result;
    }

    /**
     * Nulls the map after clearing, so later searches on this instance skip both the lookup and
     * the store; an already-empty cache is left as it is.
     */
    public void clearCache() {

        if(cache != null && cache.size() > 0){
            cache.clear();
            cache = null;
        }

    }

    public interface Matcher<T>{
        /**
         * 判断一条数据是否满足搜索关键字要求
         * @param t
         * @param s
         * @return true: 满足； false:不满足
         */
        boolean bingo(T t, String s);
    }

    public static class CityInfoSearchMatcher implements Matcher<CityInfo>{

        @Override
        public boolean bingo(CityInfo cityInfo, String s) {

            String pinyin = cityInfo.getPinyin();
            String py = cityInfo.getPy();
            String name = cityInfo.getName();
            if(!TextUtils.isEmpty(pinyin) && pinyin.toLowerCase().startsWith(s.toLowerCase())){
                return true;
            }
            if(!TextUtils.isEmpty(py) && py.toLowerCase().startsWith(s.toLowerCase())){
                return true;
            }
            if(!TextUtils.isEmpty(name) && name.toLowerCase().contains(s.toLowerCase())){
                return true;
            }

            return false;
        }
    }

    /**
     * Sample run: " 海" matches 上海 and 海口 by name, and " 海口" narrows to 海口 from those two. The last
     * two calls both strip to "海口" and are served from the cache.
     */
    public static void test() {

        List<CityInfo> data = new ArrayList<>();
        data.add(new CityInfo(1,"上海","shanghai","sh",""));
        data.add(new CityInfo(1,"海口","haikou","hk",""));
        data.add(new CityInfo(1,"天津","tianjing","tj",""));
        data.add(new CityInfo(1,"杭州","hangzhou","hz",""));
        data.add(new CityInfo(1,"苏州","suzhou","sz",""));
        KeywordsSearchUtil<CityInfo> searchUtil = new KeywordsSearchUtil<>(new CityInfoSearchMatcher(), 50);
        searchUtil.searchByKeyword(data," 海","");
        searchUtil.searchByKeyword(data," 海口"," 海");
        searchUtil.searchByKeyword(data," 海口 "," 海口");
        searchUtil.searchByKeyword(data," 海 口 "," 海口 ");

    }

}
