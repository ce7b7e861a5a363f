package com.alsavia.ui.common.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Bottom sheet behaviour of the listing sheet, which can be locked in its current state.
 */
class ListingInfoBottomSheetBehaviour<V : View> : BottomSheetBehavior<V> {
    constructor() : super()
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The user can no longer drag the sheet; code can still change its state.
     */
    fun lockBottomSheet() {
        isDraggable = false
    }

    fun unlockBottomSheet() {
        isDraggable = true
    }
}
