/*
 * Shows a verification page in a WebView and reports the outcome to the caller's ResultReceiver.
 * startForJs loads a bundled asset page and runs the given script once loading finishes, with
 * WebBridge exposed as "WebBridge". startForUrl loads the given page, keeps navigation on its host
 * and exposes the same bridge as "AndroidJSInterfaceV2". A successful bridge call sends code 0
 * with a result bundle, sets isSuccess and finishes. Any other exit reaches onDestroy, which sends
 * -1 with an empty bundle.
 */
package com.yy.udbauth.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.udbauth.AuthSDK;
import com.yy.udbauth.utils.JsUtils;
import com.yy.udbauthsdk.R;

public class WebAuthActivity extends Activity {

    private static final String TAG = "WebAuthActivity:";

    /**
     * Bundle key for the token sent by verifyToken; URL_KEY_JSON below holds the raw JSON string
     * sent by invoke.
     */
    public static final String JS_KEY_TOKEN = "JS_KEY_TOKEN";
    public static final String URL_KEY_UID = "URL_KEY_UID";
    public static final String URL_KEY_CREDIT = "URL_KEY_CREDIT";
    public static final String URL_KEY_JSON = "URL_KEY_JSON";
    private ResultReceiver mResultReceiver;

    private WebView mWebView;
    private TextView mTitleTv;
    private ImageView loginVerifyBack;

    private static final String H5_URL = "file:///android_asset/udb_web_validation.html";
    /**
     * The bridge sets this before calling finish, so onDestroy does not follow a success with a
     * cancel (-1).
     */
    private boolean isSuccess = false;

    public static void startForJs(Context context, String js, ResultReceiver onVerifiedReceiver) {
        Intent intent = new Intent(context, WebAuthActivity.class);
        intent.putExtra("result_receiver", onVerifiedReceiver);
        intent.putExtra("function", js);
        // NEW_TASK lets callers start this from a non-Activity Context, which Android otherwise
        // rejects.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startForUrl(Context context, String url, ResultReceiver onVerifiedReceiver) {
        Intent intent = new Intent(context, WebAuthActivity.class);
        intent.putExtra("result_receiver", onVerifiedReceiver);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the window finishes the activity, and onDestroy reports that as a
        // cancel.
        setFinishOnTouchOutside(true);

        setContentView(R.layout.activity_webauth);


        Intent intent = getIntent();
        mResultReceiver = intent.getParcelableExtra("result_receiver");

        mTitleTv = findViewById(R.id.loginVerifyTextTitle);
        loginVerifyBack = findViewById(R.id.loginVerifyBack);
        mWebView = findViewById(R.id.loginWebview);

        mTitleTv.setText("需要进一步验证");
        loginVerifyBack.setOnClickListener(view -> {
            AuthSDK.authLog(TAG+"click back btn");
            finish();
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        // With caching off, each verification fetches the page afresh; checkWebView removes the
        // platform's built-in JavaScript interfaces before the bridge is added.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        JsUtils.checkWebView(mWebView);


        String jsFunction = intent.getStringExtra("function");
        String urlStr = intent.getStringExtra("url");

        // When both extras are present, the script path wins and the URL is ignored.
        if(jsFunction != null) {
            mWebView.setBackgroundColor(0);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // An empty script still loads the asset page but runs nothing.
                    if (!jsFunction.isEmpty()) {
                        webView.loadUrl("javascript:" + jsFunction);
                    }
                }
            });
            mWebView.addJavascriptInterface(new WebBridge(), "WebBridge");
            mWebView.loadUrl(H5_URL);
        } else if(urlStr != null) {
            // Returning true for another host means that URL is simply not loaded and the current
            // page stays. Two URLs with no host compare equal and do load.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The page can call the bridge below, so only the verify page's own host is
                    // followed; false lets the WebView load it itself.
                    return !TextUtils.equals(Uri.parse(urlStr).getHost(), Uri.parse(url).getHost());
                }
            });
            mWebView.addJavascriptInterface(new WebBridge(), "AndroidJSInterfaceV2"); //跟H5交互
            mWebView.loadUrl(urlStr);
        } else {
            // With neither extra the activity closes at once, and onDestroy still sends -1.
            finish();
            AuthSDK.authLog(TAG+"invalid");
        }
    }

    class WebBridge{
        @JavascriptInterface
        public void verifyToken(String token, boolean isSuccess){
            AuthSDK.authLog(TAG+"verifyToken:"+isSuccess);
            if(isSuccess) {
                Bundle bundle = new Bundle();
                bundle.putString(JS_KEY_TOKEN,token);
                mResultReceiver.send(0, bundle);
                WebAuthActivity.this.isSuccess = true;
                WebAuthActivity.this.finish();
            }
        }

        @JavascriptInterface
        public void invoke(String module, String funcname, String jsonStr, String callback) {
            // Only the ui module's lgnBindMobileSuccess call is acted on; any other module or
            // function name is ignored.
            if (module.equals("ui") && funcname.equals("lgnBindMobileSuccess")) {
                try {
                    AuthSDK.authLog(TAG+"invoke:");
                    Bundle bundle = new Bundle();
                    bundle.putString(URL_KEY_JSON, jsonStr);
                    mResultReceiver.send(0, bundle);
                    WebAuthActivity.this.isSuccess = true;
                    WebAuthActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    AuthSDK.authLog(TAG+"invoke:"+e.toString());
                }
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This covers the back button, outside touches, an invalid intent and any other exit
        // without a successful bridge call.
        if(!isSuccess) {
            mResultReceiver.send(-1, new Bundle());
            AuthSDK.authLog(TAG+"onDestroy:cancel");
        }
    }
}
