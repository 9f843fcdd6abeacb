/*
 * Checks the float ball's size and position arithmetic in WindowsHelper, after init is run with
 * the test application as context.
 */
package com.pelmevex.oneplus.nh

import android.widget.ImageView
import com.pelmevex.oneplus.nh.data.FloatViewConfig
import com.pelmevex.oneplus.nh.manager.WindowsHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FloatBallMathsTest {
    @Test
    fun ballPartsScaleFromTheConfiguredSize() {
        FloatViewConfig.seekBar_float_windows_size = 100
        FloatViewConfig.seekBar_float_windows_alpha = 3
        WindowsHelper.mContext = app
        WindowsHelper.init()
        val size = { id: Int -> WindowsHelper.defaultView.findViewById<ImageView>(id).layoutParams.width }
        // Size 100 gives 150 for the background, 100 for the big ball, 80 for the ball and 180 for
        // the holder. The edge offset is 40, and alpha setting 3 reads as 0.3.
        assertEquals(listOf(150, 100, 80, 180), listOf(R.id.img_bg, R.id.img_big_ball, R.id.img_ball, R.id.iv_holder).map(size))
        assertEquals(40, WindowsHelper.mEdgeOffset)
        assertEquals(0.3f, WindowsHelper.mAlpha, 0.001f)
    }

    @Test
    fun windowKeepsItsRelativePlaceWhenTheDisplayChanges() {
        WindowsHelper.mContext = app
        WindowsHelper.init()
        val display = WindowsHelper.mDisplaySize.let { it.x to it.y }
        // The stored display size is doubled before updating. Example: on a display 1080 wide, x
        // 1080 must become 540, and y at half the height must become a quarter of it.
        WindowsHelper.mDisplaySize.set(display.first * 2, display.second * 2)
        WindowsHelper.mLayoutParams.x = display.first
        WindowsHelper.mLayoutParams.y = display.second / 2
        WindowsHelper.updateWindowLocation()
        assertEquals(display.first / 2, WindowsHelper.mLayoutParams.x)
        assertEquals(display.second / 4, WindowsHelper.mLayoutParams.y)
    }
}
