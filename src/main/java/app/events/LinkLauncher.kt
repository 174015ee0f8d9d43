/*
 * Opens a link in whatever app handles ACTION_VIEW; startActivity throws ActivityNotFoundException
 * when no app does.
 */
package app.events

import android.app.Activity
import android.content.Intent
import android.net.Uri

object LinkLauncher {
    fun openUrl(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
