/*
 * Holder that looks up the iv_icon ImageView once per item view.
 */
package app.ui

import android.widget.ImageView
import com.pelmevex.oneplus.nh.R

class IconViewHolder(itemView: android.view.View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
    val iconView: ImageView = itemView.findViewById(R.id.iv_icon)
}
