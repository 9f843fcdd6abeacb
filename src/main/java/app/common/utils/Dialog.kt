/*
 * Builds an AlertDialog in steps: the chained setters store a title and description, and show()
 * puts them into a dialog whose single button only closes it.
 */
package app.common.utils

import android.app.Activity
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

/**
 * A message dialog set up in steps. simple() takes its activity first, init() takes it at show().
 */
class Dialog private constructor(private val activity: Activity?) {
    private var title: CharSequence? = null
    @StringRes
    private var titleRes = 0
    private var desc: CharSequence? = null

    fun title(title: CharSequence) = apply { this.title = title }

    /**
     * A nonzero resource id wins over any text title, whichever setter was called last.
     */
    fun title(@StringRes titleRes: Int) = apply { this.titleRes = titleRes }

    fun desc(desc: CharSequence) = apply { this.desc = desc }

    /**
     * With init() the activity argument is required, because the default reads the null stored
     * activity and throws.
     */
    fun show(activity: Activity = this.activity!!): AlertDialog = AlertDialog.Builder(activity)
        .setTitle(if (titleRes != 0) activity.getText(titleRes) else title)
        .setMessage(desc)
        .setPositiveButton("我知道了", null)
        .show()

    companion object {
        fun simple(activity: Activity) = Dialog(activity)

        fun init() = Dialog(null)
    }
}
