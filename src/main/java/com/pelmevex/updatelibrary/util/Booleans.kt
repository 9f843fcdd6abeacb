/*
 * Runs the block only when the value is false or null (no) or true (yes), and returns the
 * receiver.
 */
package com.pelmevex.updatelibrary.util

fun Boolean?.no(block: () -> Unit) = this.also { if (it != true) block() }

fun Boolean?.yes(block: () -> Unit) = this.also { if (it == true) block() }
