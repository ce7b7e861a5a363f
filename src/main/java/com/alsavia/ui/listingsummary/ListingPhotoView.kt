package com.alsavia.ui.listingsummary

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.alsavia.R
import com.alsavia.ui.common.ImageSize
import com.quanelor.data.listing.ListingSummary

/**
 * The listing's first photo, loaded from its URL, in the whole space it is given, at least 180dp
 * high when the height is free. The placeholder color shows until the photo is loaded, and stays
 * when the listing has none or it cannot be loaded.
 * The photo takes no click of its own, whatever [isClickable] says: a click goes to the row.
 */
@Composable
fun ListingPhotoView(
    isClickable: Boolean = false,
    listing: ListingSummary
) {
    val description = stringResource(R.string.listing_photo_description)
    val url = listing.photos.firstOrNull()?.url
    val photo by produceState<ImageBitmap?>(null, url) {
        value = ImageSize.loadPhoto(url, ImageSize.MEDIUM)?.asImageBitmap()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .defaultMinSize(minHeight = 180.dp)
            .background(colorResource(R.color.listing_photo_placeholder))
            .semantics { contentDescription = description }
    ) {
        photo?.let { Image(bitmap = it, contentDescription = null, modifier = Modifier.matchParentSize(), contentScale = ContentScale.Crop) }
    }
}
