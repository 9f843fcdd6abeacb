/*
 * ItemTouchHelper whose drag and swipe behaviour comes entirely from callback.
 */
package app.ui

import androidx.recyclerview.widget.ItemTouchHelper
import com.pelmevex.oneplus.nh.activity.AppListActivity

class AppListTouchHelper(activity: AppListActivity, callback: ItemTouchHelper.Callback) : ItemTouchHelper(callback)
