/*
 * Adapter subclass that binds ItemMore items to the given layoutId.
 */
package app.ui

import com.pelmevex.basewheel.base.BaseAdapter
import com.pelmevex.oneplus.nh.data.ItemMore

class ItemMoreAdapter(layoutId: Int) : BaseAdapter<ItemMore>(layoutId)
