/*
 * Renders one listing as a 110dp-high card row for a list, with a photo area on the left and a
 * column of text details on the right. The photo area stacks the listing photo under an unread
 * banner and a status banner. Two flags set the look: isSelectionMode insets the card and rounds
 * its corners, and isSelected swaps the background colour and drives a fading overlay. The
 * caller's modifier goes to the card, not to the outer box. A preview feeds sample data with both
 * flags on.
 */
package com.alsavia.ui.listingsummary

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.quanelor.data.Color
import com.quanelor.data.address.Address
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.ListingDates
import com.quanelor.data.listing.ListingInfo
import com.quanelor.data.listing.ListingPrice
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.favorite.FavoriteInfo
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.listing.listingstatus.ListingStatusGroup
import com.quanelor.data.listing.listingstatus.ListingStatusGroupType
import com.alsavia.R
import com.alsavia.ui.listingsummary.banner.UnreadBannerView
import com.alsavia.ui.listingsummary.banner.listingstatus.ListingStatusBannerView
import com.alsavia.ui.listingsummary.price.ListingPricesView

import java.util.Date


/**
 * Composable for listing summary in a list
 *
 * @param modifier the modifier for this composable
 * @param listing the listing to display
 * @param favoriteInfo the favorite info used by the unread banner
 * @param isSelected indicates if the listing is selected
 * @param isSelectionMode indicates if the selection mode is active
 */
@ExperimentalAnimationApi
@Composable
fun SmallListingSummaryView(
    modifier: Modifier = Modifier,
    listing: ListingSummary,
    favoriteInfo: FavoriteInfo,
    isSelected: Boolean,
    isSelectionMode: Boolean
) {
    // The outer Box exists so the selection overlay below can be stacked over the card; the
    // caller's modifier is deliberately kept for the card.
    Box(modifier = Modifier) {
        // Starts from the caller's modifier, so caller-supplied size or click modifiers come
        // before the padding and height added below.
        var mod = modifier
        // Both branches fix the height at 110dp to match the photo box; only selection mode adds
        // the 10dp side inset and rounded corners.
        val shape = if (isSelectionMode) {
            mod = mod.padding(start = 10.dp, end = 10.dp)
                .height(110.dp)
            RoundedCornerShape(10.dp)
        } else {
            mod = mod.height(110.dp)
            RectangleShape
        }
        // The selected colour comes from an app resource, while the unselected state always falls
        // back to the platform's plain white.
        val backgroundColor = if (isSelected) {
            colorResource(R.color.common_list_row_background_selected)
        } else {
            colorResource(android.R.color.white)
        }
        // The card carries the computed modifier, shape and colour, and its 4dp elevation draws
        // the shadow on either shape.
        Card(
            modifier = mod,
            shape = shape,
            backgroundColor = backgroundColor,
            elevation = 4.dp
        ) {
            Row(
                modifier = Modifier
            ) {
                // 125 by 110dp pins the photo area to the full card height, so the banners keep
                // fixed positions whatever the text column holds.
                Box(
                    Modifier
                        .size(width = 125.dp, height = 110.dp)
                ) {
                    // Drawn first, so the two banners that follow paint on top of the photo.
                    ListingPhotoView(
                        isClickable = true,
                        listing = listing
                    )
                    // With no alignment given, this banner sits at the Box's default top-start
                    // corner, inset by 3dp and 5dp.
                    UnreadBannerView(
                        true,
                        modifier = Modifier
                            .padding(start = 3.dp, top = 5.dp),
                        favoriteInfo = favoriteInfo
                    )
                    // Anchored to the bottom-left corner with 3dp sides, so a wide status label is
                    // held 3dp from both photo edges.
                    ListingStatusBannerView(
                        true,
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(start = 3.dp, end = 3.dp, bottom = 5.dp),
                        listing = listing
                    )
                }
                // Keeps a 5dp gap between the photo and the text column.
                Spacer(modifier = Modifier.width(5.dp))
                // The column fills the card height, and SpaceEvenly spreads the four rows over the
                // 102dp left after the 4dp top and bottom padding.
                Column(
                    modifier = Modifier
                        .fillMaxHeight()
                        .padding(top = 4.dp, bottom = 4.dp),
                    verticalArrangement = Arrangement.SpaceEvenly,
                    horizontalAlignment = Alignment.Start
                ) {
                    ListingTypeView(
                        listing = listing
                    )
                    ListingPricesView(
                        listing = listing
                    )
                    ListingAddressView(
                        true,
                        listing = listing
                    )
                    // Only the listing's infos list is passed here, not the whole listing.
                    ListingInfosView(
                        true,
                        listing.infos
                    )
                }
            }
        }
        // Fades in when isSelected becomes true and fades out when it turns false; its 3dp offset
        // places it over the top-left of the card.
        AnimatedVisibility(
            isSelected,
            Modifier.padding(start = 3.dp, top = 3.dp),
            enter = fadeIn(),
            exit = fadeOut()
        ) {
        }
    }
}

/**
 * The preview turns on both flags, so it shows the inset, rounded and highlighted variant.
 */
@ExperimentalAnimationApi
@Preview(showBackground = true)
@Composable
private fun SmallListingSummaryViewPreview() {
    // Uses the default modifier and builds the listing with an asking price, a rental price and
    // four info rows, which exercises the full text column.
    SmallListingSummaryView(
        listing = ListingSummary(
            listingStatusGroup = ListingStatusGroup(
                "A", ListingStatusGroupType.ACTIVE, null, Color("#0000FF")
            ),
            listingStatus = ListingStatus(statusDetails = "Active"),
            listingPrices = listOf(
                ListingPrice.AskingPrice(450000.toBigDecimal(), "more info", 500000.toBigDecimal()),
                ListingPrice.AskingRentalPrice(1500.toBigDecimal(), "more info")
            ),
            listingDates = ListingDates(lastTimeSeenAt = Date()),
            address = Address(
                streetNumber = "123",
                streetName = "3rd avenue",
                unitNumber = "4",
                city = "Montreal",
                region = "Downtown",
                province = "Quebec",
                country = "Canada",
                zipCode = "J2H1A3",
                false
            ),
            infos = listOf(
                ListingInfo(
                    label = "label1",
                    displayValue = "10"
                ),
                ListingInfo(
                    label = "label2",
                    displayValue = "534"
                ),
                ListingInfo(
                    label = "label3",
                    displayValue = "1"
                ),
                ListingInfo(
                    label = "label4",
                    displayValue = "0.5"
                )
            )
        ),
        favoriteInfo = FavoriteInfo(
            "listing_id",
            false,
            FavoriteStatusType.FAVORITE,
            lastClickedAt = Date(), originId = "Origin"
        ),
        isSelected = true,
        isSelectionMode = true
    )
}
