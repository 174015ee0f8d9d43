/*
 * Checks whether a URL is the SDK's own: by prefix against the two base URIs, then by host against
 * URL_IPS.
 */
package app.url;

import android.text.TextUtils;

import app.config2.AppConfig;
import okhttp3.HttpUrl;

/**
 * Tells the SDK's own servers (MAIN_URI, MAIN_LOG_URI, the hosts in URL_IPS) from other addresses.
 */
public class UrlMatcher {

    public static boolean matches(String url) {
        if (url == null) {
            return false;
        }
        if (startsWith(url, AppConfig.ServerUrls.MAIN_URI) || startsWith(url, AppConfig.ServerUrls.MAIN_LOG_URI)) {
            return true;
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        // URL_IPS is matched with String.contains, so the host only has to appear somewhere in
        // that text; URLs HttpUrl cannot parse never match.
        return httpUrl != null && !TextUtils.isEmpty(AppConfig.ServerUrls.URL_IPS) && AppConfig.ServerUrls.URL_IPS.contains(httpUrl.host());
    }

    private static boolean startsWith(String url, String prefix) {
        // An empty prefix would match every URL, so it counts as no match.
        return !TextUtils.isEmpty(prefix) && url.startsWith(prefix);
    }
}
