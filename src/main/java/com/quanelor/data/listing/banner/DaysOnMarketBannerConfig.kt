package com.quanelor.data.listing.banner

/**
 * @param daysThreshold the number of days on market the banner is measured against
 */
data class DaysOnMarketBannerConfig(val daysThreshold: Int)
