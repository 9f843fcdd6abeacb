/*
 * Lets a list be reordered by dragging. onMove swaps entries in the shared data list and tells the
 * adapter about each step. onSelectedChanged shakes the visible items and lifts the held one, and
 * clearView lowers it and rebinds everything on drop. Drags start only through startDrag, swipes
 * never happen, and isDragging reports whether a selection change has come since the last drop.
 */
package com.pelmevex.oneplus.nh.util

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.pelmevex.oneplus.nh.R

import java.util.Collections

/**
 * data must be the same list the adapter reads, since onMove changes it and only announces moves.
 */
class DragSortCallback<T>(
    private val context: Context,
    private val adapter: RecyclerView.Adapter<*>,
    private val data: MutableList<T>,
    private val manager: RecyclerView.LayoutManager?,
) : ItemTouchHelper.Callback() {

    /**
     * Loaded once and started on every shaking item.
     */
    private val shake: Animation = AnimationUtils.loadAnimation(context, R.anim.door_shake)

    var isDragging = false
        private set

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Lowers the dropped item again, which onSelectedChanged raised.
        viewHolder.itemView.elevation = 0f

        // Rebinds every item once the drop has ended.
        adapter.notifyDataSetChanged()
        isDragging = false
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Grid neighbours sit sideways too, so left and right are allowed there.
        val dragFlags = if (recyclerView.layoutManager is GridLayoutManager) {
            //Drag & Drop movements
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        } else {
            //Drag & Drop movements
            ItemTouchHelper.UP or ItemTouchHelper.DOWN
        }
        //Swipe movement is disabled
        val swipeFlags = 0
        return makeMovementFlags(dragFlags, swipeFlags)
    }

    /**
     * Drags start only when startDrag is called on the helper.
     */
    override fun isLongPressDragEnabled(): Boolean {
        //Long press drag is disabled
        return false
    }

    /**
     * Setting elevation needs API 21, hence the annotation on the methods that set it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Set on every selection change, idle included; only clearView resets it.
        isDragging = true

        // Any non-idle state comes with a holder, which the !! below relies on.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // Indexes run over data but fetch attached layout children, so only items on screen
            // shake; an index past the last child gives null and is skipped.
            data.forEachIndexed { index, _ ->
                (manager?.getChildAt(index) as ViewGroup?)?.let {
                    it.getChildAt(0)?.startAnimation(shake)
                }
            }

            // The held item stops shaking and is raised above its shaking neighbours.
            val itemView: View = viewHolder!!.itemView
            itemView.clearAnimation()
            itemView.elevation = 20f
        }

        super.onSelectedChanged(viewHolder, actionState)
    }

    /**
     * Never called, since the swipe flags are 0.
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onMove(
        recyclerView: RecyclerView,
        source: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        //Get the from and to positions.
        val from = source.adapterPosition
        val to = target.adapterPosition

        // Shifts each item between the two positions one step with adjacent swaps, so the other
        // items keep their order. Example: moving 1 to 3 in [a,b,c,d] gives [a,c,d,b].
        if (from < to) {
            var i = from
            while (i < to) {
                Collections.swap(data, i, i + 1)
                i++
            }
        } else if (from >= to + 1) {
            var i = from
            while (i >= to + 1) {
                Collections.swap(data, i, i - 1)
                i--
            }
        }

        //Notify the adapter of the move.
        adapter.notifyItemMoved(from, to)
        // Returning true tells ItemTouchHelper the move happened, so dragging continues from the
        // new position.
        return true
    }
}
