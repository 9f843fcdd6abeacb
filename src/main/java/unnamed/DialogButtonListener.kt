/*
 * Acts on the index fixed at construction, not on the clicked button's which value, so one
 * instance behaves the same whatever button it is attached to.
 */
package unnamed

import android.app.Activity
import android.content.DialogInterface
import app.launcher.AppLauncher

/**
 * Index 0 closes the dialog and index 1 opens the app list; any other index throws.
 */
class DialogButtonListener(private val index: Int, private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (index) {
            0 -> dialog.dismiss()
            1 -> AppLauncher.gotoConfigPatched(activity)
            else -> throw NullPointerException()
        }
    }
}
