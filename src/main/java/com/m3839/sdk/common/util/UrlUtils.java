package com.m3839.sdk.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
    /**
     * Appends the params as a URL-encoded query, after "?" or, when the url has a query already,
     * after "&". With no params the url is returned as given.
     */
    public static String getUrl(String url, Map params) throws UnsupportedEncodingException {
        String query = buildParams(params);
        if (query.isEmpty()) {
            return url;
        }
        // E.g. ("x?a=1", {b: "c d"}) gives "x?a=1&b=c+d".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /**
     * Builds "k=v&k=v" with keys and values URL-encoded; null params give "".
     */
    public static String buildParams(Map params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            // Pairs follow the map's iteration order.
            for (Object key : params.keySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(key), "UTF-8"));
                sb.append('=');
                // String.valueOf turns a null key or value into the text "null".
                sb.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        }
        return sb.toString();
    }
}
