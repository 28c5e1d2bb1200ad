/*
 * Splits a URL at its first '?' into a base URL and a query string that keeps only key=value
 * pairs, and turns such a query string into a key-sorted map; the scheme-forwarding WebView
 * clients chain the two to pull one parameter out of a link.
 */
package com.midalio.android.fate_it.pay;

import android.text.TextUtils;

import java.util.TreeMap;

public class DealedUrl {
    public String url;  //剩余的URL
    public String params;   //取出来的参数

    /**
     * 处理url
     * @param url
     * @return 拆分完的url
     */
    public static DealedUrl dealUrl(String url){
        // url must not be null. Example: 'a?x=1&y&z=' gives url 'a' and params 'x=1', because 'y'
        // and 'z=' split into a single part and are dropped; a URL with no '?' gets an empty
        // params string.
        DealedUrl task = new DealedUrl();
        String params_2 = "";
        if (!url.contains("?")){
            task.url = url;
        } else {
            String params = url.substring(url.indexOf("?")+1);
            url = url.substring(0,url.indexOf("?"));
            task.url = url;

            String[] params_1 = params.split("&");
            StringBuilder sb = new StringBuilder();
            for (String param:params_1){
                String [] split_1 = param.split("=");
                if (split_1.length>=2){
                    String key = param.split("=")[0];
                    sb.append(param);
                    sb.append("&");
                }
            }

            // Removes the '&' appended after the last kept pair; when no pair survived, the
            // builder stays empty.
            if (sb.length()>0)
                sb.deleteCharAt(sb.length()-1);

            params_2 = sb.toString();
        }

        task.params = params_2;
        return task;
    }

    public static TreeMap<String, String> getMapFromString(String params){
        TreeMap<String, String> result = new TreeMap<>();

        if (TextUtils.isEmpty(params))
            return result;

        String[] pairs = params.split("&");

        for (String pair:pairs){

            String[] strings = pair.split("=");

            if (strings.length<2)
                continue;

            String key = strings[0];
            // The value is everything after the first '=', so 'k=a=b' maps k to 'a=b'; a repeated
            // key keeps its last value.
            String value = pair.substring(pair.indexOf("=")+1);
            result.put(key,value);
        }

        return result;
    }

}
