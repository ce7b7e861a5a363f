/*
 * Shows the map options as a Compose view inside a fragment and shares map layer state with the
 * map screen around it. The view model is resolved lazily by walking up the parent fragments to
 * the nearest MapFragment. It then takes the view model scoped to that fragment, so the options
 * and the map work on one instance.
 */
package com.alsavia.ui.search.results.map.mapoptions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

import com.alsavia.ui.common.theme.BrandedTheme
import com.alsavia.ui.search.results.map.MapFragment
import com.alsavia.ui.search.results.map.MapLayerViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MapOptionFragment : Fragment() {

    // Shared with the closest enclosing MapFragment
    private val mapLayerViewModel: MapLayerViewModel by lazy {
        // This first runs during composition, once the fragment is attached. It throws if no
        // MapFragment ancestor exists.
        var parentFragment = parentFragment

        while (parentFragment != null && parentFragment !is MapFragment) {
            parentFragment = parentFragment.parentFragment
        }
        (parentFragment as MapFragment?)?.getViewModel<MapLayerViewModel>()!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(requireContext()).apply {
            setContent {
                BrandedTheme {
                    MapOptionView(mapLayerViewModel)
                }
            }
        }
    }
}
