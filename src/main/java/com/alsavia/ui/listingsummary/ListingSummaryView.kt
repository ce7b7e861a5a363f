/*
 * Renders one listing summary as a Material card: a photo with unread and favorite banners drawn
 * over it, then a padded block with status and info banners side by side, prices, the address and
 * the info rows. Two independent flags shape the card: isSelectionMode controls the inset and the
 * corner shape, and isSelected controls the background colour and an AnimatedVisibility layer in
 * the outer Box. The same ListingSummary is handed to several child views, and favoriteInfo goes
 * to both photo banners. A preview builds sample data and renders the selected, selection-mode
 * variant.
 */
package com.alsavia.ui.listingsummary

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import com.quanelor.data.listing.banner.DaysOnMarketBannerConfig
import com.quanelor.data.listing.favorite.FavoriteInfo
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.listing.listingstatus.ListingStatusGroup
import com.quanelor.data.listing.listingstatus.ListingStatusGroupType
import com.alsavia.R
import com.alsavia.ui.listingsummary.banner.UnreadBannerView
import com.alsavia.ui.listingsummary.banner.favorite.FavoriteBannerView
import com.alsavia.ui.listingsummary.banner.listinginfo.ListingInfoBannerView
import com.alsavia.ui.listingsummary.banner.listingstatus.ListingStatusBannerView
import com.alsavia.ui.listingsummary.price.ListingPricesView
import java.math.BigDecimal
import java.util.Date

/**
 * Every visual choice comes from the parameters, so callers change the look by recomposing with
 * new flag values; the experimental-animation opt-in is needed because of the AnimatedVisibility
 * call below, and callers must opt in as well.
 */
@ExperimentalAnimationApi
@Composable
fun ListingSummaryView(
    modifier: Modifier = Modifier,
    listing: ListingSummary,
    favoriteInfo: FavoriteInfo,
    isFavoriteBannerAvailable: Boolean,
    daysOnMarketBannerConfig: DaysOnMarketBannerConfig,
    isSelected: Boolean,
    isSelectionMode: Boolean
) {
    // The outer Box lets the AnimatedVisibility layer overlap the card's top-start area instead of
    // being laid out after it.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        Card(
            modifier = if (isSelectionMode) {
                modifier.padding(10.dp)
            } else {
                modifier
            },
            shape = if (isSelectionMode) {
                RoundedCornerShape(10.dp)
            } else {
                RectangleShape
            },
            backgroundColor = if (isSelected) {
                colorResource(id = R.color.common_list_row_background_selected)
            } else {
                colorResource(id = android.R.color.white)
            },
            elevation = 4.dp
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // A Box stacks its children in order, so the photo is drawn first and both banners
                // land on top of it, pinned to the top-start and bottom-start corners with a 12 dp
                // inset.
                Box {
                    ListingPhotoView(
                        listing = listing
                    )

                    UnreadBannerView(
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(top = 12.dp, start = 12.dp),
                        favoriteInfo = favoriteInfo
                    )
                    // This banner receives the availability flag along with favoriteInfo, so
                    // whether it shows is decided inside that view.
                    FavoriteBannerView(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .padding(bottom = 12.dp, start = 12.dp),
                        favoriteInfo = favoriteInfo,
                        isFavoriteBannerAvailable = isFavoriteBannerAvailable
                    )
                }
                // The padding is asymmetric: 12 dp at the start and bottom, 7 dp at the top and 5
                // dp at the end.
                Column(
                    modifier = Modifier
                        .padding(
                            top = 7.dp,
                            end = 5.dp,
                            bottom = 12.dp,
                            start = 12.dp
                        )
                ) {
                    // The status banner comes first, and its 5 dp end padding separates it from
                    // the info banner that follows in the same row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                    ) {
                        ListingStatusBannerView(
                            modifier = Modifier
                                .padding(end = 5.dp),
                            listing = listing
                        )
                        ListingInfoBannerView(
                            listing = listing,
                            daysOnMarketBannerConfig = daysOnMarketBannerConfig
                        )
                    }
                    ListingPricesView(
                        listing = listing
                    )
                    Spacer(modifier = Modifier.height(3.dp))

                    // isLoading is passed as false here and again for the info rows, so this card
                    // always hands these views loaded content.
                    ListingAddressView(
                        isLoading = false,
                        listing = listing
                    )

                    Spacer(modifier = Modifier.height(3.dp))

                    ListingInfosView(
                        isLoading = false,
                        listingInfos = listing.infos
                    )
                }
            }
        }

        // This layer is visible only while isSelected is true, fading in and out, and it sits 3 dp
        // from the outer Box's top-start corner, inside the card's 10 dp selection-mode inset.
        AnimatedVisibility(
            modifier = Modifier
                .padding(top = 3.dp, start = 3.dp),
            visible = isSelected,
            enter = fadeIn(),
            exit = fadeOut(),
        ) {
        }
    }
}

/**
 * The sample listing has an asking price of 450000 against an original price of 500000, a 1500
 * rental price, four info rows and a days-on-market config of 100. Both flags are set to true, so
 * the rounded, tinted and inset variant renders.
 */
@ExperimentalAnimationApi
@Preview
@Composable
private fun ListingSummaryViewPreview() {
    // The modifier argument is left out, so the default empty Modifier is used and only the
    // selection-mode padding applies.
    ListingSummaryView(
        listing = ListingSummary(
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
            listingStatusGroup = ListingStatusGroup(
                id = "A",
                label = ListingStatusGroupType.ACTIVE,
                color = Color("#0000FF")
            ),
            listingStatus = ListingStatus(
                statusDetails = "Active",
            ),
            listingPrices = listOf(
                ListingPrice.AskingPrice(
                    price = BigDecimal(450000),
                    computedRatio = "more info",
                    originalPrice = BigDecimal(500000)
                ),
                ListingPrice.AskingRentalPrice(
                    rentalPrice = BigDecimal(1500),
                    computedRatio = "more info"
                )
            ),
            listingDates = ListingDates(
                lastTimeSeenAt = Date()
            ),
            infos = listOf(
                ListingInfo(label = "label1", displayValue = "10"),
                ListingInfo(label = "label2", displayValue = "534"),
                ListingInfo(label = "label3", displayValue = "1"),
                ListingInfo(label = "label4", displayValue = "0.5")
            ),
        ),
        favoriteInfo = FavoriteInfo(
            listingId = "listing_id",
            isNote = false,
            statusName = FavoriteStatusType.FAVORITE,
            lastClickedAt = Date(),
            originId = "Origin"
        ),
        isFavoriteBannerAvailable = true,
        daysOnMarketBannerConfig = DaysOnMarketBannerConfig(100),
        isSelected = true,
        isSelectionMode = true
    )
}
