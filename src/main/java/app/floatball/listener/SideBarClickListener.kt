/*
 * Handles a tap on the side bar by scaling the side bar out toward the default ball group and then
 * scheduling the auto-hide, both through WindowsHelper.
 */
package app.floatball.listener

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelmevex.updatelibrary.util.log
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.manager.WindowsHelper

class SideBarClickListener(private val sideBarView: View) : View.OnClickListener {
    override fun onClick(v: View) {
        sideBarView.log("iv_side_bar setOnClickListener", "WindowsHelper")
        with(WindowsHelper) {
            mSideBarView.animateScaleOut(defaultView.findViewById<ConstraintLayout>(R.id.group_default))
        }
        WindowsHelper.scheduleAutoHide()
    }
}
