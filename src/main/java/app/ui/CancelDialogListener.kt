/*
 * Click listener that dismisses its dialog whichever button was pressed.
 */
package app.ui

import android.content.DialogInterface

object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
