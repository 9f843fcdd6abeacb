/*
 * Adds 15 of top spacing to every item and alternates the side spacing by adapter position parity.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.util.px

class SpacingItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // set the top padding
        outRect.top = 15f.px
        // set padding for left and right
        if (itemPosition % 2 == 0) {
            outRect.left = 15f.px
            outRect.right = 8f.px
        } else {
            outRect.left = 8f.px
            outRect.right = 15f.px
        }
    }
}
