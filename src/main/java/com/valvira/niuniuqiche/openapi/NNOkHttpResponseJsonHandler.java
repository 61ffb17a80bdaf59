/*
 * Delivers a JSON reply as an untyped fastjson object, array or string instead of a typed model.
 * Bytes are parsed on a new thread, or inline in synchronous or pool-thread mode; decryption of an
 * x_encrypt_response envelope, status checks, toasts and hook calls then run inside postRunnable,
 * and every posted delivery ends with onFinish. On success the handler itself reacts only to a
 * forbidden flag and to status 403 with deny_data; every other JSON object, whatever its status
 * field, goes to onSuccess, so subclasses must read status themselves. Failure bodies are parsed
 * and decrypted the same way and passed to the matching onFailure overload.
 */
package com.valvira.niuniuqiche.openapi;

import android.text.TextUtils;
import android.widget.Toast;

import com.valvira.niuniuqiche.R;
import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.NNJsonHttpResponseResult;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import io.rong.eventbus.EventBus;

import okhttp3.Headers;

import org.json.JSONException;

/**
 * Concrete with empty hooks, so a caller can create it anonymously and override only the overloads
 * it needs.
 */
public class NNOkHttpResponseJsonHandler extends NNAsyncHttpResponseHandler {

    /**
     * Suppresses the success message toast, which is otherwise shown for any status, even when the
     * forbidden branch then ends the request.
     */
    private boolean hideToast;

    public NNOkHttpResponseJsonHandler() {
    }

    public NNOkHttpResponseJsonHandler(Callback callback) {
        this.callback = callback;
    }

    public NNOkHttpResponseJsonHandler(boolean hideToast) {
        this.hideToast = hideToast;
    }

    /**
     * Only onNeedCodeCheck is ever invoked on this callback in this class.
     */
    private Callback callback;

