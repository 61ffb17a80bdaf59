// Stand-in for RongCloud's log helper io.rong.common.RLog: writes to the Android log.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static int e(String tag, String msg) {
        return Log.e(tag, msg);
    }
}
