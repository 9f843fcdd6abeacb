/*
 * Closes the given AppDialog on any click of the view.
 */
package app.ui

import android.view.View
import app.dialog.AppDialog

class DialogDismissListener(private val dialog: AppDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }

}
