/*
 * Holds the map options as StateFlows that the map and the options view collect, and changes them
 * only through changeMapType, onMapLayerOptionClicked, setLegendState and selectParcel. A layer
 * click rewrites the matching option list, works out which Premium layer's legend to show, then
 * recomputes the icon flag. selectParcel calls the Realist service in viewModelScope and reports
 * the outline or the error on two SharedFlows. Each change to the type or the layers ends in
 * updateMapOptionIconState, so the icon flag follows them.
 */
package com.alsavia.ui.search.results.map

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.quanelor.data.search.LatLng
import com.quanelor.data.searchresult.map.MapType
import com.quanelor.data.searchresult.map.layer.LegendState
import com.quanelor.data.searchresult.map.layer.MapLayer
import com.quanelor.data.searchresult.map.layer.MapLayerOption
import com.quanelor.data.searchresult.map.layer.MapLegend
import com.quanelor.data.searchresult.map.realist.ParcelInfo
import com.quanelor.exception.realist.ParcelNotAvailableException
import com.quanelor.remotedatasource.common.ServiceFactory
import com.quanelor.remotedatasource.realist.GetParcelInfoRequest
import com.quanelor.remotedatasource.realist.GetRealistSessionRequest
import com.quanelor.remotedatasource.realist.RealistService
import com.quanelor.remotedatasource.realist.RealistSession

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The map's type, its layers, the legend of the shown Realist layer and the parcel picked with the
 * Parcel layer, shared by the map and its options sheet. One Realist layer with a legend is shown
 * at a time.
 */
class MapLayerViewModel(private val serviceFactory: ServiceFactory) : ViewModel() {

    /**
     * Starts at DEFAULT, which matches the icon flag starting false.
     */
    private val _mapType = MutableStateFlow(MapType.DEFAULT)
    val mapType: StateFlow<MapType> = _mapType

    private val _baseMapLayerOptions = MutableStateFlow(
        listOf(MapLayerOption(MapLayer.School, false), MapLayerOption(MapLayer.Traffic, false))
    )
    val baseMapLayerOptions: StateFlow<List<MapLayerOption>> = _baseMapLayerOptions

    /**
     * All start off; this order is the order of the buttons in the options grid.
     */
    private val _realistMapLayerOptions = MutableStateFlow(
        listOf(
            MapLayer.Parcel, MapLayer.FloodZone, MapLayer.SellScore, MapLayer.RentScore, MapLayer.MortageAge,
            MapLayer.MortgageRate, MapLayer.OwnerOccupied, MapLayer.OwnershipTime, MapLayer.HomeEquity
        ).map { MapLayerOption(it, false) }
    )
    val realistMapLayerOptions: StateFlow<List<MapLayerOption>> = _realistMapLayerOptions

    /**
     * Stays empty until a Premium layer with a legend is switched on, and keeps the last legend
     * after that layer goes off, when only legendState turns HIDDEN.
     */
    private val _legend = MutableStateFlow(MapLegend())
    val legend: StateFlow<MapLegend> = _legend

    private val _legendState = MutableStateFlow(LegendState.HIDDEN)
    val legendState: StateFlow<LegendState> = _legendState

