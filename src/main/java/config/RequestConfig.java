/*
 * Declares a fluent builder for RequestConfig that takes a URI and a list of string tags; each of
 * its methods throws RuntimeException when invoked.
 */
package config;

import android.net.Uri;

import java.util.List;

public class RequestConfig {
    public static class RequestConfigBuilder {
        public RequestConfigBuilder setUri(Uri uri) {
            throw new RuntimeException("Stub!");
        }

        public RequestConfigBuilder setTags(List<String> tags) {
            throw new RuntimeException("Stub!");
        }

        public RequestConfig build() {
            throw new RuntimeException("Stub!");
        }
    }
}
