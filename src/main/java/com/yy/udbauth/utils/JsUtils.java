package com.yy.udbauth.utils;

import android.webkit.WebView;

public class JsUtils {
    private static final String[] jsFunctions = { "searchBoxJavaBridge_",
            "accessibility", "accessibilityTraversal" };

    public static void checkWebView(WebView mWebView) {
        if (mWebView == null) {
            return;
        }

        for (String functionName : jsFunctions) {
            mWebView.removeJavascriptInterface(functionName);
        }
    }
}
