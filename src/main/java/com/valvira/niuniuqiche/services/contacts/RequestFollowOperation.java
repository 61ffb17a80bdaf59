package com.valvira.niuniuqiche.services.contacts;

import android.content.Context;

import com.valvira.niuniuqiche.interfaces.IFollowStateListener;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.valvira.niuniuqiche.utils.AccountUtil;
import com.alibaba.fastjson.TypeReference;

/**
 * Follows or unfollows a user on the server and tells the listener the outcome
 * (IFollowStateListener.FOLLOW / UNFOLLOW, or the server's message on failure).
 */
public class RequestFollowOperation {

    private static RequestFollowOperation instance;

    private RequestFollowOperation() {
    }

    public static synchronized RequestFollowOperation getInstance() {
        if (instance == null) {
            instance = new RequestFollowOperation();
        }
        return instance;
    }

    public void followUser(Context context, IFollowStateListener listener, int userId) {
        request(NNOkHttpClient.API_FOLLOW_SHIPS_CREATE_V2(), listener, userId, IFollowStateListener.FOLLOW);
    }

    public void unFollowUser(Context context, IFollowStateListener listener, int userId) {
        request(NNOkHttpClient.API_FOLLOW_SHIPS_UNFOLLOW_V2(), listener, userId, IFollowStateListener.UNFOLLOW);
    }

    private void request(String url, final IFollowStateListener listener, int userId, final String type) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("user_id", userId);
        NNOkHttpClient.instance().post(url, params, new NNOkHttpResponseHandler<Object>(new TypeReference<Result<Object>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, Object response) {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, int status, String message) {
                if (listener != null) {
                    listener.onFailure(message);
                }
            }
        });
    }
}
