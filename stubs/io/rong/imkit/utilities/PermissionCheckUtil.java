// Stand-in for RongCloud IMKit's io.rong.imkit.utilities.PermissionCheckUtil: permission checks for the chat plugins.
package io.rong.imkit.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionCheckUtil {

    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions refused, by their short names, one a line. */
    public static String getNotGrantedPermissionMsg(Context context, String[] permissions, int[] grantResults) {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (msg.length() > 0) {
                    msg.append('\n');
                }
                msg.append(permissions[i].substring(permissions[i].lastIndexOf('.') + 1));
            }
        }
        return msg.toString();
    }
}
