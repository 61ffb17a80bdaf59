package com.valvira.niuniuqiche.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.valvira.niuniuqiche.utils.toast.ToastUtil;

/**
 * Whether the device is online, and a tip to the user when it is not.
 */
public class NetworkUtils {

    private static final String NO_NETWORK_TIP = "网络不可用，请检查网络设置";

    /**
     * Looks the service up on the application context; a null manager gives no network info, which
     * counts as offline.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline.
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Like isNetworkAvailable, and tells the user when there is no network.
     */
    public static boolean isNetworkAvailableToast(Context context) {
        boolean available = isNetworkAvailable(context);
        // The tip needs a context, so with a null context this returns false silently.
        if (!available && context != null) {
            ToastUtil.show(context, NO_NETWORK_TIP, Toast.LENGTH_SHORT);
        }
        return available;
    }

    /**
     * True (and a tip shown) when there is no network, so the caller must not send its request.
     */
    public static boolean checkNetAndTip(Context context) {
        // Inverted: true means offline, so callers return early when it is true.
        return !isNetworkAvailableToast(context);
    }

    public static boolean isWifi(Context context) {
        if (context == null) {
            return false;
        }
        NetworkInfo info = activeNetwork(context);
        // Being connected is not enough here; mobile data returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
