package com.lanredor.arktrader.utils

import android.view.View

object ViewUtils {

    /**
     * True when the screen point (rx, ry) lies inside the rectangle the view covers on screen.
     * Callers pass touch coordinates already shifted to screen coordinates.
     */
    fun isViewContains(view: View, rx: Float, ry: Float): Boolean {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        return rx >= left && rx < left + view.width && ry >= top && ry < top + view.height
    }
}
