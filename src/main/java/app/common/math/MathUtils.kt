package app.common.math

import kotlin.math.roundToInt

object MathUtils {
    /**
     * Halves round up, e.g. 2.5 gives 3.
     */
    fun roundToInt(value: Float) = value.roundToInt()
}
