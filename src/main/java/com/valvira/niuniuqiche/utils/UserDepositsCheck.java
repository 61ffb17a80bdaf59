package com.valvira.niuniuqiche.utils;

import android.text.TextUtils;

import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.res.DepositsResult;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.TypeReference;

/**
 * Asks the server how many promotions the user has left (deposit and single-resource
 * promotion), optionally for one post.
 */
public class UserDepositsCheck {

    private static UserDepositsCheck singleton;

    private UserDepositsCheck() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized UserDepositsCheck getSingleton() {
        if (singleton == null) {
            singleton = new UserDepositsCheck();
        }
        return singleton;
    }

    /**
     * @param postId the post to check for; "" checks the user only
     */
    public void checkData(final ICheckDataListener listener, String postId) {
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        // A null or empty postId leaves post_id out, so the server checks the user only.
        if (!TextUtils.isEmpty(postId)) {
            params.put("post_id", postId);
        }
        NNOkHttpClient.instance().get(NNOkHttpClient.API_USER_DEPOSITS_CHECK(), params,
                new NNOkHttpResponseHandler<DepositsResult>(true, new TypeReference<Result<DepositsResult>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, DepositsResult response) {
                        // With a null listener the request still runs and its response is dropped.
                        if (listener == null) {
                            return;
                        }
                        // A success with no body is reported as a failure, so resultData is never
                        // given null.
                        if (response != null) {
                            listener.resultData(response);
                        } else {
                            listener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable, int status, String responseString) {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                });
    }

    public interface ICheckDataListener {
        void resultData(DepositsResult data);

        void onFailure();
    }
}
