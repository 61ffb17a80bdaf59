// Stand-in for the Ping++ SDK's com.pingplusplus.android.PingppLog: only the debug switch.
package com.pingplusplus.android;

public class PingppLog {

    public static boolean DEBUG = false;
}
