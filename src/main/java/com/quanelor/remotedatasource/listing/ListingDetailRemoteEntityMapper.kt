/*
 * Maps a listing detail from the service into the app's ListingDetail. Modules become module
 * configs, and the summary goes through the search results mapper so it matches a search row. The
 * sources come from the first sources module. An absent listing or modules list falls back instead
 * of failing.
 */
package com.quanelor.remotedatasource.listing

import com.quanelor.data.listing.ListingDetail
import com.quanelor.data.listing.ListingSummary
import com.quanelor.data.listing.SourceInfo
import com.quanelor.data.listing.module.ListingModuleConfig
import com.quanelor.remotedatasource.search.ListingSummaryRemoteEntity
import com.quanelor.remotedatasource.search.SearchListingsResponse
import com.quanelor.remotedatasource.search.SearchListingsResponseMapper

class ListingDetailRemoteEntityMapper {

    /**
     * Modules of a type the app has no screen for are left out. The detail's summary is the one
     * sent with it, else [fallbackSummary].
     */
    fun toListingDetail(entity: ListingDetailRemoteEntity, fallbackSummary: ListingSummary): ListingDetail {
        // orEmpty makes an absent modules list empty; mapNotNull drops unknown types and keeps the
        // service's order.
        val modules = entity.modules.orEmpty().mapNotNull { toModuleConfig(it) }
        // Falls back when listing is absent or maps to null.
        val summary = entity.listing?.let { toListingSummary(it) } ?: fallbackSummary
        // Only the first sources module feeds sources. With two, the second still appears in
        // modules but its sourceInfo is unused. With none, sources is a default SourceInfo.
        return ListingDetail(
            summary = summary,
            modules = modules,
            sources = modules.filterIsInstance<ListingModuleConfig.SourcesConfig>().firstOrNull()?.sourceInfo ?: SourceInfo(),
            version = entity.version
        )
    }

    /**
     * Type matching is exact: "sources" is the only known type, so "Sources" or "" gives null.
     */
    private fun toModuleConfig(entity: ListingModuleRemoteEntity): ListingModuleConfig? =
        when (entity.type) {
            // Absent data reads as an empty map.
            MODULE_TYPE_SOURCES -> ListingModuleConfig.SourcesConfig(
                title = entity.title,
                analyticsKey = entity.analyticsKey,
                sourceInfo = SourceInfoRemoteEntityMapper().toSourceInfo(entity.data.orEmpty())
            )
            else -> null
        }

    // A summary is mapped as in the search results.
    private fun toListingSummary(entity: ListingSummaryRemoteEntity): ListingSummary? =
        SearchListingsResponseMapper().toListingSearchResults(SearchListingsResponse(listings = listOf(entity))).listings.firstOrNull()

    companion object {
        private const val MODULE_TYPE_SOURCES = "sources"
    }
}
