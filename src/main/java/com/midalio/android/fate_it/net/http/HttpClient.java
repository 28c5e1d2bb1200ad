/*
 * Posts a string or a stream to a URL over HttpURLConnection and returns the reply as text.
 * postBody and the two-argument postStream both lead into the three-argument postStream. That
 * method sets the shared user agent, the POST method, an optional content type and a closing
 * connection, copies the data, then reads the reply line by line. buildQuery builds a query string
 * from a map, which callers append to a URL.
 */
package com.midalio.android.fate_it.net.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HttpClient {

    /**
     * Once set, this is sent as the User-Agent of each post; null leaves the header out.
     */
    public static String userAgent;

    /**
     * Looks up the default verifier on each call, so a later change to the default applies here
     * too.
     */
    static final HostnameVerifier defaultVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    public static String getDefaultValue() {
        return "";
    }

    /**
     * Each line gets a '\n' whatever its original ending, so "a\r\nb" becomes "a\nb\n"; postStream
     * then drops the final '\n'.
     */
    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    public static String postBody(String urlStr, String body) throws IOException  {
        URL requestURL = new URL(urlStr);
        // getBytes uses the platform's default charset.
        return postStream(requestURL, new ByteArrayInputStream(body.getBytes()));
    }

    public static String postStream(URL requestURL, InputStream postData) throws IOException {
        return postStream(requestURL, postData, null);
    }

    // Failures after the output stream is opened yield an empty result instead of an exception.
    public static String postStream(URL requestURL, InputStream postData, String contentType) throws IOException {
        BufferedReader reader = null;
        String retString = getDefaultValue();
        HttpURLConnection urlConnection;
        // Only https URLs get the verifier; URLs with other schemes are cast to HttpURLConnection.
        if (requestURL.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) requestURL
                    .openConnection();
            https.setHostnameVerifier(defaultVerifier);
            urlConnection = https;
        } else {
            urlConnection = (HttpURLConnection) requestURL.openConnection();
        }
        applyUserAgent(urlConnection);
        urlConnection.setRequestMethod("POST");
        urlConnection.setDoOutput(true);
        urlConnection.setRequestProperty("connection", "close");
        if (contentType != null) {
            urlConnection.setRequestProperty("Content-Type", contentType);
        }
        // This runs before the try, so an error while opening the output stream is thrown to the
        // caller instead of becoming an empty result.
        OutputStream os = urlConnection.getOutputStream();
        try {
            copyStream(postData, os);
            if (os != null)
                os.close();
            urlConnection.connect();
            if (urlConnection.getInputStream() != null) {
                reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()), 512);
            }
            if (reader != null) {
                retString = readAll(reader);
                if (retString.endsWith("\n")) {
                    retString = retString.substring(0, retString.length() - 1);
                }
                reader.close();
            }
        } catch (Throwable e) {

        } finally {
            try {
                if (os != null)
                    os.close();
            } catch (IOException ignored) {
            }
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException ignored) {
            }
            urlConnection.disconnect();
        }
        return retString;
    }


    /**
     * Names and values are appended as they are, without URL encoding, in the map's iteration
     * order. For example, {a=1, b=2} gives "?a=1&b=2", and a null or empty map gives "".
     */
    public static String buildQuery(Map<String, String> params) {
        if (params == null || params.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (String name : params.keySet()) {
            builder.append(first ? "?" : "&");
            if (first) {
                first = false;
            }
            builder.append(name).append("=").append(params.get(name));
        }
        return builder.toString();
    }

    /**
     * Copies until a read returns zero or -1; neither stream is closed here.
     */
    private static void copyStream(InputStream is, OutputStream os)  throws IOException {
        byte[] b = new byte[512];
        int read = 1;
        while (read > 0) {
            read = is.read(b);
            if (read <= 0) {
                continue;
            }
            os.write(b, 0, read);
        }
    }

    private static void applyUserAgent(HttpURLConnection urlConnection) {
        if (userAgent != null) {
            urlConnection.setRequestProperty("User-Agent", userAgent);
        }
    }

}
