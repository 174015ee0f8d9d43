/*
 * Holds two log tag constants and a dp-to-pixel helper.
 */
package tags;

import android.content.res.Resources;

import strings.StringDecoder;

public class LogTags implements app.network.ReportConfig {
    public static final String TAG = StringDecoder.decode("");
    public static final String ERROR_TAG = StringDecoder.decode("");

    // Converts dp to pixels on the device's screen.
    public static int dpToPx(int dp) {
        // Uses the system display metrics: at density 2.75, 10 dp is 27.5 and rounds to 28.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
