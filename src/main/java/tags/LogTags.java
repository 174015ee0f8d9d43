package tags;

import strings.StringDecoder;

public class LogTags implements app.network.ReportConfig {
    public static final String TAG = StringDecoder.decode("");
    public static final String ERROR_TAG = StringDecoder.decode("");
}
