/*
 * Checks whether the server's list of followed users has changed since the last cached MD5, and if
 * it has, applies the server's added and removed users to the local user cache. checkFollows uses
 * the MD5 saved for the account, or asks UsersCacheHelper to fetch one. requestCheckFollows sends
 * that MD5 to the check endpoint. When the reply says to refresh, requestUpdateFollows posts every
 * cached user id and passes the returned additions and deletions to UsersCacheHelper.updateUsers.
 * The completion callback sits in a static field, so every call in the process shares it.
 */
package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.cache.UsersCacheHelper;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.UpdateFollows;
import com.valvira.niuniuqiche.models.user.NNUserInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;

public class FollowsCacheHelper {
    /**
     * Shared by every call and read only at the end of the update chain; checkFollows replaces it
     * only with a non-null callback, so a null argument keeps the one from the last call.
     */
    static UsersCacheHelper.CallBackUpdateCache callBackUpdateCache;


    public static void checkFollows(Context context,UsersCacheHelper.CallBackUpdateCache callBack) {
        if(callBack != null){
            FollowsCacheHelper.callBackUpdateCache = callBack;
        }
        //先获取缓存中的md5
        //如果有md5，就用md5来检测我的关注是否更新
        //如果没有md5,就先去获取md5,然后用这个md5来检测我的关注是否更新
        String cacheMd5 = LibAccoutUtils.getUsersMd5(context);
        // With a cached MD5 the check goes straight to the server, skipping the extra round trip
        // that fetches a new MD5.
        if(!TextUtils.isEmpty(cacheMd5)){
            requestCheckFollows(cacheMd5);
        }else {
            // While another MD5 fetch is running, this call does nothing at all, neither a fetch
            // nor a check.
            if(!UsersCacheHelper.isGettingMD5){
                UsersCacheHelper cacheHelper = new UsersCacheHelper();
                cacheHelper.getUserIdsMD5(new UsersCacheHelper.CallBackMd5() {
                    @Override
                    public void onLoadDataComplete(String ids_md5) {
                        // The fetched MD5 goes through the same path as a cached one, and
                        // requestCheckFollows ignores it if it is empty.
                        requestCheckFollows(ids_md5);
                    }
                },NNApplication.getContext());
            }
        }



    }

    private static void requestCheckFollows(String md5) {
        // An empty MD5 sends no request, so the chain stops here quietly.
        if(!TextUtils.isEmpty(md5)){
            NNRequestParams params = new NNRequestParams();
            params.put("token", AccountUtil.getToken());
            params.put("md5", md5);
            NNOkHttpClient.instance().get(NNOkHttpClient.API_CHECK_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseJsonHandler() {
                @Override
                public void onSuccess(int arg0, JSONObject json) {
                    JSONObject data = json.getJSONObject("data");
                    // refresh stays null when "data" is missing, and "true".equals(null) is false,
                    // so a missing or malformed reply never starts an update.
                    String refresh = null;
                    if (data != null) {
                        refresh = data.getString("refresh");
                    }
                    // Only the exact string "true" starts an update. Values such as "TRUE" or "1"
                    // are treated as no change.
                    if ("true".equals(refresh)) {
                        requestUpdateFollows();
                    }
                }

                @Override
                public void onFailure(int arg0, Throwable arg1, JSONObject json) {
                    super.onFailure(arg0, arg1, json);
                }
            });
        }


    }

    private static void requestUpdateFollows() {
        UsersCacheHelper cacheHelper = new UsersCacheHelper();
        // The server compares the full set of ids held locally, so every cached id is read before
        // the post.
        cacheHelper.getAllUserIds(new UsersCacheHelper.CallBackIds() {
            @Override
            public void onLoadDataComplete(String ids) {
                NNRequestParams params = new NNRequestParams();
                params.put("token", AccountUtil.getToken());
                params.put("user_ids", ids);
                // The TypeReference carries the generic Result<UpdateFollows> type, so the handler
                // can unwrap the reply and pass only its data object to onSuccess.
                NNOkHttpClient.instance().post(NNOkHttpClient.API_NEW_MY_FOLLWINGS_V2(), params, new NNOkHttpResponseHandler<UpdateFollows>(new TypeReference<Result<UpdateFollows>>() {
                }) {
                    @Override
                    public void onSuccess(int arg0, UpdateFollows data) {
                        List<NNUserInfo> addList = data.getAdd_users();
                        List<NNUserInfo> delList = data.getDel_users();
                        // Deleted users are reduced to their ids, while added users are passed as
                        // full NNUserInfo objects.
                        List<Integer> delIds = new ArrayList<>();
                        if (delList != null && delList.size() > 0) {
                            for(NNUserInfo del : delList){
                                delIds.add(del.getId());
                            }
                        }
                        // The cache and the callback are touched only when at least one list has
                        // entries. For example, 2 additions and a null delete list call
                        // updateUsers(addList, [], ...), and two empty lists call nothing.
                        if ((addList != null && addList.size() > 0) || (delList != null && delList.size() > 0)) {
                            UsersCacheHelper.getInstance().updateUsers(addList, delIds,NNApplication.getContext(),callBackUpdateCache);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Throwable arg1, int arg2,
                                          String arg3) {

                    }
                });
            }
        },NNApplication.getContext());
    }






}
