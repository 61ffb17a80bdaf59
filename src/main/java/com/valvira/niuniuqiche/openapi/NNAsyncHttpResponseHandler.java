package com.valvira.niuniuqiche.openapi;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Headers;

/**
 * Base of the handlers NNOkHttpClient answers to. It holds the request's Call (so the request can
 * be cancelled) and hands parsed results back to the thread that made the handler: through that
 * thread's Looper, or straight on the calling thread when that thread has none (synchronous mode,
 * as when a request is made off the main thread and waited for with getSync).
 * NNOkHttpClient calls onSuccessMain for a 2xx reply and onFailureMain otherwise; the subclasses
 * parse the body and route it to their own onSuccess/onFailure callbacks, then onFinish.
 */
public abstract class NNAsyncHttpResponseHandler {

    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String UTF8_BOM = "\uFEFF";

    /**
     * Bound to the Looper of the thread that made the handler; null in synchronous mode.
     */
    private final Handler handler;
    private final boolean useSynchronousMode;
    /**
     * Volatile because cancel() and the reply can run on different threads from the one that set
     * them.
     */
    private volatile Call call;
    private volatile boolean cancelled;

    public NNAsyncHttpResponseHandler() {
        Looper looper = Looper.myLooper();
        // A thread without a Looper cannot take posted work, so results run right on the calling
        // thread.
        useSynchronousMode = looper == null;
        handler = looper == null ? null : new Handler(looper);
    }

    public void setCall(Call call) {
        this.call = call;
    }

    /**
     * Cancels the request in flight: its reply is dropped, onCancel follows and no onFinish.
     */
    public void cancel() {
        // Only the first cancel() goes on; later calls return here.
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        // Sent through dispatch rather than postRunnable, since postRunnable drops everything once
        // cancelled is set.
        dispatch(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    public boolean getUseSynchronousMode() {
        return useSynchronousMode;
    }

    /**
     * Replies are never handled on a pool thread of their own here.
     */
    public boolean getUsePoolThread() {
        return false;
    }

    public String getCharset() {
        return DEFAULT_CHARSET;
    }

    /**
     * Runs r on the handler's own thread, or here in synchronous mode. A reply handed on after
     * cancel() is dropped.
     */
    protected void postRunnable(final Runnable r) {
        if (r == null) {
            return;
        }
        dispatch(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is posted, so a reply already queued
                // when cancel() comes is dropped as well.
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    private void dispatch(Runnable r) {
        if (useSynchronousMode || handler == null) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * The body decoded with charset, a leading byte order mark left out; null for no body.
     */
    public static String getResponseString(byte[] stringBytes, String charset) {
        if (stringBytes == null) {
            return null;
        }
        try {
            String toReturn = new String(stringBytes, charset);
            // A UTF-8 byte order mark decodes to the single char U+FEFF, so one char is cut.
            if (toReturn.startsWith(UTF8_BOM)) {
                return toReturn.substring(1);
            }
            return toReturn;
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name gives null, the same as no body.
            return null;
        }
    }

    public void onSuccessMain(int statusCode, Headers headers, String responseString) {
    }

    public void onSuccessMain(int statusCode, Headers headers, byte[] responseBytes) {
    }

    public void onFailureMain(int statusCode, Headers headers, String responseString, Throwable throwable) {
    }

    public void onFailureMain(int statusCode, Headers headers, byte[] responseBytes, Throwable throwable) {
    }

    /**
     * Called before a request made with getSync is sent.
     */
    public void onStart() {
    }

    /**
     * Called after the reply has been handled, on success and on failure.
     */
    public void onFinish() {
    }

    /**
     * Called after cancel().
     */
    public void onCancel() {
    }
}
