package display;

import android.content.res.Resources;

/**
 * Display helper: dp to pixels on the device's screen.
 */
public class LogTags {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
