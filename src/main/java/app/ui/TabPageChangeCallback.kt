/*
 * Keeps the tab row in step with the pager. Page p selects tab p + 1, which mirrors
 * AppListModeObserver opening page mode - 1.
 */
package app.ui

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.AppListActivity

class TabPageChangeCallback(val activity: AppListActivity) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        activity.findViewById<TabLayout>(R.id.tab_type).getTabAt(position + 1)?.select()
    }
}