    /**
     * Parses the raw bytes first; if that throws, the exception goes to onFailure(statusCode, e,
     * null) and onFinish. A successful parse is posted unchanged, and all further work happens in
     * the posted runnable.
     */
    @Override
    public final void onSuccessMain(final int statusCode, Headers headers, final byte[] responseBytes) {
        Runnable parser = new Runnable() {
            public void run() {
                try {
                    // fastjson may return any JSON value here, so a bare number or boolean body
                    // later reaches the JSONException branch.
                    final Object jsonResponse = JSON.parse(responseBytes);

                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                if (jsonResponse instanceof JSONObject) {
                                    Object realSuccessJsonRes = jsonResponse;

                                    try {
                                        // Only objects holding x_encrypt_response are decrypted,
                                        // with iv_encrypted, the sm_key string resource and iv64
                                        // read straight from the object; any other object keeps
                                        // jsonResponse.
                                        if (NNOkHttpClient.ENCRYPT_RESPONSE) {
                                            //检查是否 加密格式
                                            if (jsonResponse instanceof JSONObject
                                                    && jsonResponse != null && ((JSONObject) jsonResponse).containsKey("x_encrypt_response")) {
                                                String iv64 = ((JSONObject) jsonResponse).getString("iv64");
                                                String decryptedRsp = SM4Util.decrypt(((JSONObject) jsonResponse).getString("iv_encrypted"), NNApplication.getContext().getResources().getString(R.string.sm_key), iv64);
                                                // The decrypted text is parsed again and may be any
                                                // JSON value, which is dispatched just below.
                                                realSuccessJsonRes = JSON.parse(decryptedRsp);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // On a decryption error the envelope object itself is
                                        // kept, so it goes through the status handling below
                                        // as-is.
                                        ex.printStackTrace();
                                        realSuccessJsonRes = jsonResponse;
                                    }
                                    // A decrypted payload that is not a JSON object is
                                    // delivered by its type, then the request finishes.
                                    if (!(realSuccessJsonRes instanceof JSONObject)) {
                                        if (realSuccessJsonRes instanceof JSONArray) {
                                            onSuccess(statusCode, (JSONArray) realSuccessJsonRes);
                                        } else if (realSuccessJsonRes instanceof String) {
                                            onSuccess(statusCode, (String) realSuccessJsonRes);
                                        } else {
                                            // The casts select the (int, Throwable, JSONObject)
                                            // overload for a decrypted value that is neither array
                                            // nor string, null included.
                                            onFailure(statusCode, (Throwable) null, (JSONObject) null);
                                        }
                                        onFinish();
                                        return;                                    //解析在服务器上加密的报文
                                    }

                                    final JSONObject jsonObject = (JSONObject) realSuccessJsonRes;
                                    // getIntValue yields 0 when status is absent, so a reply
                                    // without a status field goes to onSuccess.
                                    int status = jsonObject.getIntValue("status");
                                    String message = jsonObject.getString("message");
                                    // The toast comes before the forbidden check, is shown for any
                                    // status, and uses ToastUtil.show rather than the positioned
                                    // variant.
                                    if (!TextUtils.isEmpty(message) && !hideToast) {
                                        ToastUtil.show(NNApplication.getContext(), message, Toast.LENGTH_LONG);
                                    }

                                    String forbidden = jsonObject.getString("forbidden");
                                    String imgCodeUrl = jsonObject.getString("captcha_url");

                                    if (!TextUtils.isEmpty(forbidden) && "true".equals(forbidden)) {
                                        if (callback != null) {
                                            callback.onNeedCodeCheck(imgCodeUrl);
                                        }
                                        // The request still finishes before this return.
                                        onFinish();
                                        return;
                                    }

                                    // 403 is the only status handled here: with deny_data present
                                    // the event is posted and onSuccess is skipped; otherwise, or
                                    // if the reparse fails, the object goes to onSuccess like any
                                    // other status.
                                    if (status == 403) {
                                        try {
                                            // The decrypted object is reparsed, so deny_data is
                                            // read from the real payload of an encrypted reply.
                                            NNJsonHttpResponseResult nativeRes = JSON.parseObject(jsonObject.toJSONString(), mJsonTypeReference);
                                            if (nativeRes.deny_data != null) {
                                                EventBus.getDefault().post(new NNEventType.NNApi403Event(nativeRes.deny_data));
                                            } else {
                                                onSuccess(statusCode, jsonObject);
                                            }
                                        } catch (Exception e) {
                                            onSuccess(statusCode, jsonObject);
                                        }
                                    } else {
                                        // Example: a body with status 500 and message busy toasts
                                        // busy and still arrives at onSuccess(statusCode,
                                        // jsonObject).
                                        onSuccess(statusCode, jsonObject);
                                    }
                                } else if (jsonResponse instanceof JSONArray) {
                                    // Top-level arrays and strings skip decryption, toasts and all
                                    // status checks.
                                    onSuccess(statusCode, (JSONArray) jsonResponse);
                                } else if (jsonResponse instanceof String) {
                                    onSuccess(statusCode, (String) jsonResponse);
                                } else if (jsonResponse != null) {
                                    // Other JSON values are reported as a JSONException naming
                                    // their class.
                                    onFailure(statusCode, new JSONException(
                                            "Unexpected response type " + jsonResponse.getClass().getName()), null);
                                } else {
                                    onFailure(statusCode, (Throwable) null, (JSONObject) null);
                                }
                            } catch (Exception e1) {
                                // Hook exceptions are only logged, and onFinish below still runs.
                                e1.printStackTrace();
                            }
                            onFinish();
                        }
                    });

                } catch (final Exception e) {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            onFailure(statusCode, e, null);
                            onFinish();
                        }
                    });
                }
            }
        };
        if (!getUseSynchronousMode() && !getUsePoolThread()) {
            new Thread(parser).start();
        } else {
            // In synchronous mode everything should be run on one thread
            parser.run();
        }
    }

    /**
     * Mirrors the parse-then-post split of onSuccessMain for an HTTP error, but does no status,
     * forbidden or toast handling; each branch maps the parsed body to one onFailure overload.
     */
    @Override
    public final void onFailureMain(final int statusCode, Headers headers, final byte[] responseBytes, final Throwable throwable) {
        // A null failure body is reported through onFailure with the throwable.
        if (responseBytes != null) {
            Runnable parser = new Runnable() {
                @Override
                public void run() {
                    try {
                        final Object jsonResponse = JSON.parse(responseBytes);

                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (jsonResponse instanceof JSONObject) {
                                        Object realSuccessJsonRes = jsonResponse;

                                        // Same decryption rule and fallback as on the success
                                        // path.
                                        try {
                                            if (NNOkHttpClient.ENCRYPT_RESPONSE) {
                                                //检查是否 加密格式
                                                if (jsonResponse instanceof JSONObject
                                                        && jsonResponse != null && ((JSONObject) jsonResponse).containsKey("x_encrypt_response")) {
                                                    String iv64 = ((JSONObject) jsonResponse).getString("iv64");
                                                    String decryptedRsp = SM4Util.decrypt(((JSONObject) jsonResponse).getString("iv_encrypted"), NNApplication.getContext().getResources().getString(R.string.sm_key), iv64);
                                                    realSuccessJsonRes = JSON.parse(decryptedRsp);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            realSuccessJsonRes = jsonResponse;
                                        }

                                        // The HTTP failure's throwable is passed along with the
                                        // parsed object (none for a decrypted payload that is not a
                                        // JSON object). The array overload drops it.
                                        onFailure(statusCode, throwable, realSuccessJsonRes instanceof JSONObject ? (JSONObject) realSuccessJsonRes : null);
                                    } else if (jsonResponse instanceof JSONArray) {
                                        onFailure(statusCode, (JSONArray) jsonResponse);
                                    } else if (jsonResponse instanceof String) {
                                        // A string body arrives together with the original
                                        // throwable.
                                        onFailure(statusCode, (String) jsonResponse, throwable);
                                    } else if (jsonResponse != null) {
                                        onFailure(statusCode, new JSONException("Unexpected response type " + jsonResponse.getClass().getName()),
                                                null);
                                    }
                                    // In case the response parsed to null
                                    else {
                                        onFailure(statusCode, (Throwable) null, (JSONObject) null);
                                    }
                                } catch (Exception e) {
                                    // If a hook throws, the error is logged and an extra empty
                                    // onFailure follows before onFinish.
                                    e.printStackTrace();
                                    onFailure(statusCode, (Throwable) null, (JSONObject) null);
                                }
                                onFinish();
                            }
                        });

                    } catch (final Exception e) {
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                // When the bytes cannot be parsed, the parse exception takes the
                                // place of the HTTP throwable.
                                onFailure(statusCode, e, null);
                                onFinish();
                            }
                        });
                    }
                }
            };
            if (!getUseSynchronousMode() && !getUsePoolThread()) {
                new Thread(parser).start();
            } else {
                // In synchronous mode everything should be run on one thread
                parser.run();
            }
        } else {
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    onFailure(statusCode, throwable, (JSONObject) null);
                    onFinish();
                }
            });
        }
    }

    /**
     * Base class does not use statusCode and errorResponse
     *
     * @param statusCode    the status code of the response
     * @param throwable     the underlying cause of the failure
     * @param errorResponse parsed response if any
     */
    public void onFailure(int statusCode, Throwable throwable, JSONObject errorResponse) {
    }

    /**
     * Base class does not use statusCode and errorResponse
     *
     * @param statusCode     the status code of the response
     * @param errorResponse  response parsed as a string
     * @param throwable
     */
    public void onFailure(int statusCode, String errorResponse, Throwable throwable) {
    }

    /**
     * Receives top-level array failure bodies without the HTTP throwable.
     */
    public void onFailure(int statusCode, JSONArray errorResponse) {
    }

    /**
     * Receives every JSON-object success reply whatever its status field, except forbidden ones
     * and 403 replies carrying deny_data.
     */
    public void onSuccess(int statusCode, JSONObject response) {
    }

    /**
     * Receives top-level array bodies and decrypted payloads that parse to arrays.
     */
    public void onSuccess(int statusCode, JSONArray response) {
    }

    /**
     * Receives string bodies, whether top-level or decrypted.
     */
    public void onSuccess(int statusCode, String response) {
    }

    /**
     * Dialog hooks with empty defaults; this class calls only onNeedCodeCheck, so the others are
     * never triggered through this handler.
     */
    public static abstract class Callback {
        public void onNeedShowDialog(String message) {
        }

        public void onNeedShowDeviateDialog(String message) {
        }

        public void onNeedShowConfirmDialog(String message) {
        }

        /**
         * Called with the captcha_url field when forbidden equals true.
         */
        public void onNeedCodeCheck(String imgUrl) {
        }

        public void onTenderDialog(TenderDialogInfo tenderDialogInfo) {
        }

        public void onPubDialog(CommonDialogInfo commonDialogInfo) {
        }
    }

    /**
     * Used only for the 403 reparse, to read deny_data as a typed field.
     */
    private TypeReference<NNJsonHttpResponseResult> mJsonTypeReference = new TypeReference<NNJsonHttpResponseResult>() {
    };
}
