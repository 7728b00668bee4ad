/*
 * Gives the WebView default user agent, or the http.agent system property when WebSettings throws.
 */
package com.zt.xuanyin.utils;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtils {
    public static String getUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
            return System.getProperty("http.agent");
        }
    }
}
