/*
 * Adds a header above the first row of each group in two passes. getItemOffsets leaves a gap the
 * height of that header, and onDrawOver paints the header into the gap, or at the top for the
 * first visible row. Header views come from a cache keyed by header id and are laid out by hand,
 * since they are never added to the list's view tree.
 */
package app.main.base.core.widget.header

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a header above the first row of each group. The top group's header sticks to the top of
 * the list until the next group's first row pushes it up.
 */
class StickyHeaderDecoration(private val adapter: StickyHeaderAdapter<RecyclerView.ViewHolder>) :
    RecyclerView.ItemDecoration() {
    /**
     * Never cleared, so a header id keeps the view made for it even if its content or the list
     * width changes.
     */
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = header(parent, position).height
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Skips rows the adapter no longer knows and rows inside a group. The top child is the
            // exception: it always draws its group's header.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstInGroup(position))) continue
            val header = header(parent, position)
            val top = if (i == 0) {
                // The header id is read as a character code, so id 65 reports 'A'; this runs on
                // every frame drawn.
                adapter.scrollToLetter(adapter.getHeaderId(position).toInt().toChar())
                val lastInGroup = position + 1 < parent.adapter!!.itemCount && isFirstInGroup(position + 1)
                // When the top row is the last of its group, the header follows that row's bottom.
                // A header 40 tall over a row ending at 25 gets top -15 and slides up; otherwise
                // it stays at 0.
                if (lastInGroup) minOf(0, child.bottom - header.height) else 0
            } else {
                // Lands in the gap getItemOffsets left above this row.
                child.top - header.height
            }
            canvas.save()
            canvas.translate(0f, top.toFloat())
            header.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Position 0 always starts a group; after it, any change of header id marks a start.
     */
    private fun isFirstInGroup(position: Int) =
        position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    /**
     * Each group's header is created, bound and laid out once, at the list's width.
     */
    private fun header(parent: RecyclerView, position: Int): View = headers.getOrPut(adapter.getHeaderId(position)) {
        adapter.onCreateHeaderViewHolder(parent).also { holder ->
            adapter.onBindHeaderViewHolder(holder, position)
            // Exact list width and unbounded height let the header take its natural height, which
            // getItemOffsets then reserves.
            holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            holder.itemView.layout(0, 0, holder.itemView.measuredWidth, holder.itemView.measuredHeight)
        }
    }.itemView
}
