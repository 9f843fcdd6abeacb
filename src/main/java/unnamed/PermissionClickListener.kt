/*
 * Maps a permission row index to the system settings screen that grants it, and starts that screen
 * from the given activity.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

/**
 * Opens the system screen where the permission of PermissionActivity's row index is granted: 0
 * overlay, 1 location, 2 storage, 3 notification access, 4 system settings, 5 accessibility.
 */
class PermissionClickListener(private val index: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View) {
        // The package URI opens the overlay, details and write-settings screens for this app. The
        // notification-listener and accessibility screens take no data and list every app.
        val packageUri = Uri.parse("package:" + activity.packageName)
        val intent = when (index) {
            0 -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri)
            // Location and storage are runtime permissions, granted on the app's details screen.
            1, 2 -> Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
            3 -> Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            4 -> Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri)
            5 -> Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            else -> throw NullPointerException()
        }
        activity.startActivity(intent)
    }
}
