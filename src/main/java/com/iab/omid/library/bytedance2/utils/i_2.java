/*
 * Passes script injection into a WebView straight to ScriptInjector, either as plain injection or
 * with a set of module provider services and a callback for the outcome.
 */
package com.iab.omid.library.bytedance2.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

import webview.ScriptInjector;

public class i_2 {

    public void a(@NonNull WebView webView, @NonNull String internalJavaScript) {
        ScriptInjector.inject(webView, internalJavaScript);
    }

    public void a(@NonNull WebView webView, @NonNull String internalJavaScript, @NonNull Set<String> moduleProviderServices, @NonNull ScriptInjector.InjectionCallback injectionCallback) {
        ScriptInjector.inject(webView, internalJavaScript, moduleProviderServices, injectionCallback);
    }

}
