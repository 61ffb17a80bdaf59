/*
 * Turns a text response into a typed Result<T> and routes it by the server's own status field to
 * typed success and failure hooks, dialog callbacks, toasts and an event bus post. Both entry
 * points parse on a new thread, or inline in synchronous or pool-thread mode, then hand delivery
 * to postRunnable, and every posted delivery ends with onFinish. When the encrypted-response flag
 * is on, a JSON object carrying x_encrypt_response is first decrypted with SM4Util and a key from
 * string resources. With a cache key, the decrypted text of a status-200 reply is stored, and the
 * constructor replays a stored reply through the cache-flagged onSuccess.
 */
package com.valvira.niuniuqiche.openapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.ResultEncrypted;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import okhttp3.Headers;

/**
 * T is the type of Result.data; the type reference given to each constructor must describe
 * Result<T> so fastjson can build the generic data field.
 */
public abstract class NNOkHttpResponseHandler<T> extends NNAsyncHttpResponseHandler {

    private static final String TAG = NNOkHttpResponseHandler.class.getSimpleName();
    private static final int HTTP_ERROR = 0;
    /**
     * Custom status passed to onFailure when the body cannot be parsed into a Result or posting
     * throws; it goes in the status argument, not the HTTP code.
     */
    private static final int UN_EXPECT_ERROR = 2;
    /**
     * Custom status reported for HTTP 404, 500 and 502 failures, whose bodies are not parsed at
     * all.
     */
    private static final int ERROR_404 = 404;

    /*
     * 数据缓存的Key
     */
    private String cacheKey;
    /**
     * When true, suppresses the server-message toasts in onSuccessMain; dialog callbacks and the
     * 403 event still fire.
     */
    private boolean hideToast;
    /**
     * Optional receiver for the forbidden flag and the dialog statuses; when null, those cases end
     * in onFinish with no hook called.
     */
    private Callback callback;
    /**
     * Describes Result<T> for fastjson and is used alike for live replies, failure bodies and
     * cached text.
     */
    private TypeReference<Result<T>> mTypeReference;

    //数据来自缓存
    public final static int SUCCESS_BY_CACHE = 60200;

    /**
     * No cache, no callback, toasts shown.
     */
    public NNOkHttpResponseHandler(TypeReference<Result<T>> type) {
        mTypeReference = type;
    }

    public NNOkHttpResponseHandler(boolean hideToast, TypeReference<Result<T>> type) {
        this.hideToast = hideToast;
        mTypeReference = type;
    }

    public NNOkHttpResponseHandler(Callback callback, TypeReference<Result<T>> type) {
        this.callback = callback;
        mTypeReference = type;
    }

    public NNOkHttpResponseHandler(boolean hideToast, Callback callback, TypeReference<Result<T>> type) {
        this.hideToast = hideToast;
        this.callback = callback;
        mTypeReference = type;
    }

    public NNOkHttpResponseHandler(String cacheKey, TypeReference<Result<T>> type) {
        this.cacheKey = cacheKey;
        mTypeReference = type;
        // Must stay after the two assignments above, since responseFormCache reads both cacheKey
        // and mTypeReference.
        responseFormCache();
    }

    public NNOkHttpResponseHandler(String cacheKey, Callback callback, TypeReference<Result<T>> type) {
        this.cacheKey = cacheKey;
        this.callback = callback;
        mTypeReference = type;
        responseFormCache();
    }

