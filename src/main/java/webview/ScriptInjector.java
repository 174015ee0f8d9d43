/*
 * Runs a script in a WebView through evaluateJavascript and discards the result; WebView expects
 * these calls on its UI thread.
 */
package webview;

import android.webkit.WebView;

import java.util.Set;

/**
 * Injects a script into a WebView.
 */
public class ScriptInjector {
    public interface InjectionCallback {
    }

    public static void inject(WebView webView, String script) {
        webView.evaluateJavascript(script, null);
    }

    public static void inject(WebView webView, String script, Set<String> moduleProviderServices, InjectionCallback callback) {
        inject(webView, script);
    }
}
