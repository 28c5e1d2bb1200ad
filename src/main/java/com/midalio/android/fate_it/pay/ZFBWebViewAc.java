package com.midalio.android.fate_it.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web page of an Alipay payment: loads the pay page from the "url" extra; ZFBClient hands the
 * alipays: links to the Alipay app. Extra "orderNo" names the order.
 */
public class ZFBWebViewAc extends Activity {

    /**
     * Set by ZFBClient 3 s after the pay page has loaded; cleared whenever a new page opens.
     */
    public static boolean IS_START_WX = false;

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IS_START_WX = false;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ZFBClient(this, getIntent().getStringExtra("orderNo")));
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        // back from the pay page: the order's result goes to the screen that started it
        PayManager.getInstance().notifyPay();
    }
}
