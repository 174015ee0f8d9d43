/*
 * Declares a fluent builder for PlaybackConfig. It covers media format, item list, video and icon
 * URIs, title, a RequestConfig listener and a media callback. Every setter and build throws
 * RuntimeException when called, so these bodies cannot produce a configuration at runtime.
 */
package config;

import android.net.Uri;

import java.util.List;

import media.MediaCallback;
import media.MediaFormat;
import media.MediaItem;

public class PlaybackConfig {
    public static class PlaybackConfigBuilder {
        public PlaybackConfigBuilder setFormat(MediaFormat mediaFormat) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfigBuilder setItems(List<MediaItem> items) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfigBuilder setVideoUri(Uri videoUri) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfigBuilder setTitle(String string) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfigBuilder setIconUri(Uri iconUri) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfigBuilder setListener(RequestConfig listener) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfigBuilder setCallback(MediaCallback callback) {
            throw new RuntimeException("Stub!");
        }

        public PlaybackConfig build() {
            throw new RuntimeException("Stub!");
        }
    }
}
