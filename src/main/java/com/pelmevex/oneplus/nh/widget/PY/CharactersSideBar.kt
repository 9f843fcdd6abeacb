/*
 * Draws a vertical index of 27 labels and turns touches into one of them. The view's height is
 * split into equal slots: onDraw paints each label centred in its slot, and onTouchEvent maps the
 * touch's y to a slot index. The shared state is position. setPosition changes it and redraws. A
 * touch reports only when the finger lands or crosses into a new slot, so the listener is not
 * called again for the same letter. The text dialog and the listener are both optional and can be
 * set in any order.
 */
package com.pelmevex.oneplus.nh.widget.PY

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A column of the letters A to Z and #. Touching a letter highlights it, shows it in the text
 * dialog while the finger is down and tells the listener.
 */
class CharactersSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val letters = ('A'..'Z').map { it.toString() } + "#"
    /**
     * -1 matches no label, so onDraw paints every label grey and the first move after a reset
     * always reports.
     */
    private var position = -1
    private var textDialog: TextView? = null
    private var listener: OnTouchingLetterChangedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // 12 sp converted to pixels, so the labels follow the user's font scale.
        textSize = 12 * resources.displayMetrics.scaledDensity
    }

    fun setPosition(position: Int) {
        this.position = position
        invalidate()
    }

    /**
     * A letter that is not in the bar clears the highlight.
     */
    fun setPosition(letter: String) = setPosition(letters.indexOf(letter))

    fun setTextDialog(textDialog: TextView) {
        this.textDialog = textDialog
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        val itemHeight = height.toFloat() / letters.size
        letters.forEachIndexed { index, letter ->
            paint.color = if (index == position) Color.rgb(0x21, 0x96, 0xF3) else Color.DKGRAY
            // drawText takes a baseline, so half of slot height plus text size places the text
            // roughly mid-slot: with a 40 px slot and 30 px text, index 2 is drawn at 80 + 35 =
            // 115.
            canvas.drawText(letter, width / 2f, itemHeight * index + (itemHeight + paint.textSize) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Example: with a height of 540, y 100 gives 100 / 540 * 27 = 5.0, which is index 5. A y
        // above or below the view is clamped to 0 or 26, so dragging past the ends sticks to the
        // first or last label.
        val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
        when (event.action) {
            // Lifting or cancelling hides the dialog but keeps the highlight and does not call the
            // listener.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> textDialog?.visibility = GONE
            else -> if (event.action == MotionEvent.ACTION_DOWN || index != position) {
                setPosition(index)
                textDialog?.text = letters[index]
                textDialog?.visibility = VISIBLE
                listener?.onLetterChanged(index, letters[index])
            }
        }
        return true
    }

    interface OnTouchingLetterChangedListener {
        fun onLetterChanged(index: Int, letter: String)
    }
}
