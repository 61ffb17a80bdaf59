/*
 * Turns the raw text of an API response into a typed Result<T> and routes it. Parsing runs on a
 * new thread when the handler is neither synchronous nor on a pool thread, and each outcome is
 * delivered back through postRunnable. The status field inside the body, not the HTTP code, picks
 * the path. Status 200 reaches the two onSuccess hooks, several other codes go only to the
 * optional Callback, and the rest reach the five-argument onFailure. Subclasses override those
 * hooks rather than the library's string callbacks. With a cache key, a status-200 body is stored
 * as raw text and replayed when the next handler with that key is constructed.
 */
package com.valvira.niuniuqiche.openapi.catogory;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valvira.niuniuqiche.activities.NNApplication;
import com.valvira.niuniuqiche.models.Result;
import com.valvira.niuniuqiche.models.dialog.CommonDialogInfo;
import com.valvira.niuniuqiche.models.dialog.TenderDialogInfo;
import com.valvira.niuniuqiche.providers.BaiDuEvent;
import com.valvira.niuniuqiche.services.cache.APIDataCache;
import com.valvira.niuniuqiche.utils.NNEventType;
import com.valvira.niuniuqiche.utils.toast.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.TextHttpResponseHandler;

import io.rong.eventbus.EventBus;

import org.apache.http.Header;

/**
 * 包装服务器返回数据，用于处理一般错误情况
 */
public abstract class NNHttpResponseHandler<T> extends TextHttpResponseHandler {
    private static final String TAG = NNHttpResponseHandler.class.getSimpleName();
    /**
     * HTTP_ERROR (0) is the status passed when a failed response has no body. UN_EXPECT_ERROR (2)
     * is passed when parsing or delivery throws. ERROR_404 is reported for HTTP 404, 500 and 502
     * alike.
     */
    private static final int HTTP_ERROR = 0;
    private static final int UN_EXPECT_ERROR = 2;
    private static final int ERROR_404 = 404;
    /**
     * Passed as statusCode, with null headers, for cached replays. The value lies outside the HTTP
     * status range, so an onSuccess override can compare against it to tell cached data from a
     * live response.
     */
    public static final int SUCCESS_BY_CACHE = 60200;

    private String cacheKey;
    /**
     * Needed because T is erased at runtime: fastjson uses this reference to rebuild Result<T>
     * with the right type for data.
     */
    private TypeReference<Result<T>> mTypeReference;
    private boolean hideToast;
    private Callback callback;
    /**
     * Every method has an empty body, so a subclass overrides only the cases it handles. Each is
     * reached only when a callback was given to a constructor.
     */
    public static abstract class Callback {
		public void onNeedCodeCheck() {};
        public void onNeedShowDialog(String message) {};
        public void onNeedShowDeviateDialog(String message) {};
        public void onNeedShowConfirmDialog(String message) {};
        public void onPubDialog(CommonDialogInfo dialog_info){};
        public void onTenderDialog(TenderDialogInfo dialog_info){};
	}

    /**
     * 默认显示提示吐司
     * @param type 必须传入TypeReference
     */
    public NNHttpResponseHandler(TypeReference<Result<T>> type) {
        // With this constructor hideToast stays false and no callback is set, so bodies with
        // status 401, 402, 405, 406 or 407, or with forbidden "true", produce no call at all.
        this.mTypeReference = type;
    }


    /**
     * 是否隐藏提示吐司
     * @param hideToast 是否隐藏提示吐司
     * @param type 必须传入TypeReference
     */
    public NNHttpResponseHandler(boolean hideToast, TypeReference<Result<T>> type) {
        this.hideToast = hideToast;
        this.mTypeReference = type;
    }

    /***
     *
     * @param callback 除了请求的结果回调外，用于监听特殊的响应情况
     * @param type 必须传入TypeReference
     */
    public NNHttpResponseHandler(Callback callback, TypeReference<Result<T>> type) {
        this.callback = callback;
        this.mTypeReference = type;
    }



