/*
 * The contract StickyHeaderDecoration calls. Header ids mark where groups start, header holders
 * are made and bound on demand, and the top group is reported on every draw.
 */
package app.main.base.core.widget.header

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows fall into groups, each drawn under a header by StickyHeaderDecoration.
 */
interface StickyHeaderAdapter<VH : RecyclerView.ViewHolder> {
    /**
     * Rows with the same id share one header.
     */
    fun getHeaderId(position: Int): Long

    /**
     * Called once per header id, because the decoration caches the holder it gets.
     */
    fun onCreateHeaderViewHolder(parent: ViewGroup): VH

    fun onBindHeaderViewHolder(viewHolder: VH, position: Int)

    /**
     * Told the letter of the group at the top of the list, taken from its header id.
     */
    fun scrollToLetter(letter: Char)
}
