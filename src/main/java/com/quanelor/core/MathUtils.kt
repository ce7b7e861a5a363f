package com.quanelor.core

object MathUtils {
    /**
     * Maps value linearly from the range fromStart..fromEnd onto toStart..toEnd; values outside the
     * first range map outside the second.
     */
    fun map(value: Double, fromStart: Double, fromEnd: Double, toStart: Double, toEnd: Double): Double =
        toStart + (value - fromStart) * (toEnd - toStart) / (fromEnd - fromStart)
}
