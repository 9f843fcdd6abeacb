/*
 * Empty ViewModel with no state or methods of its own.
 */
package app.ui.listener

import androidx.lifecycle.ViewModel

class CenterViewModel : ViewModel()
