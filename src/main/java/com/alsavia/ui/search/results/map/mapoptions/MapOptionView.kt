/*
 * Draws the map options panel: a row of three map-type buttons, a divider, then two grids of
 * toggleable layer options. Current values come from MapLayerViewModel through collectAsState, so
 * each change in the model recomposes the panel. Clicks never change local state; they call
 * changeMapType or onMapLayerOptionClicked, and the highlight updates only when the model
 * publishes a new value. Every button is an IconOptionButton, which marks selection with a
 * coloured border and label. Each layer's label and icon are picked by two parallel when
 * expressions over the option's MapLayer type.
 */
package com.alsavia.ui.search.results.map.mapoptions

import androidx.annotation.DrawableRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.GridCells
import androidx.compose.foundation.lazy.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quanelor.data.searchresult.map.MapType
import com.quanelor.data.searchresult.map.layer.MapLayer
import com.quanelor.data.searchresult.map.layer.MapLayerOption
import com.alsavia.R
import com.alsavia.ui.search.results.map.MapLayerViewModel

/**
 * Entry point for the panel; it owns no state and reads everything from the model on each
 * recomposition.
 */
@Composable
internal fun MapOptionView(model: MapLayerViewModel) {
    Column(
        modifier = Modifier
            .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each collectAsState call subscribes while this composable is in composition, and reading
        // .value makes this function recompose when that value changes.
        MapTypeRow(
            type = model.mapType.collectAsState().value,
            mapTypeChange = { mapType -> model.changeMapType(mapType) }
        )
        Divider(
            modifier = Modifier.padding(start = 15.dp, top = 10.dp, end = 15.dp, bottom = 0.dp),
            color = Color.LightGray,
            thickness = 1.dp,
            startIndent = 0.dp
        )
        // Both groups send clicks to the same model handler, so the model tells base options from
        // additional ones by the option it receives.
        createMapLayerOptionsGroup(
            groupTitleResId = R.string.search_results_map_options_map_details,
            options = model.baseMapLayerOptions.collectAsState().value,
            onClicked = { option -> model.onMapLayerOptionClicked(option) }
        )
        createMapLayerOptionsGroup(
            groupTitleResId = R.string.search_results_map_options_additional,
            options = model.realistMapLayerOptions.collectAsState().value,
            onClicked = { option -> model.onMapLayerOptionClicked(option) }
        )
    }
}

/**
 * Each button compares the current type with its own constant, so at most one of the three is
 * highlighted, and none if the type is some other value.
 */
@Composable
private fun MapTypeRow(type: MapType, mapTypeChange: (MapType) -> Unit) {
    Text(
        text = stringResource(R.string.search_results_map_options_map_type),
        modifier = Modifier.padding(start = 15.dp, top = 5.dp, end = 0.dp, bottom = 10.dp),
        color = darkerGray,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        // SpaceBetween puts the first and last buttons at the row's padded edges and leaves equal
        // gaps around the middle one.
        DefaultMapTypeButton(type, mapTypeChange)
        SatelliteMapTypeButton(type, mapTypeChange)
        TerrainMapTypeButton(type, mapTypeChange)
    }
}

/**
 * The three type buttons differ only in icon, label and the MapType constant they compare with and
 * report.
 */
@Composable
private fun DefaultMapTypeButton(type: MapType, mapTypeChange: (MapType) -> Unit) {
    IconOptionButton(
        iconResId = R.drawable.map_options_type_default,
        text = stringResource(id = R.string.search_results_map_options_type_default),
        isSelected = type == MapType.DEFAULT,
        onButtonClicked = { mapTypeChange(MapType.DEFAULT) }
    )
}

@Composable
private fun SatelliteMapTypeButton(type: MapType, mapTypeChange: (MapType) -> Unit) {
    IconOptionButton(
        iconResId = R.drawable.map_options_type_satellite,
        text = stringResource(id = R.string.search_results_map_options_type_satellite),
        isSelected = type == MapType.SATELLITE,
        onButtonClicked = { mapTypeChange(MapType.SATELLITE) }
    )
}

@Composable
private fun TerrainMapTypeButton(type: MapType, mapTypeChange: (MapType) -> Unit) {
    IconOptionButton(
        iconResId = R.drawable.map_options_type_terrain,
        text = stringResource(id = R.string.search_results_map_options_type_terrain),
        isSelected = type == MapType.TERRAIN,
        onButtonClicked = { mapTypeChange(MapType.TERRAIN) }
    )
}

@Composable
private fun createMapLayerOptionsGroup(
    groupTitleResId: Int,
    options: List<MapLayerOption>,
    onClicked: (MapLayerOption) -> Unit,
) {
    // An empty list emits nothing, not even the title, so a group with no options takes no
    // vertical space.
    if (options.isNotEmpty()) {
        Text(
            text = stringResource(groupTitleResId),
            modifier = Modifier.padding(start = 15.dp, top = 5.dp, end = 0.dp, bottom = 10.dp),
            color = darkerGray,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        // Adaptive(100.dp) fits as many columns of at least 100dp as the width allows and shares
        // out the leftover space. For example, 320dp of width minus 30dp of padding leaves 290dp,
        // which gives two columns of 145dp each.
        LazyVerticalGrid(
            cells = GridCells.Adaptive(100.dp),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 15.dp, top = 0.dp, end = 15.dp, bottom = 0.dp),
        ) {
            // Items are keyed by index, so MapLayerOptionItem reads the option from the list
            // itself.
            items(options.size) { index ->
                MapLayerOptionItem(options, onClicked, index)
            }
        }
    }
}

