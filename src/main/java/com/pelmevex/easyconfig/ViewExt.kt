/*
 * Visibility shortcuts for views and a short toast helper shared across the app.
 */
package com.pelmevex.easyconfig

import android.view.View
import android.widget.Toast

fun View.gone() {
    // GONE also frees the view's space in the layout.
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * True only for VISIBLE; INVISIBLE and GONE both give false.
 */
fun View.extGetVisibility(): Boolean = visibility == View.VISIBLE

/**
 * Shown through the application context, so the receiver is unused and any object can call it.
 */
fun Any.showToast(msg: String) {
    // ConfigApplication.sContext must be set before the first toast.
    Toast.makeText(ConfigApplication.sContext, msg, Toast.LENGTH_SHORT).show()
}
