/*
 * Works on files under the application context's cache dir. Content is written as UTF-8, and write
 * errors are logged instead of thrown.
 */
package app.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import config.BuildConfig;
import logging.Logger;
import strings.StringDecoder;

/**
 * The SDK's files under the app's cache directory.
 */
public class CacheFiles {
    public static final String TAG = StringDecoder.decode("");

    public static String getCacheDir() {
        return BuildConfig.sApplicationContext.getCacheDir().getAbsolutePath();
    }

    public static String rootDir() {
        return getCacheDir();
    }

    /** Leaves an empty file at path, emptying it if it exists. */
    public static void createFile(String path) {
        write(path, "", false);
    }

    /**
     * Creates missing parent directories first. With append false the file is truncated, which is
     * how createFile empties an existing file. Any error is logged and swallowed, and
     * try-with-resources closes the stream.
     */
    public static void write(String path, String content, boolean append) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            Logger.error(TAG, t);
        }
    }

    /**
     * Returns nothing, and a missing path is not an error.
     */
    public static void delete(String path) {
        new File(path).delete();
    }
}
