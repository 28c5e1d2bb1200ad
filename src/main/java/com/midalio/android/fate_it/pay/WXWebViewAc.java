package com.midalio.android.fate_it.pay;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web page of a WeChat payment: loads the pay page from the "url" extra; WXClient hands the
 * weixin: links to the WeChat app. Extra "orderNo" names the order.
 */
public class WXWebViewAc extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WXClient(this, getIntent().getStringExtra("orderNo")));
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
