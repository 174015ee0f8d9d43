/*
 * Reads the host app's version code from its own package info.
 */
package app.system;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * Facts about the host app read from its package.
 */
public class AppInfo {

    public static long getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and later use the long code, while older releases widen the int versionCode.
            // Any failure returns 0.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
