/*
 * Holds three decoded string constants that share their names with LogRecord's log-time key and
 * separator fields.
 */
package app.log2;

import strings.StringDecoder;

public class LogConstants {
    public static final String LOG_TIME_KEY = StringDecoder.decode("");
    public static final String paramSeparator = StringDecoder.decode("");
    public static final String producerSeparator = StringDecoder.decode("");
}
