package com.alsavia.ui.search.results.map.legend

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quanelor.data.searchresult.map.layer.LegendState

/**
 * Converts the legend state to the legend bottom sheet's state and back.
 */
class LegendVisibilityStateMapper {

    /**
     * No else branch, so a new LegendState stops compilation until it is mapped here.
     */
    fun fromDomain(state: LegendState): Int = when (state) {
        LegendState.EXPANDED -> BottomSheetBehavior.STATE_EXPANDED
        LegendState.COLLAPSED -> BottomSheetBehavior.STATE_COLLAPSED
        LegendState.HIDDEN -> BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Dragging, settling and half-expanded states all map to HIDDEN.
     */
    fun toDomain(bottomSheetState: Int): LegendState = when (bottomSheetState) {
        BottomSheetBehavior.STATE_EXPANDED -> LegendState.EXPANDED
        BottomSheetBehavior.STATE_COLLAPSED -> LegendState.COLLAPSED
        else -> LegendState.HIDDEN
    }
}
