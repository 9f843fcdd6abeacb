package com.pelmevex.oneplus.nh.manager

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.AppLauncher
import app.ui.IconViewHolder
import com.pelmevex.easyconfig.gone
import com.pelmevex.easyconfig.visible
import com.pelmevex.oneplus.nh.R

/**
 * The function panel's grid of WindowsHelper.mAppList. An app launches and folds the panel back
 * to the ball; the trailing entry without a package opens the app list.
 */
class AppListAdapter : RecyclerView.Adapter<IconViewHolder>() {
    override fun getItemCount() = WindowsHelper.mAppList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        IconViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_app_layout, parent, false))

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        val appInfo = WindowsHelper.mAppList[position]
        val pkg = appInfo.packageName
        val name = holder.itemView.findViewById<TextView>(R.id.icon_name)
        if (pkg.isNullOrEmpty()) {
            holder.iconView.setImageResource(R.drawable.ic_add)
            name.text = "添加"
            holder.itemView.setOnClickListener(FunctionViewClickListener.OPEN_APP_LIST_CLICK)
        } else {
            // An app uninstalled since it was picked shows without an icon.
            val pm = holder.itemView.context.packageManager
            holder.iconView.setImageDrawable(runCatching { pm.getApplicationIcon(pkg) }.getOrNull())
            name.text = appInfo.name
            holder.itemView.setOnClickListener {
                AppLauncher.launchApp(it.context, pkg, appInfo.isMultiple)
                FunctionViewClickListener.TOGGLE_CLICK.onClick(it)
            }
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_multi).apply { if (appInfo.isMultiple) visible() else gone() }
    }
}
