/*
 * Shares content through Android's share sheet and tells the server about shares. getShareData
 * fetches a ShareInfo for a type and optional id and reports the outcome through
 * IGetShareDataListener. Every showShare, showShareWithTitle and shareWithNoUI overload ends in
 * openShareSheet, and none passes on the image argument. Only the ShareInfo overload of showShare
 * also posts a share notice. ShareUtils is a lazily created singleton.
 */
package com.valvira.niuniuqiche.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.share.ShareInfo;
import com.valvira.niuniuqiche.openapi.NNOkHttpClient;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseHandler;
import com.valvira.niuniuqiche.openapi.NNOkHttpResponseJsonHandler;
import com.valvira.niuniuqiche.openapi.NNRequestParams;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

public class ShareUtils {
    /**
     * volatile so that the double-checked locking in getSingleton publishes a fully built instance
     * to other threads.
     */
    private static volatile ShareUtils single;
    public static final String SHARE_PLATFORM_WECHAT = "weixin_message"; // 微信
    public static final String SHARE_PLATFORM_WECHAT_MOMENTS = "weixin_timeline"; // 朋友圈
    public static final String SHARE_PLATFORM_QQ = "qq_message"; // QQ好友
    public static final String SHARE_PLATFORM_QQ_ZONE = "qq_zone"; // QQ空间

    public static final String SHARE_TYPE_CARD = "card";
    public static final String SHARE_TYPE_USER = "user";
    public static final String SHARE_TYPE_YELLOW_PAGE = "yellow_page_list";
    public static final String SHARE_TYPE_APP_PROMOTION = "app_promotion";
    public static final String SHARE_TYPE_EDIT_RESOURCE = "edit_resource";
    public static final String SHARE_TYPE_FIND_CAR = "findcar";
    public static final String SHARE_TYPE_SINGLE_POST = "single_post";
    public static final String SHARE_TYPE_TEXT = "text";

    private String[] allPlatforms = {
            SHARE_PLATFORM_WECHAT,
            SHARE_PLATFORM_WECHAT_MOMENTS,
            SHARE_PLATFORM_QQ,
            SHARE_PLATFORM_QQ_ZONE};

    public static ShareUtils getSingleton() {
        if (single == null) {
            synchronized (ShareUtils.class) {
                if (single == null) {
                    single = new ShareUtils();
                }
            }
        }
        return single;
    }

    private ShareUtils(){

    }

    /**
     * An empty type returns before any request and calls back neither method. The id is sent only
     * when positive, so dataId 0 asks for the share of the type alone.
     */
    public void getShareData(int dataId, String type, final IGetShareDataListener callBack) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        if (dataId > 0) {
            params.put("id", dataId);
        }
        params.put("type", type);
        NNOkHttpClient.instance().get(NNOkHttpClient.API_APP_SHARE(), params, new NNOkHttpResponseHandler<ShareInfo>(new TypeReference<Result<ShareInfo>>() {
        }) {
            @Override
            public void onSuccess(int code, ShareInfo response) {
                // A successful call without data is reported as a failure; callBack may be null in
                // every branch.
                if(response != null) {
                    if(callBack != null) {
                        callBack.resultData(response);
                    }
                } else {
                    if(callBack != null) {
                        callBack.resultFailure();
                    }
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, int i1, String s) {
                if(callBack != null) {
                    callBack.resultFailure();
                }
            }

            @Override
            public void onCancel() {
                // The base cancel handling runs first, then the caller is told of a failure like
                // any other error.
                super.onCancel();
                if(callBack != null) {
                    callBack.resultFailure();
                }
            }
        });
    }

    public void showShare(final Context context, final String title, final String text,
                          final String imageUrl, final String url) {
        showShare(context, title, text, imageUrl, url, false);
    }

    public void showShare(final Context context, final String title, final String text,
                          final String imageUrl, final String url, final boolean isEditView){
        openShareSheet(context, title, text, url);
    }

