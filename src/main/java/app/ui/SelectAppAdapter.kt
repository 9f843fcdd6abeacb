/*
 * Shows the selected apps as icon rows. Each bind looks the package up again for its icon, shows
 * the stored name and a multiple-launch badge, and attaches a DragLongClickListener built from
 * this adapter and the holder. Rows are created with small side margins.
 */
package app.ui

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.pelmevex.easyconfig.gone
import com.pelmevex.easyconfig.visible
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.AppListActivity
import app.common.util.px

/**
 * Rows come straight from activity.selectList.list, so this adapter must be notified whenever that
 * list changes.
 */
class SelectAppAdapter(val activity: AppListActivity) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return activity.selectList.list.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, so the cast always holds.
        holder as IconViewHolder
        val appInfo = activity.selectList.list[position]
        val pm = activity.packageManager
        // A package that is no longer installed shows its stored name without an icon.
        val pi = runCatching { pm.getPackageInfo(appInfo.packageName,PackageManager.GET_META_DATA) }.getOrNull()
        val ai = pi?.applicationInfo
        // A null drawable clears the icon a recycled row showed before.
        holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(ai?.loadIcon(pm))
        holder.itemView.findViewById<TextView>(R.id.icon_name).text = appInfo.name.toString()
        // A fresh listener replaces the previous one on every bind, so it always holds the current
        // holder.
        holder.itemView.setOnLongClickListener(DragLongClickListener(this,holder))
        // Both branches set visibility because recycled rows keep the badge state of the row they
        // showed before.
        if (appInfo.isMultiple) {
            holder.itemView.findViewById<ImageView>(R.id.iv_multi).visible()
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_multi).gone()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_layout, parent, false)
        // The cast fails unless the parent gave the inflated view MarginLayoutParams.
        val lp = view.layoutParams as ViewGroup.MarginLayoutParams
        // 5 dp on a 2.75 density screen is 13.75 plus 0.5, rounded down to 14 px.
        lp.leftMargin = 5f.px
        lp.rightMargin = 5f.px
        view.layoutParams = lp
        return IconViewHolder(view)
    }
}
