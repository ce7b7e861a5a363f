/*
 * Describes the map overlays as a closed set of singletons, each named at runtime by its class's
 * simple name through key. Traffic and School carry no data. Realist layers add zoom limits and a
 * tile query template that still holds the ##session## and ##key## placeholders. Only Premium
 * layers carry a MapLegend, so hasLegend is true for them alone and false for Parcel, Traffic and
 * School. The template is returned as written; no placeholder is filled in here.
 */
package com.quanelor.data.searchresult.map.layer

import com.quanelor.data.Color
import com.quanelor.data.application.StringId
import java.io.Serializable

sealed class MapLayer: Serializable {
    /**
     * Evaluated in the base constructor but reads the runtime class, so each object gets its own
     * name, such as "HomeEquity", rather than "MapLayer". Renaming an object therefore changes its
     * key.
     */
    val key: String? = this::class.simpleName

    /**
     * A type check rather than a look at the legend itself, so a Premium layer left with the
     * default empty MapLegend would still answer true.
     */
    fun hasLegend(): Boolean {
        return this is Realist.Premium
    }

    companion object {
        /**
         * Each constant holds one "1" entry per filter. In every layer that appends a filterList,
         * the entry count matches its legend rows: 3 for OwnerOccupied, 5 for the five-row layers
         * and 6 for HomeEquity.
         */
        private const val PARAM_3_FILTERS = "1,1,1"
        private const val PARAM_5_FILTERS = "1,1,1,1,1"
        private const val PARAM_6_FILTERS = "1,1,1,1,1,1"
    }

    /**
     * Has no zoom range, query or legend, so callers can only identify it by type or key.
     */
    object Traffic: MapLayer()

    object School: MapLayer()


    /**
     * Adds the tile-request data that every Realist layer must supply; Parcel implements it
     * directly and the others inherit it through Premium.
     */
    sealed class Realist : MapLayer() {
        /**
         * The defaults (zooms of 0, empty query, empty legend) apply only if an argument is
         * omitted; every object shown passes all five.
         */
        sealed class Premium(
            override val zoomToClose: Int = 0,
            override val zoomToFar: Int = 0,
            override val defaultZoom: Int = 0,
            override val queryString: String = "",
            val legend: MapLegend = MapLegend()
        ) : Realist()

        /**
         * In every layer shown, zoomToClose is greater than zoomToFar and defaultZoom lies between
         * them, for example Parcel at 15 ≤ 17 ≤ 19.
         */
        abstract val zoomToClose: Int
        abstract val zoomToFar: Int
        abstract val defaultZoom: Int
        /**
         * Starts with "?", so it is meant to follow a base address; ##session## and ##key## are
         * literal markers still to be replaced.
         */
        abstract val queryString: String
    }


