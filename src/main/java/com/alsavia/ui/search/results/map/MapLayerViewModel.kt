package com.alsavia.ui.search.results.map

import androidx.lifecycle.ViewModel

import com.quanelor.data.search.LatLng
import com.quanelor.data.searchresult.map.MapType
import com.quanelor.data.searchresult.map.layer.LegendState
import com.quanelor.data.searchresult.map.layer.MapLayer
import com.quanelor.data.searchresult.map.layer.MapLayerOption
import com.quanelor.data.searchresult.map.layer.MapLegend
import com.quanelor.data.searchresult.map.realist.ParcelInfo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The map's type, its layers and the legend of the shown Realist layer, shared by the map and its
 * options sheet. One Realist layer with a legend is shown at a time.
 */
class MapLayerViewModel : ViewModel() {

    private val _mapType = MutableStateFlow(MapType.DEFAULT)
    val mapType: StateFlow<MapType> = _mapType

    private val _baseMapLayerOptions = MutableStateFlow(
        listOf(MapLayerOption(MapLayer.School, false), MapLayerOption(MapLayer.Traffic, false))
    )
    val baseMapLayerOptions: StateFlow<List<MapLayerOption>> = _baseMapLayerOptions

    private val _realistMapLayerOptions = MutableStateFlow(
        listOf(
            MapLayer.Parcel, MapLayer.FloodZone, MapLayer.SellScore, MapLayer.RentScore, MapLayer.MortageAge,
            MapLayer.MortgageRate, MapLayer.OwnerOccupied, MapLayer.OwnershipTime, MapLayer.HomeEquity
        ).map { MapLayerOption(it, false) }
    )
    val realistMapLayerOptions: StateFlow<List<MapLayerOption>> = _realistMapLayerOptions

    private val _legend = MutableStateFlow(MapLegend())
    val legend: StateFlow<MapLegend> = _legend

    private val _legendState = MutableStateFlow(LegendState.HIDDEN)
    val legendState: StateFlow<LegendState> = _legendState

    // The layers button is highlighted while the map differs from the default one.
    private val _isMapOptionIconActivated = MutableStateFlow(false)
    val isMapOptionIconActivated: StateFlow<Boolean> = _isMapOptionIconActivated

    // The units of the selected parcel; stays empty, see selectParcel.
    private val _selectedParcelInfoList = MutableStateFlow<List<ParcelInfo>>(emptyList())
    val selectedParcelInfoList: StateFlow<List<ParcelInfo>> = _selectedParcelInfoList

    fun changeMapType(type: MapType) {
        _mapType.value = type
        updateMapOptionIconState()
    }

    fun onMapLayerOptionClicked(option: MapLayerOption) {
        if (option.type is MapLayer.Realist) {
            _realistMapLayerOptions.value = _realistMapLayerOptions.value.map {
                when {
                    it.type == option.type -> it.copy(isActive = !it.isActive)
                    option.type.hasLegend() && it.type.hasLegend() -> it.copy(isActive = false)
                    else -> it
                }
            }
            val shownLegendLayer = _realistMapLayerOptions.value.firstOrNull { it.isActive && it.type.hasLegend() }?.type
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

    fun setLegendState(state: LegendState) {
        _legendState.value = state
    }

    /**
     * Looking up the parcel at a point needs the Realist parcel service, which this code base has no
     * data source for, so nothing gets selected.
     */
    fun selectParcel(latLng: LatLng, zoom: Int) {
    }

    private fun updateMapOptionIconState() {
        _isMapOptionIconActivated.value = _mapType.value != MapType.DEFAULT ||
                (_baseMapLayerOptions.value + _realistMapLayerOptions.value).any { it.isActive }
    }
}
