package com.alsavia.ui.search.results.map

import androidx.lifecycle.lifecycleScope

import com.alsavia.ui.search.results.SearchResultsBaseFragment
import com.quanelor.data.search.LatLng
import com.quanelor.data.search.results.ListingSearchResults
import com.quanelor.data.searchresult.map.MapType
import com.quanelor.data.searchresult.map.layer.LegendState
import com.quanelor.data.searchresult.map.layer.MapLayerOption
import com.quanelor.data.searchresult.map.layer.MapLegend

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A results view on a map: the map layers state lives in a MapLayerViewModel scoped to this
 * fragment, and is handed to the handle* methods once the map is ready.
 */
abstract class BaseMapFragment : SearchResultsBaseFragment() {

    private val mapLayerViewModelLazy: Lazy<MapLayerViewModel> = viewModel()

    init {
        // No results yet: the map can be ready before the first search ends.
        searchResults = ListingSearchResults()
    }

    fun getMapLayerViewModel(): Lazy<MapLayerViewModel> = mapLayerViewModelLazy

    /**
     * Called once the map exists: each state is handed over now and on every change, while the
     * view is started.
     */
    fun initMapLayerViewModel() {
        val model = mapLayerViewModelLazy.value
        collect(model.mapType) { handleMapType(it) }
        collect(model.baseMapLayerOptions) { handleBaseMapLayer(it) }
        collect(model.realistMapLayerOptions) { handleRealistMapLayer(it) }
        collect(model.legend) { handleLayerLegend(it) }
        collect(model.legendState) { handleLayerLegendVisibilityState(it) }
        collect(model.isMapOptionIconActivated) { handleMapOptionIconState(it) }
        collect(model.isLoading) { handleLoading(it) }
        collect(model.exception) { handleException(it) }
        collect(model.selectedParcelPolygonPoints) { handleSelectedParcelPolygonPoints(it) }
    }

    fun isVisibleToUser(): Boolean = userVisibleHint

    private fun <T> collect(flow: Flow<T>, action: (T) -> Unit) {
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            flow.collect { action(it) }
        }
    }

    abstract fun handleLoading(isVisible: Boolean)

    abstract fun handleException(error: Throwable)

    abstract fun handleMapOptionIconState(isIconActivated: Boolean)

    abstract fun handleMapType(mapType: MapType)

    abstract fun handleBaseMapLayer(layerOptionList: List<MapLayerOption>)

    abstract fun handleRealistMapLayer(layerOptionList: List<MapLayerOption>)

    abstract fun handleLayerLegend(legend: MapLegend)

    abstract fun handleLayerLegendVisibilityState(state: LegendState)

    abstract fun handleSelectedParcelPolygonPoints(parcelLatLngList: List<LatLng>)
}
