/*
 * A WebViewClient for WXWebViewAc that hands weixin:, mqqapi: and alipays: links to other apps
 * through the activity with request code 9900 and lets other URLs load normally. skipScheme is a
 * static helper that takes a 'scheme' query parameter from a URL, decodes it and opens it with an
 * implicit browsable intent. parseScheme tests a URL for a startapp path. This class's own
 * overrides call neither of them.
 */
package com.midalio.android.fate_it.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.TreeMap;

final class  WXClient extends WebViewClient {
    Activity activity;
    String orderN;

    WXClient(WXWebViewAc activity1,String orderNo){
        activity = activity1;
        orderN = orderNo;
    }

    public static boolean skipScheme(Context context, String url){
        if (TextUtils.isEmpty(url))
            return false;

        if(!url.contains("scheme"))
            return false;

        DealedUrl dealedUrl = DealedUrl.dealUrl(url);
        String parmas = dealedUrl.params;
        if (TextUtils.isEmpty(parmas))
            return false;

        TreeMap<String,String> maps = DealedUrl.getMapFromString(parmas);

        if (!maps.containsKey("scheme"))
            return false;

        String dealedScheme = maps.get("scheme");

        try {
            dealedScheme = URLDecoder.decode(dealedScheme, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dealedScheme));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);

            // True is returned whether or not an app matched. When one matched, context must be an
            // Activity, or the cast throws and false is returned instead. startActivityIfNeeded
            // with -1 asks for no result.
            if (activities.size() > 0)
                ((Activity) context).startActivityIfNeeded(intent, -1);

            return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        super.onPageFinished(view, url);
    }

    /**
     * Example: 'x/platformapi/y/startapp' matches only on API 25 and above, where the two parts
     * may be apart; the joined form 'platformapi/startapp' matches on every version.
     */
    public boolean parseScheme(String url) {

        if (url.contains("platformapi/startapp")) {
            return true;
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // getScheme() is null for a URL without a scheme; the resulting NullPointerException
            // lands in the catch, which falls back to the default handling.
            final Uri uri = Uri.parse(url);

            if (uri.getScheme().equals("weixin")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Request code 9900 routes the other app's result to the activity's
                // onActivityResult; returning true keeps the WebView from loading the link.
                activity.startActivityForResult(intent, 9900);
                return true;
            }

            if (uri.getScheme().equals("mqqapi")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivityForResult(intent, 9900);
                return true;
            }

            if (uri.getScheme().equals("alipays")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivityForResult(intent, 9900);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        } catch (final Exception e) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }



}
