/*
 * Shows four fixed slots from activity.singleAppInfos. A slot whose package name is null or empty
 * shows the add icon and a placeholder name. Any other slot shows the installed app's icon, its
 * stored name and a badge for multiple launch. Slots are inflated at full size, so each one fills
 * the list on its own.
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

class TypePagerAdapter(val activity: AppListActivity) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        // Always four slots, so activity.singleAppInfos needs at least four entries or binding
        // throws an index exception.
        return 4
    }

    /**
     * viewType is ignored; every slot uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_layout, parent, false)
        // Inflating with the parent and false gives the view the parent's layout params without
        // attaching it, so lp is set here.
        val lp = view.layoutParams
        // Each slot fills the whole list, unlike the margin-sized rows of SelectAppAdapter.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        view.layoutParams = lp
        return IconViewHolder(view)
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Slot n reads entry n, so the list's order is the order of the slots.
        val appInfo = activity.singleAppInfos[position]
        // an empty package name marks a slot without an app
        val isAddable = appInfo.packageName.isNullOrEmpty()
        if (isAddable) {
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_add)
            // An empty slot shows the add icon and its own name, or "未添加" (not added) when the
            // name is null or empty.
            holder.itemView.findViewById<TextView>(R.id.icon_name).text = if (appInfo.name.isNullOrEmpty()) "未添加" else appInfo.name
        }
        // Hides the badge so a recycled row that showed an app does not keep it.
        if (isAddable) {
            holder.itemView.findViewById<ImageView>(R.id.iv_multi).gone()
        }
        if (!isAddable) {
            val pm = activity.packageManager
            // A stored package that has since been uninstalled shows its name without an icon.
            val pi = runCatching { pm.getPackageInfo(appInfo.packageName,PackageManager.GET_META_DATA) }.getOrNull()
            val ai = pi?.applicationInfo
            // A null drawable clears whatever icon the recycled slot had, including the add icon.
            holder.itemView.findViewById<ImageView>(R.id.iv_icon).setImageDrawable(ai?.loadIcon(pm))
            holder.itemView.findViewById<TextView>(R.id.icon_name).text = appInfo.name.toString()
            // Both branches set the badge, so a recycled slot never keeps another app's badge
            // state.
            if (appInfo.isMultiple) {
                holder.itemView.findViewById<ImageView>(R.id.iv_multi).visible()
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_multi).gone()
            }
        }
    }
}