    // The layers button is highlighted while the map differs from the default one.
    private val _isMapOptionIconActivated = MutableStateFlow(false)
    val isMapOptionIconActivated: StateFlow<Boolean> = _isMapOptionIconActivated

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * With no replay, an error emitted while nothing collects is dropped and never delivered
     * later; the one-slot buffer lets emit go on past a collector that is not ready.
     */
    private val _exception = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)
    val exception: SharedFlow<Throwable> = _exception

    // The units of the selected parcel, set before its outline is handed over.
    private val _selectedParcelInfoList = MutableStateFlow<List<ParcelInfo>>(emptyList())
    val selectedParcelInfoList: StateFlow<List<ParcelInfo>> = _selectedParcelInfoList

    /**
     * No replay, so a collector that starts later gets no earlier outline; the units stay readable
     * in selectedParcelInfoList.
     */
    private val _selectedParcelPolygonPoints = MutableSharedFlow<List<LatLng>>(extraBufferCapacity = 1)
    val selectedParcelPolygonPoints: SharedFlow<List<LatLng>> = _selectedParcelPolygonPoints

    /** The Realist session the tiles are asked with: asked once (again after a failure), by the tile threads. */
    val realistSession: RealistSession by lazy {
        // runBlocking blocks whichever thread reads the property first, and the default
        // synchronized lazy makes other readers wait for that one call.
        runBlocking { realistService().getRealistSession(GetRealistSessionRequest()) }
    }

    /**
     * StateFlow skips an equal value, so picking the same type emits nothing, though the icon flag
     * is still recomputed.
     */
    fun changeMapType(type: MapType) {
        _mapType.value = type
        updateMapOptionIconState()
    }

    fun onMapLayerOptionClicked(option: MapLayerOption) {
        if (option.type is MapLayer.Realist) {
            _realistMapLayerOptions.value = _realistMapLayerOptions.value.map {
                when {
                    it.type == option.type -> it.copy(isActive = !it.isActive)
                    // Example: FloodZone on, SellScore clicked, both with legends: SellScore turns
                    // on and FloodZone off. A clicked layer without a legend leaves the others as
                    // they were.
                    option.type.hasLegend() && it.type.hasLegend() -> it.copy(isActive = false)
                    else -> it
                }
            }
            // Starting from all off, each click leaves at most one active layer with a legend, so
            // this finds that layer or null.
            val shownLegendLayer = _realistMapLayerOptions.value.firstOrNull { it.isActive && it.type.hasLegend() }?.type
            // Each newly shown legend opens collapsed; no active legend layer, or one that is not
            // Premium, hides the sheet.
            if (shownLegendLayer is MapLayer.Realist.Premium) {
                _legend.value = shownLegendLayer.legend
                _legendState.value = LegendState.COLLAPSED
            } else {
                _legendState.value = LegendState.HIDDEN
            }
        } else {
            _baseMapLayerOptions.value = _baseMapLayerOptions.value.map {
                if (it.type == option.type) it.copy(isActive = !it.isActive) else it
            }
        }
        updateMapOptionIconState()
    }

    /**
     * Stored as given, with no check that a legend layer is on.
     */
    fun setLegendState(state: LegendState) {
        _legendState.value = state
    }

    /**
     * With the Parcel layer on, asks the service for the parcel at the point: its units, then its
     * outline; no parcel there gives a ParcelNotAvailableException.
     */
    fun selectParcel(latLng: LatLng, zoom: Int) {
        // With the Parcel layer off a tap sets no loading flag and sends no request.
        if (_realistMapLayerOptions.value.none { it.type == MapLayer.Parcel && it.isActive }) {
            return
        }
        // The request is cancelled if the model is cleared; overlapping taps each run their own
        // request, and whichever finishes first sets isLoading to false.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val parcel = realistService().getParcelInfo(
                    GetParcelInfoRequest(GetParcelInfoRequest.Parameters(latLng.latitude, latLng.longitude, zoom))
                )
                // A reply with no units counts as no parcel, so neither the units nor the outline
                // change.
                if (parcel.units.isEmpty()) {
                    throw ParcelNotAvailableException()
                }
                _selectedParcelInfoList.value = parcel.units
                _selectedParcelPolygonPoints.emit(parcel.polygon)
            } catch (e: Exception) {
                // Service failures and ParcelNotAvailableException both go to the exception flow,
                // and the previous parcel stays selected.
                _exception.emit(e)
            }
            // Reached after success or after a caught exception, so the loading flag clears in
            // both cases.
            _isLoading.value = false
        }
    }

    /**
     * Calls serviceFactory.create on each use instead of keeping the service in a field.
     */
    private fun realistService() = serviceFactory.create(RealistService::class.java)

    /**
     * Example: DEFAULT type with Traffic on gives true; turning Traffic off again gives false.
     */
    private fun updateMapOptionIconState() {
        _isMapOptionIconActivated.value = _mapType.value != MapType.DEFAULT ||
                (_baseMapLayerOptions.value + _realistMapLayerOptions.value).any { it.isActive }
    }
}