    /**
     * The three legend rows pair with PARAM_3_FILTERS in the query, and the 512×512 tile size
     * matches the other filter-list layers.
     */
    object OwnerOccupied : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_owner_occupied_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_3_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_OWNER_OCCUPIED,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNER_OCCUPIED_LEGEND_ITEM_1, Color("#54C290")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNER_OCCUPIED_LEGEND_ITEM_2, Color("#546A7B")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNER_OCCUPIED_LEGEND_ITEM_3, Color("#D8D8D8"))
            )
        )
    )

    /**
     * The five rows pair with PARAM_5_FILTERS. This palette, grey first and then four colours, is
     * the same one used by SellScore, RentScore, MortageAge and MortgageRate.
     */
    object OwnershipTime : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_ownership_time_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_5_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_OWNERSHIP_TIME,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNERSHIP_TIME_LEGEND_ITEM_1, Color("#D8D8D8")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNERSHIP_TIME_LEGEND_ITEM_2, Color("#FFB703")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNERSHIP_TIME_LEGEND_ITEM_3, Color("#9FC4FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNERSHIP_TIME_LEGEND_ITEM_4, Color("#007EA7")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_OWNERSHIP_TIME_LEGEND_ITEM_5, Color("#7EBC89")),
            )
        )
    )


    /**
     * This is the only six-row legend, which is why it appends PARAM_6_FILTERS. The shared
     * five-colour palette follows #FE938C, which is added as the second row.
     */
    object HomeEquity : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_home_equity_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_6_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_HOME_EQUITY,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_HOME_EQUITY_LEGEND_ITEM_1, Color("#D8D8D8")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_HOME_EQUITY_LEGEND_ITEM_2, Color("#FE938C")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_HOME_EQUITY_LEGEND_ITEM_3, Color("#FFB703")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_HOME_EQUITY_LEGEND_ITEM_4, Color("#9FC4FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_HOME_EQUITY_LEGEND_ITEM_5, Color("#007EA7")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_HOME_EQUITY_LEGEND_ITEM_6, Color("#7EBC89")),
            )
        )
    )



    /**
     * This layer, RentScore, MortageAge and MortgageRate differ only in style name, title and row
     * string ids; zooms, tile size, filter count and colours are the same.
     */
    object SellScore : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_sell_score_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_5_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_SELL_SCORE,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_SELL_SCORE_LEGEND_ITEM_1, Color("#D8D8D8")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_SELL_SCORE_LEGEND_ITEM_2, Color("#FFB703")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_SELL_SCORE_LEGEND_ITEM_3, Color("#9FC4FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_SELL_SCORE_LEGEND_ITEM_4, Color("#007EA7")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_SELL_SCORE_LEGEND_ITEM_5, Color("#7EBC89")),
            )
        )
    )

    object RentScore : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_rent_score_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_5_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_RENT_SCORE,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_RENT_SCORE_LEGEND_ITEM_1, Color("#D8D8D8")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_RENT_SCORE_LEGEND_ITEM_2, Color("#FFB703")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_RENT_SCORE_LEGEND_ITEM_3, Color("#9FC4FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_RENT_SCORE_LEGEND_ITEM_4, Color("#007EA7")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_RENT_SCORE_LEGEND_ITEM_5, Color("#7EBC89")),
            )
        )
    )

    object MortageAge : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_mortgage_age_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_5_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_MORTGAGE_AGE,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_AGE_LEGEND_ITEM_1, Color("#D8D8D8")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_AGE_LEGEND_ITEM_2, Color("#FFB703")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_AGE_LEGEND_ITEM_3, Color("#9FC4FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_AGE_LEGEND_ITEM_4, Color("#007EA7")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_AGE_LEGEND_ITEM_5, Color("#7EBC89")),
            )
        )
    )

    object MortgageRate : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 15,
        queryString = "?REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&WIDTH=512&HEIGHT=512&GplStyleName=param_premium_mortgage_rate_style&SessionToken=##session##&QUADKEY=##key##&SRS=EPSG:4326&filterList=$PARAM_5_FILTERS",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_MORTGAGE_RATE,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_RATE_LEGEND_ITEM_1, Color("#D8D8D8")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_RATE_LEGEND_ITEM_2, Color("#FFB703")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_RATE_LEGEND_ITEM_3, Color("#9FC4FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_RATE_LEGEND_ITEM_4, Color("#007EA7")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_MORTGAGE_RATE_LEGEND_ITEM_5, Color("#7EBC89")),
            )
        )
    )

    /**
     * Extends Realist directly rather than Premium, so it has no legend and hasLegend is false. It
     * requests 256×256 tiles from a named layer and style, with no filterList.
     */
    object Parcel : Realist() {
        override val zoomToClose: Int = 19
        override val zoomToFar: Int = 15
        override val defaultZoom: Int = 17
        override val queryString: String =
            "?QUADKEY=##key##&REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&SRS=EPSG:4326&WIDTH=256&HEIGHT=256&reaspect=false&LAYERS=GPL:property_layer&STYLES=property_gray_style&SessionToken=##session##"
    }

    /**
     * Is Premium and has a seven-row legend, but builds its query like Parcel, with LAYERS and
     * STYLES at 256×256 and no filterList. Its defaultZoom of 12 is lower than the 15 used by the
     * other Premium layers.
     */
    object FloodZone : Realist.Premium(
        zoomToClose = 20,
        zoomToFar = 7,
        defaultZoom = 12,
        queryString = "?QUADKEY=##key##&REQUEST=GetMap&SERVICE=wms&VERSION=1.1.1&FORMAT=image/png&BGCOLOR=0xFFFFFF&TRANSPARENT=true&SRS=EPSG:4326&WIDTH=256&HEIGHT=256&reaspect=false&LAYERS=GPL:flood&STYLES=flood_new_style&SessionToken=##session##",
        legend = MapLegend(
            title = StringId.MAP_LAYER_REALIST_FLOOD_ZONE,
            values = listOf(
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_1, Color("#000099")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_2, Color("#3333FF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_3, Color("#8B47CF")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_4, Color("#D9B6FC")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_5, Color("#CCFFCC")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_6, Color("#FFFF00")),
                MapLegendRow.ColorRow(StringId.MAP_LAYER_REALIST_FLOOD_ZONE_LEGEND_ITEM_7, Color("#FF6600")),
            )
        )
    )

}
