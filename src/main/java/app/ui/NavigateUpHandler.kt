/*
 * Answers navigate-up requests by returning whatever callback returns.
 */
package app.ui

import androidx.navigation.ui.AppBarConfiguration

class NavigateUpHandler(val callback:() -> Boolean) : AppBarConfiguration.OnNavigateUpListener {
    override fun onNavigateUp(): Boolean {
        return callback()
    }
}
