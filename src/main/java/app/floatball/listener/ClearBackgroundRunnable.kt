/*
 * Removes the side bar view's background by setting it to null.
 */
package app.floatball.listener

import com.pelmevex.oneplus.nh.manager.WindowsHelper

object ClearBackgroundRunnable : Runnable {
    override fun run() {
        WindowsHelper.sideBarView.background = null
    }

}
