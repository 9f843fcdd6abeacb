/*
 * Adapts a Kotlin function to View.OnClickListener, passing the clicked view, possibly null.
 */
package app.ui.listener

import android.view.View

class InvokeClickListener(private val callback: (View?) -> Unit) : View.OnClickListener {

    override fun onClick(view: View?) {
        callback.invoke(view)
    }
}
