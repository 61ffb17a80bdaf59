/*
 * Keeps short most-recent-first string lists in TinyDb, one list per key. Adding puts the entry at
 * the front, drops later duplicates and trims the list to the capacity before writing it back.
 * Reading returns the stored list, cut to the capacity only when getSub is set.
 * updateFromChangyong seeds three per-user lists from the server's brand list, but only when all
 * three are empty.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.models.Resource;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SearchHistory {

    /**
     * Base keys for separate histories; updateFromChangyong appends the user id to some of them so
     * that each user has their own list.
     */
    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";
    public static final String COMPANY_SEARCH_HISTORY = "COMPANY_SEARCH_HISTORY";
    public static final String RECENTLY_HISTORY = "RECENTLY_HISTORY";
    public static final String RECENTLY_PRICE_SEARCH_HISTORY = "RECENTLY_PRICE_SEARCH_HISTORY";
    public static final String RECENTLY_SEARCH_SELLER_HISTORY = "RECENTLY_SEARCH_SELLER_HISTORY";
    public static final String RECENTLY_FC_HISTORY = "RECENTLY_FC_HISTORY";
    public static final String RECENTLY_RELEASE_RES_HISTORY = "RECENTLY_RELEASE_RES_HISTORY";
    public static final String RECENTLY_RELEASE_FC_HISTORY = "RECENTLY_RELEASE_FC_HISTORY";
    public static final String MESSAGE_HISTORY = "MESSAGE_HISTORY";
    public static final String PLATE_ADD_HISTORY = "PLATE_ADD_HISTORY";

    public static final String HISTORY_4S_AREA = "HISTORY_4S_AREA";
    public static final String HISTORY_AREA_FOLLOW = "HISTORY_AREA_FOLLOW";

    private static final int CAPACITY = 10;
    private TinyDb store;
    /**
     * Maximum number of entries kept on each write; getSub decides whether reads are also cut to
     * this size.
     */
    private int defaultCapacity = CAPACITY;
    private String mHistoryKey = "";
    private boolean getSub;

    public SearchHistory(Context context, String historyKey) {
        this.store = new TinyDb(context);
        this.mHistoryKey = historyKey;
    }

    public List<String> getSearchHistory() {
        List<String> keys = store.getListString(mHistoryKey);
        if(keys != null){
            // A stored list can exceed the capacity if the capacity was lowered after earlier
            // writes; with getSub only a subList view of the first defaultCapacity entries is
            // returned.
            if(keys.size() > defaultCapacity && getSub){
                keys = keys.subList(0, defaultCapacity);
            }
        }
        return keys;
    }

    /**
     * The one-argument form leaves reads uncut, so only writes are capped.
     */
    public void setDefaultCapacity(int capacity){
        setDefaultCapacity(capacity,false);
    }
    public void setDefaultCapacity(int defaultCapacity,boolean getSub) {
        this.defaultCapacity = defaultCapacity;
        this.getSub = getSub;
    }

    public void addSearchHistory(String key) {
        // Null, empty and whitespace-only keys are ignored; other keys are stored untrimmed, so "
        // a" and "a" count as different entries.
        if (TextUtils.isEmpty(key)) {
            return;
        } else {
            if (key.trim().isEmpty()) {
                return;
            }
        }

        List<String> keys = store.getListString(mHistoryKey);
        // Example: stored [b, a, c] plus a gives [a, b, a, c], which becomes [a, b, c] after
        // removing duplicates, so a re-added key moves to the front.
        keys.add(0, key);
        removeDuplicateWithOrder(keys);
        storeKeys(keys);
    }

    /**
     * Keeps the first occurrence of each element by equals/hashCode, drops later ones and keeps
     * order, rewriting the passed list in place.
     */
    public static void removeDuplicateWithOrder(List list) {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        list.clear();
        list.addAll(newList);
    }

    public void clearSearchHistory() {
        store.remove(mHistoryKey);
    }

    /**
     * Example: 12 entries with capacity 10 stores the first 10, dropping the two oldest.
     */
    private void storeKeys(List<String> keys) {
        if (keys.size() <= defaultCapacity) {
            store.putListString(mHistoryKey, keys);
        } else {
            store.putListString(mHistoryKey, keys.subList(0, defaultCapacity));
        }
    }

    /**
     * Builds the three per-user histories with capacity 8 and cut reads. The brands are fetched
     * only when all three lists are null or empty, so a user's existing history is left untouched.
     */
    public static void updateFromChangyong(Context context){
        int uid = AccountUtil.getUserId();
        SearchHistory fcHistory = new SearchHistory(context, RECENTLY_FC_HISTORY+uid);
        SearchHistory releaseResData = new SearchHistory(context, RECENTLY_RELEASE_RES_HISTORY+uid);
        SearchHistory releaseFCData = new SearchHistory(context, RECENTLY_RELEASE_FC_HISTORY+uid);
        fcHistory.setDefaultCapacity(8, true);
        releaseResData.setDefaultCapacity(8, true);
        releaseFCData.setDefaultCapacity(8, true);
        List<String> fcList = fcHistory.getSearchHistory();
        List<String> rrList = releaseResData.getSearchHistory();
        List<String> rfList = releaseFCData.getSearchHistory();
        if((fcList == null || fcList.size() == 0)
                && (rrList == null || rrList.size() == 0)
                && (rfList == null || rfList.size() == 0)) {
            requestCyBrands(fcHistory, releaseResData, releaseFCData);
        }
    }

    private static void requestCyBrands(final SearchHistory fcHistory,
                                        final SearchHistory releaseResData, final SearchHistory releaseFCData) {
        // Without a token no request is made.
        if(TextUtils.isEmpty(AccountUtil.getToken())){
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        NNOkHttpClient.instance().get(NNOkHttpClient.API_MAIN_BRAND_LIST(), params,
                new NNOkHttpResponseHandler<List<Resource>>(new TypeReference<Result<List<Resource>>>() {}) {
                    @Override
                    public void onSuccess(int code, final List<Resource> response) {
                        if(response != null) {
                            // Each brand name is added to all three lists on a background thread.
                            // Each add goes to the front, so the final order reverses the
                            // response, and with capacity 8 only the last 8 distinct names remain;
                            // names that are null or blank are skipped.
                            new Thread(){
                                @Override
                                public void run() {
                                    super.run();
                                    for(Resource resData : response){
                                        fcHistory.addSearchHistory(resData.getName());
                                        releaseResData.addSearchHistory(resData.getName());
                                        releaseFCData.addSearchHistory(resData.getName());
                                    }
                                }
                            }.start();

                        }
                    }

                    // Failures are ignored, so the lists stay empty until a later call succeeds.
                    @Override
                    public void onFailure(int i, Throwable throwable, int i1, String s) {

                    }

                });
    }
}
