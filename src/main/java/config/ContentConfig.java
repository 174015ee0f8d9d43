/*
 * Declares a builder for ContentConfig that takes a PlaybackConfig; both builder methods throw
 * RuntimeException when called.
 */
package config;

public class ContentConfig {
    public static class ContentConfigBuilder {
        public ContentConfigBuilder setConfig(PlaybackConfig config) {
            throw new RuntimeException("Stub!");
        }

        public ContentConfig build() {
            throw new RuntimeException("Stub!");
        }
    }
}