/**
 * The option's isActive flag drives the highlight, and the whole option object is passed back on
 * click.
 */
@Composable
private fun MapLayerOptionItem(options: List<MapLayerOption>, onClicked: (MapLayerOption) -> Unit, index: Int) {
    val option = options[index]
    IconOptionButton(
        iconResId = getMapOptionIcon(option),
        text = stringResource(getMapOptionLabel(option)),
        isSelected = option.isActive,
        onButtonClicked = { onClicked(option) }
    )
}

/**
 * Returns the string resource naming the option's layer.
 */
private fun getMapOptionLabel(option: MapLayerOption): Int {
    // The when has no else branch and checks subtypes with is, so a new MapLayer subtype stops
    // compilation here until it gets a label. getMapOptionIcon has to be extended in step with it.
    return when (option.type) {
        is MapLayer.School -> R.string.search_results_map_options_layer_schools
        is MapLayer.Traffic -> R.string.search_results_map_options_layer_traffic
        is MapLayer.Parcel -> R.string.search_results_map_options_layer_parcel_boundaries
        is MapLayer.FloodZone -> R.string.map_layer_realist_flood_zone
        is MapLayer.SellScore -> R.string.map_layer_realist_sell_score
        is MapLayer.RentScore -> R.string.map_layer_realist_rent_score
        is MapLayer.MortageAge -> R.string.map_layer_realist_mortgage_age
        is MapLayer.MortgageRate -> R.string.map_layer_realist_mortgage_rate
        is MapLayer.OwnerOccupied -> R.string.map_layer_realist_owner_occupied
        is MapLayer.OwnershipTime -> R.string.map_layer_realist_ownership_time
        is MapLayer.HomeEquity -> R.string.map_layer_realist_home_equity
    }
}

/**
 * Internal rather than private so other code in the module can reuse the same icon for a layer.
 */
internal fun getMapOptionIcon(option: MapLayerOption): Int {
    return when (option.type) {
        is MapLayer.School -> R.drawable.ic_schools
        is MapLayer.Traffic -> R.drawable.ic_traffic
        is MapLayer.Parcel -> R.drawable.ic_parcel_boundaries
        is MapLayer.FloodZone -> R.drawable.ic_flood_zone
        is MapLayer.SellScore -> R.drawable.ic_sell_score
        is MapLayer.RentScore -> R.drawable.ic_rent_score
        is MapLayer.MortageAge -> R.drawable.ic_mortgage_age
        is MapLayer.MortgageRate -> R.drawable.ic_mortgage_rate
        is MapLayer.OwnerOccupied -> R.drawable.ic_owner_occupied
        is MapLayer.OwnershipTime -> R.drawable.ic_ownership_time
        is MapLayer.HomeEquity -> R.drawable.ic_home_equity
    }
}

/**
 * Used for section titles and for the labels of unselected buttons.
 */
private val darkerGray = Color(0xFF757575)

@Composable
internal fun IconOptionButton(
    @DrawableRes iconResId: Int,
    iconTintEnabled: Boolean = false,
    text: String,
    isSelected: Boolean,
    onButtonClicked: () -> Unit,
) {
    // A selected button takes the theme's secondary colour for both its border and its label.
    // Unselected buttons keep the 3dp border stroke but draw it transparent.
    val borderColor = if (isSelected) MaterialTheme.colors.secondary else Color.Transparent
    val textColor = if (isSelected) MaterialTheme.colors.secondary else darkerGray
    // A minimum width of 100dp matches both the grid's smallest cell and the fixed label width
    // below, so buttons line up in the grid.
    Column(
        modifier = Modifier.defaultMinSize(minWidth = 100.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is at least 50dp plus 2dp of padding on each side, 54dp in total, which fits
        // inside the button's 63dp minimum. The rounded border is drawn around the whole button.
        IconButton(
            onClick = { onButtonClicked() },
            modifier = Modifier
                .border(
                    border = BorderStroke(width = 3.dp, color = borderColor),
                    shape = RoundedCornerShape(12.dp)
                )
                .defaultMinSize(minHeight = 63.dp, minWidth = 63.dp),
        ) {
            Image(
                imageVector = ImageVector.vectorResource(iconResId),
                contentDescription = "",
                modifier = Modifier
                    .padding(2.dp)
                    .defaultMinSize(minHeight = 50.dp, minWidth = 50.dp),
            )
        }
        Spacer(Modifier.height(5.dp))
        // The fixed 100dp width with centred text keeps labels of neighbouring buttons aligned; a
        // longer label wraps onto more lines instead of widening the column.
        Text(
            text = text,
            modifier = Modifier.width(100.dp),
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}
