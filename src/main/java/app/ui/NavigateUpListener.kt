/*
 * Navigate-up listener that returns the result of callback.
 */
package app.ui

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpListener(val callback:() -> Boolean) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return callback()
    }
}