    public NNHttpResponseHandler(String cacheKey,TypeReference<Result<T>> type){
        this.cacheKey = cacheKey;
        this.mTypeReference = type;
        // The cache is replayed inside the constructor. An overriding onSuccess therefore runs
        // before the subclass's own field initializers and before the request is sent.
        responseFormCache();
    }

    /**
     * @param cacheKey 缓存key ,有缓存时先直接返回缓存结果。
     * @param callback 包含了不一般的错误处理方法
     * @param type TypeReference
     */
    public NNHttpResponseHandler(String cacheKey, Callback callback, TypeReference<Result<T>> type){
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.mTypeReference = type;
        responseFormCache();
    }


    /**
     * 回调成功，传入缓存中的数据
     */
    private void responseFormCache() {
        // Only a cached body whose status is 200 is replayed, and only the three-argument
        // onSuccess is called. Parse errors are printed, so a bad cache entry just means no early
        // callback.
        if (!TextUtils.isEmpty(cacheKey)) {
            String dataCache = APIDataCache.getInstance().getAsString(cacheKey);
            if (!TextUtils.isEmpty(dataCache)) {
                try {
                    Result<T> result = JSON.parseObject(dataCache, mTypeReference);
                    if (result.status == 200) {
                        onSuccess(SUCCESS_BY_CACHE, null, result.data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * For live 200 responses this is called right after the three-argument overload and adds the
     * server message. Cached replays do not call it.
     */
    public void onSuccess(int statusCode, Header[] headers, T data, String msg) {

    }

    public void onSuccess(int statusCode, Header[] headers, T data) {

    }

    /**
     * throwable is non-null only on the UN_EXPECT_ERROR paths that carry a caught exception.
     * message is the body's message, or its notice when the HTTP request itself failed.
     */
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, int status, String message) {

    }

    /**
     * HTTP success does not mean API success: the body's status decides. For example, an HTTP 200
     * reply whose body has status 400 still ends in onFailure.
     */
    @Override
	public void onSuccess(final int statusCode, final Header[] headers, final String responseString) {
        Runnable parser = new Runnable() {
			@Override
			public void run() {
				try {
					final Result<T> result = JSON.parseObject(responseString, mTypeReference);
					// fastjson returns null for an empty body; throwing here sends that case to
					// the UN_EXPECT_ERROR branch below.
					if (result == null) throw new IllegalStateException("empty response body");
					// Outcomes go back through postRunnable, which runs them on the handler's
					// Looper thread, or directly in synchronous mode. Callbacks and toasts
					// therefore do not run on the parsing thread.
					postRunnable(new Runnable() {
						@Override
						public void run() {
                            //需要验证码
							if (!TextUtils.isEmpty(result.forbidden) && "true".equals(result.forbidden)) {
								if (callback != null) {
									callback.onNeedCodeCheck();
								}
                            }else if (result.status == 200) {
                                // The three-argument hook runs first, then the four-argument one,
                                // then the toast. The raw response text is cached last, so the
                                // cache holds the whole body, not just data.
                                onSuccess(statusCode, headers, result.data);
                                onSuccess(statusCode, headers, result.data, result.message);
                                if (!TextUtils.isEmpty(result.message) && !hideToast) {
                                    ToastUtil.showPositions(NNApplication.getContext(), result.message, Toast.LENGTH_LONG);
                                }
                                if (!TextUtils.isEmpty(cacheKey)) {
                                    APIDataCache.getInstance().put(cacheKey, responseString);
                                }
                            }else if (result.status == 401) {
                                if (callback != null && !TextUtils.isEmpty(result.message)) {
                                    callback.onNeedShowDialog(result.message);
                                }
                            }
                            else if (result.status == 402) {
                                if (callback != null) {
                                    callback.onTenderDialog(result.tender_check_dialog);
                                }
                            }
                            else if (result.status == 403) {
                                // 403 posts NNApi403Event with deny_data to any EventBus
                                // subscriber and also reports onFailure.
                                EventBus.getDefault().post(new NNEventType.NNApi403Event(result.deny_data));
                                onFailure(statusCode, headers, null, result.status, result.message);
                            } else if (result.status == 405) {
                                if (callback != null && !TextUtils.isEmpty(result.message)) {
                                    callback.onNeedShowDeviateDialog(result.message);
                                }
                            } else if (result.status == 406) {
                                if (callback != null && !TextUtils.isEmpty(result.message)) {
                                    callback.onNeedShowConfirmDialog(result.message);
                                }
                            } else if(result.status == 400) {
                                if (!TextUtils.isEmpty(result.message) && !hideToast) {
                                    ToastUtil.showPositions(NNApplication.getContext(), result.message, Toast.LENGTH_LONG);
                                }
                                onFailure(statusCode, headers, null, result.status, result.message);
                            }else if(result.status == 407){
                                if(callback != null){
                                    callback.onPubDialog(result.dialog_info);
                                }
                            } else {
                                // Any status not listed above, for example 500 in the body, shows
                                // a short toast rather than a long one and then reaches onFailure.
                                if (!TextUtils.isEmpty(result.message) && !hideToast) {
                                    ToastUtil.showPositions(NNApplication.getContext(), result.message, Toast.LENGTH_SHORT);
                                }
                                onFailure(statusCode, headers, null, result.status, result.message);
                            }
						}
					});
				} catch (final Exception e) {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							// Example: a body that is not JSON makes parseObject throw, and the
							// subclass gets onFailure(statusCode, headers, e, 2, null).
							onFailure(statusCode, headers, e, UN_EXPECT_ERROR, null);
						}
					});
				}
			}
		};
		// A new thread is used only when the handler posts to a Looper and is not already on a
		// pool thread. Otherwise parsing runs inline on the current thread.
		if (!getUseSynchronousMode() && !getUsePoolThread()) {
			new Thread(parser).start();
		} else {
			// In synchronous mode everything should be run on one thread
			parser.run();
		}

	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
		// Only failures with a body are parsed. A null body goes straight to onFailure with
		// HTTP_ERROR on the current thread.
		if (responseString != null) {
			Runnable parser = new Runnable() {
				@Override
				public void run() {
					try {
						// Here the body is parsed inside the posted runnable, so the extra thread
						// only does the posting.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// Example: an HTTP 502 reply is reported as onFailure(502,
								// headers, null, 404, null). Subclasses see ERROR_404 for all
								// three server codes without the body being read.
								if (statusCode == ERROR_404 || statusCode == 500 || statusCode == 502) {
                                    onFailure(statusCode, headers, null, ERROR_404, null);
								} else {
									try {
										// Other failure codes read the body and pass on
										// result.notice, not result.message. A null result makes
										// result.status throw, and the catch then reports
										// UN_EXPECT_ERROR.
										Result<T> result = JSON.parseObject(responseString, mTypeReference);
                                        int status = result.status;
										String message = result.notice;
										onFailure(statusCode, headers, null, status, message);
                                    } catch (Exception e) {
                                        onFailure(statusCode, headers, null, UN_EXPECT_ERROR, null);
									}
								}
							}
						});
					} catch (final Exception e) {
						postRunnable(new Runnable() {
							@Override
							public void run() {
                                onFailure(statusCode, headers, e, UN_EXPECT_ERROR, null);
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
			Log.v(TAG, "response body is null, calling onFailure(Throwable, JSONObject)");
            onFailure(statusCode, headers, null, HTTP_ERROR, null);
		}

        // Every failure, with or without a body, is logged through BaiDuEvent as "code
        // <statusCode> url <path>". In asynchronous mode this runs before the parsed failure is
        // delivered. Any exception here, such as from a missing request URI, is caught and
        // printed.
        try {
            String event = "code "+statusCode + " url " + getRequestURI().getPath();
            BaiDuEvent.getInstance().onEvent(NNApplication.getContext(), "LOG_EXCEPTION", event);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

	}

}
