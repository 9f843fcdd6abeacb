/*
 * Adapter subclass that binds String and Int pairs to layoutId.
 */
package app.ui

import com.pelmevex.basewheel.base.BaseAdapter

class AccessibleAppAdapter(layoutId: Int) : BaseAdapter<Pair<String, Int>>(layoutId)
