package app.ui

import com.google.android.material.tabs.TabLayout
import com.pelmevex.oneplus.nh.activity.AppListActivity

class AppListTabListener(layout: TabLayout,val activity: AppListActivity) : TabLayout.d {

    /**
     * Only c does anything; a and b ignore the tab.
     */
    override fun c(tab: TabLayout.Tab?) {
        if (tab != null)
            // postValue delivers later on the main thread, and several posts before then collapse
            // to the last.
            activity.currentType.postValue(tab.d)
    }

    override fun a(tab: TabLayout.Tab?) {
    }

    override fun b(tab: TabLayout.Tab?) {
    }
}
