package com.alsavia.ui.search.results.map.tileprovider

import com.alsavia.ui.search.results.map.MapLayerViewModel

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.quanelor.data.searchresult.map.layer.MapLayer

/**
 * The tiles of one Realist layer. They come from the Realist map service, which this code base has
 * no address or session for, so every tile is empty.
 */
class RealistTileProvider(
    private val viewModel: MapLayerViewModel,
    private val layer: MapLayer.Realist
) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile = TileProvider.NO_TILE
}
