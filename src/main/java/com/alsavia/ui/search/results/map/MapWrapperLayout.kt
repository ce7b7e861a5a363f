package com.alsavia.ui.search.results.map

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * Wraps the MapView so every touch is shown to the drag listener first. A listener returning false
 * keeps the touch from the map (drawing); true lets the map handle it too.
 */
class MapWrapperLayout(context: Context) : FrameLayout(context) {

    fun interface OnMapDragListener {
        fun onDrag(motionEvent: MotionEvent): Boolean
    }

    private var onDragListener: OnMapDragListener? = null

    fun setOnDragListener(listener: OnMapDragListener?) {
        onDragListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val passToMap = onDragListener?.onDrag(ev) ?: true
        return if (passToMap) super.dispatchTouchEvent(ev) else true
    }
}
