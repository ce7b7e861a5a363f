package com.alsavia.ui.search.results.map.tileprovider

import com.alsavia.ui.search.results.map.MapLayerViewModel

import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider
import com.quanelor.data.searchresult.map.layer.MapLayer

import java.net.URL

/**
 * The tiles of one Realist layer, asked from the Realist session's tile address with the layer's
 * query string (session token and tile quadkey filled in). The map calls getTile off the main
 * thread; null (no tile for now) lets it ask again later.
 */
class RealistTileProvider(
    private val viewModel: MapLayerViewModel,
    private val layer: MapLayer.Realist
) : TileProvider {

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? = try {
        val session = viewModel.realistSession
        val query = layer.queryString.replace("##session##", session.sessionToken).replace("##key##", quadKey(x, y, zoom))
        val size = Regex("WIDTH=(\\d+)").find(query)!!.groupValues[1].toInt()
        Tile(size, size, URL(session.tileUrl + query).readBytes())
    } catch (e: Exception) {
        null
    }

    // The Bing Maps quadkey: one digit per zoom level, from the x and y bits of that level.
    private fun quadKey(x: Int, y: Int, zoom: Int): String = (zoom downTo 1).joinToString("") { level ->
        val mask = 1 shl (level - 1)
        ((if (x and mask != 0) 1 else 0) + (if (y and mask != 0) 2 else 0)).toString()
    }
}
