/*
 * A dialog button listener that does not check which button was pressed; any button it is set on
 * opens the overlay permission screen.
 */
package com.pelmevex.oneplus.nh.manager

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

/**
 * Opens the system screen for drawing over other apps; the fragment gets request code 1 back.
 */
class OpenOverlaySettingsListener(private val fragment: Fragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The package URI opens this app's own entry instead of the full list.
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + fragment.requireContext().packageName)
        )
        // The result arrives in the fragment's onActivityResult with request code 1;
        // requireContext throws if the fragment is detached.
        fragment.startActivityForResult(intent, 1)
    }
}
