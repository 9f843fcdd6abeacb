/*
 * On click, gives the bottom sheet dialog's root layout a layout animation loaded from a resource,
 * then shows the dialog so its children animate in.
 */
package app.ui.listener

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.fragment.CenterFragment
import com.google.android.material.bottomsheet.BottomSheetDialog

class LoadAnimationClickListener(private val fragment: CenterFragment, private val dialog: BottomSheetDialog) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        val layoutAnimationController = AnimationUtils.loadLayoutAnimation(
            fragment.activity,
            R.anim.anim_recycler_view
        )
        // Throws if the dialog has no view with this id.
        val layout: LinearLayout = dialog.findViewById(R.id.root)!!
        layout.layoutAnimation = layoutAnimationController
        // The layout animation is set before showing, so it runs on the first layout pass.
        dialog.show()
    }

}
