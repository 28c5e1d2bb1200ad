/*
 * Shows web content from intent extras. Type 0 loads "url" as an address, and any other type
 * treats it as HTML markup. The WebViewClient hands weixin, mqqapi and alipays links to external
 * apps. In URL mode, other links go through openLink, which checks for an APK by name or by
 * response header on a background thread, then either opens it externally or loads it in the view.
 * In HTML mode, any navigation reloads the original markup. The back key walks back through web
 * history before it closes the screen.
 */
package com.midalio.android.fate_it.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.media.R;
import com.midalio.android.fate_it.pay.HttpUtils;
import com.midalio.android.fate_it.ui.base.BaseActivity;
import com.midalio.android.fate_it.ui.custom.TitleBar;
import com.xrzs.media.voip.util.MainThread;

/**
 * 网页展示页面
 */
public class WebActivity extends BaseActivity {

    @Bind(com.jdd.zwb.R.id.a6y)
    WebView webView;
    @Bind(R.id.title)
    TitleBar titleBar;

    private String url;
    /**
     * 0 means URL mode. Any other value from the "type" extra means HTML mode.
     */
    private int pageType = 0;
    private String title = "";

    /**
     * A link whose text contains ".apk" goes straight to an external viewer. Any other link has
     * its header fetched off the main thread, and the result is posted back because both starting
     * an activity and using the WebView need the main thread.
     */
    private void openLink(WebView webView, String url) {
        try {
            if (url.contains(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else {
                new Thread(() -> {
                    String mimeType = HttpUtils.getResponseHeader(url);
                    MainThread.post(() -> {
                        // If the header matches the APK MIME type, the link opens externally.
                        // Otherwise it loads in the view, except for weixin links, which are
                        // dropped.
                        if ("application/vnd.android.package-archive".equals(mimeType)) {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            Uri uri = Uri.parse(url);
                            String toScheme = uri.getScheme();
                            if (toScheme.equals("weixin")) {
                                return;
                            }
                            webView.loadUrl(url);
                        }
                    });
                }).start();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
    private void loadPage(String url) {
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        if (pageType == 0) {
            webView.loadUrl(url);
        } else {
            // In HTML mode the "url" field holds markup, and it loads with no base URL.
            webView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }

        // 设置Web视图
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i("打印日志", "网页加载失败");
            }

            // weixin, mqqapi and alipays links each launch with request code 9900 and return true,
            // so the WebView does not try to load them. An exception, such as a null scheme or no
            // app to handle the link, falls back to the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (scheme.equals("weixin")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(intent, 9900);
                        return true;
                    } else {
                        Uri uriQQ = Uri.parse(url);
                        String schemeQQ = uriQQ.getScheme();
                        if (schemeQQ.equals("mqqapi")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uriQQ);
                            startActivityForResult(intent, 9900);
                            return true;
                        }
                        Uri uriAlipay = Uri.parse(url);
                        String schemeAlipay = uriAlipay.getScheme();
                        if (schemeAlipay.equals("alipays")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, uriAlipay);
                            startActivityForResult(intent, 9900);
                            return true;
                        }
                    }

                    // Returning true in both branches means the WebView never navigates on its
                    // own. URL mode loads the page through openLink, and HTML mode re-renders the
                    // original markup, so the page never changes.
                    if (pageType == 0) {
                        openLink(webView, url);
                        return true;
                    } else {
                        view.loadDataWithBaseURL(null, WebActivity.this.url, "text/html", "UTF-8", null);
                        return true;
                    }
                } catch (Exception e) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // 监听加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    Log.i("打印日志", "加载完成");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check avoids calling destroy when the view field is not set.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // The back key moves back through the WebView's history while it has any. Otherwise
            // the key gets default handling.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onViewCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        url = getIntent().getStringExtra("url");
        pageType = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        // A null or empty url loads nothing, but the title is still applied.
        if (url == null || "".equals(url)) {
        } else {
            loadPage(url);
        }
        // A null or empty title shows as a blank title.
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle("");
        } else {
            titleBar.setTitle(title);
        }
    }

    @Override
    protected int setContentViewLayoutId() {
        return com.jdd.zwb.R.layout.af;
    }

}
