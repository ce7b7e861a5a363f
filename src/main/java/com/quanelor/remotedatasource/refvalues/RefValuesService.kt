package com.quanelor.remotedatasource.refvalues

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The reference values of the listings service: the labels of the sort types (each with its direction
 * labels), the cities, the areas (keyed "city||area") and the app's texts (keyed by LabelKey name), in a language.
 */
interface RefValuesService {

    @POST("getRefValues")
    suspend fun getRefValues(@Body request: GetRefValuesRequest): RefValuesRemoteEntity
}

class GetRefValuesRequest(val getRefValues: Parameters) {
    class Parameters(val language: String)
}

class RefValuesRemoteEntity(val sortFilters: List<SortFilter>, val cities: List<Label>, val areas: List<Label>, val appLabels: List<Label>) {
    class SortFilter(val key: String, val label: String, val directions: List<Label>)
    class Label(val key: String, val label: String)
}
