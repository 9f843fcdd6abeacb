/*
 * Switches AppListActivity between two layouts whenever the observed mode changes. Mode 0 shows
 * only the select list. Any other value, or null, shows the pager and the accessibility list
 * instead.
 */
package app.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.pelmevex.easyconfig.gone
import com.pelmevex.easyconfig.visible
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.AppListActivity

class AppListModeObserver<T : Int>(val activity: AppListActivity) : Observer<T> {
    override fun onChanged(mode: T?) {
        // suppressCheck is true only for mode 0, and null gives false. listAdapter is refreshed so
        // its items see the new flag.
        activity.suppressCheck = mode?.let { it == 0 } ?: false
        activity.listAdapter.notifyDataSetChanged()
        if (mode == null || mode != 0) {
            activity.findViewById<ViewPager2>(R.id.viewPager).visible()
            activity.findViewById<RecyclerView>(R.id.mSelectRecyclerView).gone()
            activity.accessibilityAdapter.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.recycler_view_accessibility).visible()
            // The page index is mode minus one, so mode 2 opens page 1. A null mode leaves the
            // current page unchanged.
            mode?.let { activity.findViewById<ViewPager2>(R.id.viewPager).currentItem = it - 1 }
        } else {
            activity.findViewById<ViewPager2>(R.id.viewPager).gone()
            activity.findViewById<RecyclerView>(R.id.mSelectRecyclerView).visible()
            activity.findViewById<RecyclerView>(R.id.recycler_view_accessibility).gone()
        }
    }
}
