/*
 * Removes three built-in JavaScript interface names from a WebView so page scripts cannot call
 * them; a null WebView is ignored.
 */
package com.yy.udbauth.utils;

import android.webkit.WebView;

public class JsUtils {
    private static final String[] jsFunctions = { "searchBoxJavaBridge_",
            "accessibility", "accessibilityTraversal" };

    public static void checkWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        for (String functionName : jsFunctions) {
            webView.removeJavascriptInterface(functionName);
        }
    }
}
