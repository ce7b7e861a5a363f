package com.quanelor.remotedatasource.search

/**
 * Body of a search: the service request sits under its own key, where BaseRequestInfoInterceptor
 * adds the caller, device and customer info.
 *
 * viewport and polygon are the map's "latxlng" strings; criteria are the search filters and
 * extras the other parameters of the mode (for example the compared listing ids).
 */
class SearchListingsRequest(val searchListings: Parameters) {

    class Parameters(
        val searchMode: String,
        val criteria: Map<String, Any>,
        val extras: Map<String, Any>,
        val viewport: String?,
        val polygon: String?,
        val sortFilter: SortFilter
    )

    class SortFilter(val type: String, val direction: String)
}
