/*
 * Each swipe-to-refresh gesture reloads the app list through activity.loadInstalledApps.
 */
package app.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelmevex.oneplus.nh.activity.AppListActivity

class AppListRefreshListener(val activity: AppListActivity):SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.loadInstalledApps()
    }
}
