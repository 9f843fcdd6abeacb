/*
 * Declares an empty class with an empty companion object, which other code can extend.
 */
package app.holder

import android.annotation.SuppressLint

@SuppressLint("StaticFieldLeak")
class Defaults {
    companion object
}
