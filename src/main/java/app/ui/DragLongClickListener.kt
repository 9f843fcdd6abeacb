/*
 * A long press starts a drag of this icon's holder through the activity's item touch helper, if
 * one is set.
 */
package app.ui

import android.view.View

class DragLongClickListener(
    private val adapter: SelectAppAdapter,
    private val viewHolder: IconViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.activity.itemTouchHelper?.startDrag(viewHolder)
        return true
    }
}
