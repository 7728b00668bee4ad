/*
 * HttpURLConnection helpers that send the given user agent. One reads a whole response body, and
 * the other only asks where a URL redirects. Failures are printed and turned into return values
 * instead of exceptions.
 */
package com.zt.xuanyin.utils;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtils {

    //GET 请求, 返回内容; 失败返回 null
    public static String requestUrl(Context context, String url, String userAgent) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            // The \A delimiter matches only at the start of input, so the first token is the whole
            // stream as one UTF-8 string.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            // An empty body has no token and gives "" rather than null, so null stays reserved for
            // failure.
            String result = scanner.hasNext() ? scanner.next() : "";
            scanner.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure ends here, including an HTTP error status that makes getInputStream
            // throw.
            return null;
        }
    }

    //跳转链接的目标地址, 不取内容; 不跳转时返回空
    public static String resolveRedirect(Context context, String url, String userAgent) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects must not be followed, or the 3xx status and its Location header would be
            // replaced by the final response.
            connection.setInstanceFollowRedirects(false);
            // HEAD fetches headers only, so no body is transferred.
            connection.setRequestMethod("HEAD");
            connection.setRequestProperty("User-Agent", userAgent);
            // Integer division picks the status class. For 302, 302 / 100 = 3 reads Location. For
            // 200, 200 / 100 = 2 gives null and so "".
            String location = connection.getResponseCode() / 100 == 3 ? connection.getHeaderField("Location") : null;
            connection.disconnect();
            return location == null ? "" : location;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
