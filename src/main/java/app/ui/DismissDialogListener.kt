/*
 * Dismisses the clicked dialog for any button and never reads which.
 */
package app.ui

import android.content.DialogInterface

object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
