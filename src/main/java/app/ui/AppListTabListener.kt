/*
 * Passes each selected tab's index, counted from 0, to activity.currentType through postValue.
 * Reselecting or leaving a tab changes nothing.
 */
package app.ui

import com.google.android.material.tabs.TabLayout
import com.pelmevex.oneplus.nh.activity.AppListActivity

class AppListTabListener(layout: TabLayout,val activity: AppListActivity) : TabLayout.OnTabSelectedListener {

    /**
     * Only onTabSelected does anything; the other two ignore the tab.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab is ignored, so no value is posted.
        if (tab != null)
            activity.currentType.postValue(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
