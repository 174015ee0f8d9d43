/*
 * Log tag for file reads, decoded once when the class initialises.
 */
package app.files;

import strings.StringDecoder;

/**
 * Log tag for file reads.
 */
public class FileUtil {
    public static final String TAG = StringDecoder.decode("");
}
