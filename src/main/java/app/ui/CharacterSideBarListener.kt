/*
 * Scrolls the app list to the entries that match the letter touched on the side bar, and groups
 * any first character that is not a letter under "#".
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.activity.AppListActivity
import com.pelmevex.oneplus.nh.widget.PY.CharactersSideBar

class CharacterSideBarListener(private val activity: AppListActivity) : CharactersSideBar.OnTouchingLetterChangedListener {
    override fun onLetterChanged(index: Int, letter: String) {
        activity.listAdapter.items.forEachIndexed { appPosition, appInfo ->
            val key: Any = if (appInfo.firstChar.toString().matches("[a-zA-Z]+".toRegex())) {
                appInfo.firstChar.toString()
            } else {
                "#"
            }
            // Each match calls scrollToPosition in list order, so when several apps share a letter
            // the last matching position is the one requested last.
            if (key == letter) {
                val mRecyclerView = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
                mRecyclerView.layoutManager?.scrollToPosition(appPosition)
            }
        }
    }
}
