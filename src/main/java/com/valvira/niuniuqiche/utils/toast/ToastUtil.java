package com.valvira.niuniuqiche.utils.toast;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.valvira.niuniuqiche.activities.NNApplication;

/**
 * 吐司
 */
public class ToastUtil {
    /**
     * Toast 短显示
     */
    public static final int LENGTH_SHORT = 0;

    /**
     * Toast 长显示
     */
    public static final int LENGTH_LONG = 1;

    /**
     * Holds the one toast that may still be on screen, so a new message or cancelToast can dismiss
     * it before another appears.
     */
    private static Toast mToast;

    /**
     * Captured once at class load from the application, so every toast uses the application
     * context and the context arguments passed in are never used for display.
     */
    private static Context context = NNApplication.getContext();

    /**
     * 显示toast
     *
     * @param context  上下文对象
     * @param text     显示的文本
     * @param duration 显示时间
     * @throws NullPointerException
     */
    public static void show(Context context, CharSequence text, int duration)
            throws NullPointerException {
        toast(context, text, duration);
    }

    /**
     * 显示toast
     *
     * @param context  上下文对象
     * @param resId    资源文件id
     * @param duration 显示时间
     * @throws NullPointerException
     */
    public static void show(Context context, int resId, int duration)
            throws NullPointerException {
        // The context here only resolves the string resource; a null context throws before any
        // toast is shown.
        toast(context, context.getResources().getString(resId), duration);
    }

    private static void toast(Context context, CharSequence text, int duration) {
        // Any duration other than LENGTH_SHORT, including out-of-range values, is shown as a long
        // toast.
        if (duration == LENGTH_SHORT)
            makeTextShort(text == null ? null : text.toString());
        else
            makeTextLong(text == null ? null : text.toString());
    }

    /**
     * 显示toast
     *
     * @param context  上下文对象
     * @param text     显示的文本
     * @param duration 显示时间
     * @throws NullPointerException
     */
    public static void showPositions(Context context, CharSequence text, int duration)
            throws NullPointerException {
        toastPositions(context, text, duration);
    }

    private static void toastPositions(Context context, CharSequence text, int duration) {
        if (duration == LENGTH_SHORT)
            makeTextShort(text == null ? null : text.toString());
        else
            makeTextLong(text == null ? null : text.toString());
    }

    /**
     * 短时间显示Toast
     *
     * @param msg
     */
    public static void makeTextShort(String msg) {
        makeText(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 长时间显示Toast
     *
     * @param msg
     */
    public static void makeTextLong(String msg) {
        makeText(msg, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast
     *
     * @param msg
     * @param duration
     */
    public static void makeText(String msg, int duration) {

        // Null or empty text shows nothing and leaves any current toast in place.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Cancelling first means rapid calls replace the visible message instead of queuing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, duration);
        mToast.show();

    }

    /**
     * 隐藏Toast
     */
    public static void cancelToast() {
        // The reference is kept after cancelling; calling this again only cancels the same toast a
        // second time.
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