    public void showShare(final Context context, final String title, final String text,
                          final String imageUrl, final String url, String shareUuid){
        openShareSheet(context, title, text, url);
    }

    public void showShare(final Context context, final ShareInfo shareInfo, final String type, final int dataId){
        showShare(context, shareInfo, type, dataId, "");
    }

    /**
     * shareInfo must be non-null. The sheet is opened before the notice is posted, so the notice
     * is sent whether or not the user completes a share.
     */
    public void showShare(final Context context, final ShareInfo shareInfo, final String type, final int dataId, String shareUuid){
        openShareSheet(context, shareInfo.getTitle(), shareInfo.getContent(), shareInfo.getUrl());
        requestShareNotice(type, dataId, shareUuid);
    }

    public void showShareWithTitle(final Context context, final String title, final String text,
                          final String imageUrl, final String url, String shareUuid){
        openShareSheet(context, title, text, url);
    }

    public void shareWithNoUI(String platform, String title, String text, String imageUrl, String shareUrl) {
        shareWithNoUI(platform, title, text, imageUrl, shareUrl, null);
    }

    public void shareWithNoUI(String platform, String title, String text, String imageUrl, String shareUrl,
                              String shareUuid){

        // Passes a null ShareInfo to the seven-argument form.
        shareWithNoUI(platform, title, text, imageUrl, shareUrl, null, shareUuid);

    }

    private void requestShareNotice(String shareType, int dataId) {
        requestShareNotice(shareType, dataId, null);
    }

    /**
     * A notice is posted only for a positive id and a non-empty type, so dataId 0 sends nothing;
     * share_uuid may be null or empty.
     */
    private void requestShareNotice(String shareType, int dataId, String shareUuid) {
        if (dataId <= 0) {
            return;
        }
        if (TextUtils.isEmpty(shareType)) {
            return;
        }
        NNRequestParams params = new NNRequestParams();
        params.put("token", AccountUtil.getToken());
        params.put("share_type", shareType);
        params.put("share_id", dataId);
        params.put("share_uuid", shareUuid);
        NNOkHttpClient.instance().post(NNOkHttpClient.API_APP_SHARE_NOTICE(), params, new NNOkHttpResponseJsonHandler() {
            @Override
            public void onSuccess(int code, JSONObject response) {
                super.onSuccess(code, response);
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, JSONObject response) {
                super.onFailure(statusCode, throwable, response);
            }
        });
    }

    /**
     * Receives the outcome of getShareData: resultData with a non-null ShareInfo, or resultFailure
     * for missing data, errors and cancellation.
     */
    public interface IGetShareDataListener{
        public void resultData(ShareInfo shareInfo);
        public void resultFailure();
    }

    public void shareWithNoUI(String platform, String title, String text, String imageUrl, String shareUrl, ShareInfo shareInfo,
                              String shareUuid){
        // The platform's own SDK is not here, so the platform is picked on Android's share sheet.
        openShareSheet(NNApplication.getContext(), title, text, shareUrl);
    }

    /**
     * Opens Android's share sheet with the title as subject and the text followed by the link. Callers
     * sharing plain text pass SHARE_TYPE_TEXT as the link and the words as the title.
     */
    private void openShareSheet(Context context, String title, String text, String url) {
        // Example: title "Hi" with url SHARE_TYPE_TEXT gives the body "Hi" with no link, and the
        // subject is still "Hi".
        if (SHARE_TYPE_TEXT.equals(url)) {
            text = title;
            url = "";
        }
        // Example: text "Look" and url "u" give "Look\nu". Empty text gives just "u", because the
        // newline is added only after existing text.
        StringBuilder body = new StringBuilder(TUtils.convertString(text));
        if (!TextUtils.isEmpty(url)) {
            body.append(body.length() > 0 ? "\n" : "").append(url);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, TUtils.convertString(title));
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, TUtils.convertString(title));
        // Starting an activity from a context that isn't an Activity needs FLAG_ACTIVITY_NEW_TASK;
        // shareWithNoUI depends on this, since it always passes NNApplication.getContext().
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
