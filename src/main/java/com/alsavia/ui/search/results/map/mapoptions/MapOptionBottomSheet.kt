package com.alsavia.ui.search.results.map.mapoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alsavia.R

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The map options sheet, shown from the map's child fragment manager: it hosts a MapOptionFragment,
 * which finds the MapFragment above it.
 */
class MapOptionBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply { id = R.id.mapOptionFragmentContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.mapOptionFragmentContainer, MapOptionFragment())
                .commit()
        }
    }
}
