/*
 * Represents one log entry: a random logId, an action, a logTime, a producer and a map of extra
 * parameters. serialize flattens these into one text line, which LogBuffer then joins with the
 * others. The many key constants are not read by serialize, which uses only the two separators and
 * its own label prefixes.
 */
package app.log2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import app.sdk.TextBuilder;
import strings.StringDecoder;

public class LogRecord {
    public static final String LOG_TIME_KEY = StringDecoder.decode("");
    public static final String paramSeparator = StringDecoder.decode("");
    public static final String producerSeparator = StringDecoder.decode("");
    public static final String ACTION_OCDE_KEY = StringDecoder.decode("");
    public static final String NETWORK_TYPE_KEY = StringDecoder.decode("");
    public static final String actionKey = StringDecoder.decode("");
    public static final String logTimeKey = StringDecoder.decode("");
    public static final String logIdKey = StringDecoder.decode("");
    public static final String netTypeKey = StringDecoder.decode("");
    public static final String SOURCE = StringDecoder.decode("");
    public static final String SDK_VER_NAME = StringDecoder.decode("");
    public static final String SDK_VER_CODE = StringDecoder.decode("");
    public static final String APP_VER_NAME = StringDecoder.decode("");
    public static final String APP_VER_CODE = StringDecoder.decode("");
    public static final String PID = StringDecoder.decode("");
    public static final String SYSTEM_ABI = StringDecoder.decode("");
    public static final String SYSTEM_SIMPLE_ABI = StringDecoder.decode("");
    public static final String CUR_TIME = StringDecoder.decode("");
    public static final String APP_STATUS = StringDecoder.decode("");
    public String producer = "";
    public String action = "";
    public String logTime = "";
    /**
     * A fresh UUID is generated per instance, so records stay distinguishable even when their
     * content is identical.
     */
    public String logId = UUID.randomUUID().toString();
    public Map<String, String> params = new HashMap<>();

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        // Each header entry is a decoded label, its value and producerSeparator, always in the
        // order id, action, time, producer; a null value appears as the text null.
        sb.append(StringDecoder.decode("") + this.logId + producerSeparator);
        sb.append(StringDecoder.decode("") + this.action + producerSeparator);
        sb.append(StringDecoder.decode("") + this.logTime + producerSeparator);
        sb.append(StringDecoder.decode("") + this.producer + producerSeparator);
        Set<String> keySet = this.params.keySet();
        int size = keySet.size();
        // Parameters follow as key, paramSeparator, value, with producerSeparator between pairs
        // but not after the last; size counts down to find the last key. For example, {a=1, b=2}
        // gives a P 1 S b P 2, in the map's iteration order, which for the default HashMap is not
        // insertion order.
        if (size > 0) {
            for (String key : keySet) {
                size--;
                if (size == 0) {
                    sb.append(TextBuilder.of(key).append(paramSeparator).append(this.params.get(key)).toString());
                } else {
                    sb.append(TextBuilder.of(key).append(paramSeparator).append(this.params.get(key)).append(producerSeparator).toString());
                }
            }
        }
        return sb.toString();
    }
}