    /**
     * Replays the text stored under cacheKey by an earlier status-200 reply. It runs synchronously
     * inside the constructor, so an overriding onSuccess executes before any subclass field
     * initializers have run. Only a stored status of 200 is delivered, as statusCode
     * SUCCESS_BY_CACHE (60200) with isCache true; the other onSuccess overloads are not called,
     * and parse errors are only logged.
     */
    private void responseFormCache() {
        if (!TextUtils.isEmpty(cacheKey)) {
            String cache = APIDataCache.getInstance().getAsString(cacheKey);
            if (!TextUtils.isEmpty(cache)) {
                Result<T> result;
                try {
                    result = JSON.parseObject(cache, mTypeReference);
                    if (result.status == 200) {
                        onSuccess(SUCCESS_BY_CACHE, result.data, true);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the raw body of a successful HTTP exchange. Decryption and parsing run in the
     * parser runnable, while routing, callbacks, toasts and cache writes run inside postRunnable.
     * A parse failure still reaches the caller as onFailure with the exception and
     * UN_EXPECT_ERROR, followed by onFinish.
     */
    @Override
    public final void onSuccessMain(final int statusCode, Headers headers, final String responseString) {
        Runnable parser = new Runnable() {
            public void run() {
                // Final copy of the text actually parsed, so the posted runnable can write exactly
                // that text to the cache.
                final String repsRealString;
                String tempReps = null;

                try {
                    //如果是加密协议,则在这里进行解析
                    try {
                        // Decryption is tried only when the client-wide flag is on and the body is
                        // a JSON object holding x_encrypt_response; arrays, strings and plain
                        // objects pass through unchanged.
                        if (NNOkHttpClient.ENCRYPT_RESPONSE) {
                            // A null body gives a null resObj, which takes the pass-through branch
                            // below.
                            Object resObj = responseString != null ? JSON.parse(responseString) : null;

                            if (resObj instanceof JSONObject) {
                                //如果是加密的消息
                                if (resObj != null && ((JSONObject) resObj).containsKey("x_encrypt_response")) {
                                    ResultEncrypted XEncryptRsp = JSON.parseObject(responseString, new TypeReference<ResultEncrypted>() {
                                    });
                                    String iv64 = XEncryptRsp.iv64;
                                    // The envelope's iv_encrypted text is decrypted with the key
                                    // held in the sm_key string resource and the envelope's iv64.
                                    String decryptedRsp = SM4Util.decrypt(XEncryptRsp.iv_encrypted, NNApplication.getContext().getResources().getString(R.string.sm_key), iv64);
                                    tempReps = decryptedRsp;
                                } else {
                                    tempReps = responseString;
                                }
                            } else {
                                tempReps = responseString;
                            }
                        } else {
                            tempReps = responseString;
                        }

                    } catch (Exception ex) {
                        // Any envelope-parse or decryption error falls back to the raw body, which
                        // is then parsed as if it were not encrypted.
                        ex.printStackTrace();
                        tempReps = responseString;
                    }

                    // A null result is turned into an exception so it takes the same
                    // UN_EXPECT_ERROR path as malformed JSON.
                    final Result<T> result = JSON.parseObject(tempReps, mTypeReference);
                    if (result == null) throw new IllegalStateException("empty response body");
                    repsRealString = tempReps;
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The forbidden check wins over every status; the request still
                                // finishes before this return.
                                if (!TextUtils.isEmpty(result.forbidden) && "true".equals(result.forbidden)) {
                                    if (callback != null) {
                                        callback.onNeedCodeCheck(result.captcha_url);
                                    }
                                    onFinish();
                                    return;
                                }

                                // Example: a body with status 200, some data and message ok calls
                                // all three onSuccess overloads in this order, toasts ok unless
                                // hideToast is set, then caches the text when a cache key exists.
                                if (result.status == 200) {
                                    onSuccess(statusCode, result.data, false);
                                    onSuccess(statusCode, result.data);
                                    onSuccess(statusCode, result.data, result.message);
                                    if (!TextUtils.isEmpty(result.message) && !hideToast) {
                                        ToastUtil.showPositions(NNApplication.getContext(), result.message, Toast.LENGTH_LONG);
                                    }
                                    // The cache is written after the callbacks and holds the
                                    // decrypted text, so responseFormCache can parse it later
                                    // without decrypting.
                                    if (!TextUtils.isEmpty(cacheKey)) {
                                        APIDataCache.getInstance().put(cacheKey, repsRealString);
                                    }
                                } else if (result.status == 400) {
                                    // Status 400 uses a long toast and then fails; the final else
                                    // branch does the same with a short toast.
                                    if (!TextUtils.isEmpty(result.message) && !hideToast) {
                                        ToastUtil.showPositions(NNApplication.getContext(), result.message, Toast.LENGTH_LONG);
                                    }
                                    onFailure(statusCode, null, result.status, result.message);
                                } else if (result.status == 401) {
                                    // Statuses 401, 402, 405, 406 and 407 only notify the callback
                                    // and call neither onFailure nor onSuccess; for 401, 405 and
                                    // 406 nothing is called when the message is empty.
                                    if (callback != null && !TextUtils.isEmpty(result.message)) {
                                        callback.onNeedShowDialog(result.message);
                                    }

                                } else if (result.status == 402) {
                                    if (callback != null) {
                                        callback.onTenderDialog(result.tender_check_dialog);
                                    }
                                } else if (result.status == 403) {
                                    // 403 is the only status that both posts an app-wide event
                                    // carrying deny_data and calls onFailure.
                                    EventBus.getDefault().post(new NNEventType.NNApi403Event(result.deny_data));
                                    onFailure(statusCode, null, result.status, result.message);
                                } else if (result.status == 405) {
                                    if (callback != null && !TextUtils.isEmpty(result.message)) {
                                        callback.onNeedShowDeviateDialog(result.message);
                                    }
                                } else if (result.status == 406) {
                                    if (callback != null && !TextUtils.isEmpty(result.message)) {
                                        callback.onNeedShowConfirmDialog(result.message);
                                    }
                                } else if (result.status == 407) {
                                    if (callback != null) {
                                        callback.onPubDialog(result.dialog_info);
                                    }

                                } else {
                                    // Any other status, for example 500 inside the body of an HTTP
                                    // 200 reply, lands here: short toast, then onFailure with the
                                    // body status and message.
                                    if (!TextUtils.isEmpty(result.message) && !hideToast) {
                                        ToastUtil.showPositions(NNApplication.getContext(), result.message, Toast.LENGTH_SHORT);
                                    }
                                    onFailure(statusCode, null, result.status, result.message);
                                }
                            } catch (Exception e) {
                                // Exceptions thrown by subclass hooks are only logged, so onFinish
                                // below still runs.
                                e.printStackTrace();
                            }
                            onFinish();
                        }
                    });

                } catch (final Exception e) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(statusCode, e, UN_EXPECT_ERROR, null);
                            onFinish();
                        }
                    });
                }
            }
        };
        // Parsing runs on a fresh thread unless the handler is in synchronous or pool-thread mode,
        // where it runs on the calling thread.
        if (!getUseSynchronousMode() && !getUsePoolThread()) {
            new Thread(parser).start();
        } else {
            // In synchronous mode everything should be run on one thread
            parser.run();
        }
    }

    /**
     * Handles an HTTP failure that carried a body; with a null body nothing is delivered, onFinish
     * included. Unlike onSuccessMain, the parser runnable only posts, and decryption and parsing
     * happen inside the posted runnable. The throwable argument is not forwarded to any hook.
     */
    @Override
    public final void onFailureMain(final int statusCode, Headers headers, final String responseString, final Throwable throwable) {
        if (responseString != null) {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // These codes are reported with custom status ERROR_404 and no
                                    // message, without reading the body; for example HTTP 502
                                    // gives onFailure(502, null, 404, null).
                                    if (404 == statusCode || 500 == statusCode || 502 == statusCode) {
                                        onFailure(statusCode, null, ERROR_404, null);
                                    } else {
                                        try {
                                            String tempReps;
                                            try {
                                                if (NNOkHttpClient.ENCRYPT_RESPONSE) {
                                                    Object resObj = responseString != null ? JSON.parse(responseString) : null;

                                                    if (resObj instanceof JSONObject) {
                                                        //如果是加密的消息
                                                        if (resObj != null && ((JSONObject) resObj).containsKey("x_encrypt_response")) {
                                                            ResultEncrypted XEncryptRsp = JSON.parseObject(responseString, new TypeReference<ResultEncrypted>() {
                                                            });
                                                            String iv64 = XEncryptRsp.iv64;
                                                            String decryptedRsp = SM4Util.decrypt(XEncryptRsp.iv_encrypted, NNApplication.getContext().getResources().getString(R.string.sm_key), iv64);
                                                            tempReps = decryptedRsp;
                                                        } else {
                                                            tempReps = responseString;
                                                        }
                                                    } else {
                                                        tempReps = responseString;
                                                    }
                                                } else {
                                                    tempReps = responseString;
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                tempReps = responseString;
                                            }

                                            Result<T> result = JSON.parseObject(tempReps, mTypeReference);
                                            int status = result.status;
                                            // Failure bodies report the notice field, not message,
                                            // as the hook's string.
                                            String message = result.notice;
                                            onFailure(statusCode, null, status, message);
                                        } catch (Exception e1) {
                                            // A body that is not valid Result JSON, or that parses
                                            // to null and fails on result.status, reports
                                            // UN_EXPECT_ERROR.
                                            onFailure(statusCode, null, UN_EXPECT_ERROR, null);
                                        }
                                    }
                                    // Follows every four-argument failure above, always with an
                                    // empty string and a null throwable, so a subclass overriding
                                    // both hooks sees two calls per failure.
                                    onFailure(statusCode, "", null);
                                } catch (Exception e) {
                                    // Hook exceptions are only logged so onFinish still runs.
                                    e.printStackTrace();
                                }
                                onFinish();
                            }
                        });

                    } catch (final Exception e) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // Reached only if postRunnable itself throws; reports that
                                // exception with UN_EXPECT_ERROR and then the same paired
                                // three-argument hook.
                                onFailure(statusCode, e, UN_EXPECT_ERROR, null);
                                onFailure(statusCode, "", null);
                                onFinish();
                            }
                        });
                    }
                }
            };
            // Same threading rule as in onSuccessMain.
            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        }
    }

    /*
     * 直接返回响应的报文
     * @param statusCode
     * @param responseString
     * @param throwable
     *
     */
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
    }

    /**
     * 请求异常回调
     *
     * @param statusCode     请求状态码
     * @param throwable      异常信息
     * @param status         自定义状态码
     * @param responseString 响应报文
     */
    public void onFailure(int statusCode, Throwable throwable, int status, String responseString) {
    }

    /**
     * 请求成功处理数据回调
     *
     * @param statusCode
     * @param response
     */
    public void onSuccess(int statusCode, T response) {
    }

    /**
     * 请求成功回调，携带messages参数
     *
     * @param statusCode
     * @param response
     * @param message
     */
    public void onSuccess(int statusCode, T response, String message) {
    }

    /**
     * 请求成功回调，携带是否缓存标志
     *
     * @param statusCode
     * @param response
     * @param isCache 是否使用缓存的数据
     */
    public void onSuccess(int statusCode, T response, boolean isCache) {
    }

    /**
     * Hooks for server-driven UI steps; each defaults to doing nothing, so a caller overrides only
     * those it needs.
     */
    public static abstract class Callback {
        /**
         * Called for status 401 when the message is non-empty.
         */
        public void onNeedShowDialog(String message) {
        }

        /**
         * Called for status 402 with the reply's tender_check_dialog.
         */
        public void onTenderDialog(TenderDialogInfo tenderDialogInfo) {
        }

        /**
         * Called for status 405 when the message is non-empty.
         */
        public void onNeedShowDeviateDialog(String message) {
        }

        /**
         * Called for status 406 when the message is non-empty.
         */
        public void onNeedShowConfirmDialog(String message) {
        }

        /**
         * Called with captcha_url when forbidden equals true, before any status is examined.
         */
        public void onNeedCodeCheck(String imgUrl) {
        }

        /**
         * Called for status 407 with the reply's dialog_info.
         */
        public void onPubDialog(CommonDialogInfo commonDialogInfo) {
        }
    }

}
