// Stand-in for the Zhuge analytics SDK's com.zhuge.analysis.stat.ZhugeSDK: its page bridge records nothing.
package com.zhuge.analysis.stat;

public class ZhugeSDK {

    /** Object a WebView exposes to page scripts for tracking; it offers them nothing. */
    public static class ZhugeJS {
    }
}
