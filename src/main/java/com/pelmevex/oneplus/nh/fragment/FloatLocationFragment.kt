/*
 * Lets the user place and size the floating window by dragging four seek bars, with a preview view
 * on screen following each change. onViewCreated reads the display size once into screenRect and
 * uses it as the bars' maximums. It fills the bars from AppConfig, draws the preview, and only
 * then attaches this fragment as the bars' listener. After that, onProgressChanged writes each new
 * value straight back to AppConfig, refreshes that bar's label and calls updateWindowLayout.
 * AppConfig is therefore both the starting state and the place where edits are kept.
 */
package com.pelmevex.oneplus.nh.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.pelmevex.oneplus.nh.R
import com.pelmevex.oneplus.nh.data.AppConfig

class FloatLocationFragment : Fragment(), SeekBar.OnSeekBarChangeListener {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getRectSize fills a rect whose left and top are 0, so right and bottom are the display
        // width and height. On a 1080x2340 display, the left and width bars run 0..1080 and the
        // top and height bars run 0..2340.
        requireActivity().windowManager.defaultDisplay.getRectSize(screenRect)
        val seekbarH = view.findViewById<SeekBar>(R.id.seekbar_height)
        seekbarH.max = screenRect.bottom
        seekbarH.progress = AppConfig.windowsHeight
        val seekbarW = view.findViewById<SeekBar>(R.id.seekbar_width)
        seekbarW.max = screenRect.right
        seekbarW.progress = AppConfig.windowsWidth
        val seekbarL = view.findViewById<SeekBar>(R.id.seekbar_left)
        seekbarL.max = screenRect.right
        seekbarL.progress = AppConfig.windowLeft
        val seekbarT = view.findViewById<SeekBar>(R.id.seekbar_top)
        seekbarT.max = screenRect.bottom
        seekbarT.progress = AppConfig.windowsTop
        // The preview is drawn from AppConfig, not from the bars. A stored value larger than the
        // screen therefore keeps its full size here, even though the bar clamps its own progress
        // to max.
        updateWindowLayout()
        // Listeners are attached only after the initial progress values are set, so those
        // assignments do not call onProgressChanged and write AppConfig again.
        view.findViewById<SeekBar>(R.id.seekbar_left).setOnSeekBarChangeListener(this)
        view.findViewById<SeekBar>(R.id.seekbar_top).setOnSeekBarChangeListener(this)
        view.findViewById<SeekBar>(R.id.seekbar_width).setOnSeekBarChangeListener(this)
        view.findViewById<SeekBar>(R.id.seekbar_height).setOnSeekBarChangeListener(this)
    }

    /**
     * Filled once in onViewCreated and kept for the fragment's life; only its right and bottom are
     * read.
     */
    private val screenRect: Rect = Rect()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_float_location, container, false)
    }

    /**
     * Runs for both user drags and programmatic changes, because fromUser is ignored. A null
     * seekBar matches no branch but still redraws the preview.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (seekBar?.getId() == R.id.seekbar_left) {
            AppConfig.windowLeft = progress
            val tvLeft = requireView().findViewById<TextView>(R.id.tv_left)
            tvLeft.text = "距离左边:" + progress
        } else if (seekBar?.getId() == R.id.seekbar_top) {
            AppConfig.windowsTop = progress
            val tvTop = requireView().findViewById<TextView>(R.id.tv_top)
            tvTop.text = "距离上边:" + progress
        } else if (seekBar?.getId() == R.id.seekbar_width) {
            AppConfig.windowsWidth = progress
            val tvWidth = requireView().findViewById<TextView>(R.id.tv_width)
            tvWidth.text = "宽度:" + progress
        } else if (seekBar?.getId() == R.id.seekbar_height) {
            AppConfig.windowsHeight = progress
            val tvHeight = requireView().findViewById<TextView>(R.id.tv_height)
            tvHeight.text = "高度:" + progress
        }
        updateWindowLayout()
    }

    // 其实就是左上顶点
    private fun updateWindowLayout() {
        // Requires the container to sit inside a FrameLayout, or the cast throws; the margins
        // place its top-left corner and width/height size it in pixels.
        val textView = requireView().findViewById<TextView>(R.id.container)
        val layoutParams = textView.layoutParams as FrameLayout.LayoutParams
        layoutParams.leftMargin = AppConfig.windowLeft
        layoutParams.topMargin = AppConfig.windowsTop
        layoutParams.width = AppConfig.windowsWidth
        layoutParams.height = AppConfig.windowsHeight
        // Reassigning layoutParams makes the view re-layout; mutating the fields alone would not
        // redraw it.
        textView.layoutParams = layoutParams
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}
    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
