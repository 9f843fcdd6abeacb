/*
 * On click, sets a layout animation on the dialog's root layout and then shows the dialog, so the
 * children animate in as it appears.
 */
package app.ui

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import app.dialog.AppDialog
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.AboutActivity

class DialogLayoutAnimListener(private val activity: AboutActivity, private val dialog: AppDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.findViewById<LinearLayout>(R.id.root).layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, 2130771986)
        dialog.show()
    }
}
