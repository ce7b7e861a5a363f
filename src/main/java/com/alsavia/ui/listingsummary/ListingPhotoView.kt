package com.alsavia.ui.listingsummary

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.alsavia.R
import com.quanelor.data.listing.ListingSummary

/**
 * The listing's photo in a summary: the whole space it is given, at least 180dp high when the
 * height is free. No photo is fetched in this build, so the photo placeholder color stands for it.
 * The photo takes no click of its own, whatever [isClickable] says: a click goes to the row.
 */
@Composable
fun ListingPhotoView(
    isClickable: Boolean = false,
    listing: ListingSummary
) {
    val description = stringResource(R.string.listing_photo_description)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .defaultMinSize(minHeight = 180.dp)
            .background(colorResource(R.color.listing_photo_placeholder))
            .semantics { contentDescription = description }
    )
}
