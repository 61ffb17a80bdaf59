// Stand-in for the Tingyun APM agent's com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument: sets the WebView's client, with no tracing.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
