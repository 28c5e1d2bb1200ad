/*
 * Shows a payment page in a WebView, chosen by the intent's 'type' extra. A serializable pay bean
 * in the 'data' extra is turned into URL-encoded pairs by reflection, and those pairs are either
 * POSTed to the bean's URL or appended to it as a query. For type 'rm', a plain 'url' extra is
 * loaded with a Referer header instead. The WebView client hands alipays: and weixin: links to
 * installed apps and closes the activity once the page reaches a payment notify URL.
 */
package com.midalio.android.fate_it.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jdd.zwb.R;
import com.midalio.android.fate_it.bean.BKPayData;
import com.midalio.android.fate_it.bean.SFTData;
import com.midalio.android.fate_it.bean.TLData;
import com.midalio.android.fate_it.bean.YJPayBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PostWebActivity extends Activity {
    WebView webView;
    Activity activity;
    String from = "";

    /**
     * Builds 'name=value&...' from each declared String field of payData.getData() except 'url'.
     * Each value is read through a getter named get plus the capitalised field name (field orderNo
     * uses getOrderNo) and URL-encoded as UTF-8, so 'a b' becomes 'a+b' and a null value becomes
     * the text 'null'. Pair order follows getDeclaredFields, which Java does not guarantee. A
     * reflection failure stops the loop, and the pairs built up to that point are returned.
     */
    private String buildPayUrl(SFTData payData) {
        StringBuilder sb = new StringBuilder();
        try {
            java.lang.reflect.Field[] fieldArr = payData.getData().getClass().getDeclaredFields();
            for (int i = 0; i < fieldArr.length; i++) {
                java.lang.reflect.Field f = fieldArr[i];
                String name = f.getName();
                String firstLetter = name.substring(0, 1).toUpperCase();
                String getter = "get" + firstLetter + name.substring(1);

                // The check compares the field's generic type text with 'class java.lang.String',
                // so only plain String fields pass and numeric or other fields are left out.
                if (fieldArr[i].getGenericType().toString().equals("class java.lang.String") && !"url".equals(name)) {
                    Method m = payData.getData().getClass().getMethod(getter);
                    String val = (String) m.invoke(payData.getData());
                    sb.append(name + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8") + "&");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        Log.d("param",sb.toString());
        // Cuts the '&' appended after the last pair.
        String param = sb.substring(0,sb.length() - 1);
        return param;
    }


    /**
     * Same reflection walk as buildPayUrl, over the TLData's data object; the result becomes the
     * POST body for type 'yl'.
     */
    private String buildPayUrl1(TLData payData) {
        StringBuilder sb = new StringBuilder();
        try {
            java.lang.reflect.Field[] fieldArr = payData.getData().getClass().getDeclaredFields();
            for (int i = 0; i < fieldArr.length; i++) {
                java.lang.reflect.Field f = fieldArr[i];
                String name = f.getName();
                String firstLetter = name.substring(0, 1).toUpperCase();
                String getter = "get" + firstLetter + name.substring(1);

                if (fieldArr[i].getGenericType().toString().equals("class java.lang.String") && !"url".equals(name)) {
                    Method m = payData.getData().getClass().getMethod(getter);
                    String val = (String) m.invoke(payData.getData());
                    sb.append(name + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8") + "&");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        Log.d("param",sb.toString());
        String param = sb.substring(0,sb.length() - 1);
        return param;
    }

    /**
     * Same walk over YJPayBean.getFormData(); the result is used as the query string for type
     * 'yj'.
     */
    private String buildPayUrl2(YJPayBean payData) {
        StringBuilder sb = new StringBuilder();
        try {
            java.lang.reflect.Field[] fieldArr = payData.getFormData().getClass().getDeclaredFields();
            for (int i = 0; i < fieldArr.length; i++) {
                java.lang.reflect.Field f = fieldArr[i];
                String name = f.getName();
                String firstLetter = name.substring(0, 1).toUpperCase();
                String getter = "get" + firstLetter + name.substring(1);

                if (fieldArr[i].getGenericType().toString().equals("class java.lang.String") && !"url".equals(name)) {
                    Method m = payData.getFormData().getClass().getMethod(getter);
                    String val = (String) m.invoke(payData.getFormData());
                    sb.append(name + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8") + "&");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        Log.d("param",sb.toString());
        String param = sb.substring(0,sb.length() - 1);
        return param;
    }


    /**
     * Same walk over BKPayData.getFormData(); the result is used as the POST body for type 'bk'.
     */
    private String buildPayUrl3(BKPayData payData) {
        StringBuilder sb = new StringBuilder();
        try {
            java.lang.reflect.Field[] fieldArr = payData.getFormData().getClass().getDeclaredFields();
            for (int i = 0; i < fieldArr.length; i++) {
                java.lang.reflect.Field f = fieldArr[i];
                String name = f.getName();
                String firstLetter = name.substring(0, 1).toUpperCase();
                String getter = "get" + firstLetter + name.substring(1);

                if (fieldArr[i].getGenericType().toString().equals("class java.lang.String") && !"url".equals(name)) {
                    Method m = payData.getFormData().getClass().getMethod(getter);
                    String val = (String) m.invoke(payData.getFormData());
                    sb.append(name + "=" + URLEncoder.encode(String.valueOf(val), "UTF-8") + "&");
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        Log.d("param",sb.toString());
        String param = sb.substring(0,sb.length() - 1);
        return param;
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        activity = this;
        webView = (WebView) findViewById(R.id.a6x);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // 到达支付结果通知页时关闭当前页面
                if ("http://app.example/notify/allinnotify".equals(url) || url.startsWith("http://app.example/notify/shengpay")) {
                    // finish leads to onDestroy, so reaching either notify URL also triggers
                    // PayManager.notifyPay.
                    activity.finish();
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            // The default implementation of this overload forwards request.getUrl() to the String
            // overload below, so the scheme handling there also applies on newer API levels.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String ali = "alipays:";
                // These links become ACTION_VIEW intents for other apps. True is returned even
                // when no app handles them (the ActivityNotFoundException is only logged), so the
                // WebView never tries to load these schemes itself.
                if (url.startsWith(ali) || url.startsWith("weixin:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        // An absent or unknown type loads nothing and leaves the WebView blank; each branch casts
        // the 'data' extra to the bean class its type expects.
        from = getIntent().getStringExtra("type");
        if ("yl".equals(from)){
            // postUrl sends the encoded pairs as the body of a form POST to the bean's URL.
            TLData payData = (TLData) getIntent().getSerializableExtra("data");
            try {
                webView.postUrl(payData.getUrl(), buildPayUrl1(payData).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }else if ("sft".equals(from)) {
            SFTData payData = (SFTData) getIntent().getSerializableExtra("data");
            try {
                // Here the same kind of pairs goes into the query string of a GET after '?'.
                webView.loadUrl(payData.getUrl() + "?" + buildPayUrl(payData));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if ("yj".equals(from)) {
            try {
                Map<String, String> extraHeaders = new HashMap<>();
                // The header map passed to loadUrl adds this Referer to the request.
                extraHeaders.put("Referer", "www.referer.example");
                YJPayBean payData = (YJPayBean) getIntent().getSerializableExtra("data");
                String param = buildPayUrl2(payData);
                webView.loadUrl(payData.getUrl() + "?" + param, extraHeaders);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else if ("bk".equals(from)) {
            try {
                BKPayData payData = (BKPayData) getIntent().getSerializableExtra("data");
                webView.postUrl(payData.getUrl(), buildPayUrl3(payData).getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }else if("rm".equals(from)){
            // 'rm' uses no bean; it loads the ready-made 'url' extra with its own Referer.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "http://app.example");
            String url = getIntent().getStringExtra("url");
            webView.loadUrl(url,extraHeaders);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // back from the pay page: the order's result goes to the screen that started it
        PayManager.getInstance().notifyPay();
    }
}
