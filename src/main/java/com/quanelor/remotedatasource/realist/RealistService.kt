package com.quanelor.remotedatasource.realist

import com.quanelor.data.search.LatLng
import com.quanelor.data.searchresult.map.realist.ParcelInfo
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Realist layers of the listings service: the session the map tiles are asked with, and the
 * parcel at a point (an empty outline when there is none).
 */
interface RealistService {

    @POST("getRealistSession")
    suspend fun getRealistSession(@Body request: GetRealistSessionRequest): RealistSession

    @POST("getParcelInfo")
    suspend fun getParcelInfo(@Body request: GetParcelInfoRequest): ParcelRemoteEntity
}

class GetRealistSessionRequest(val getRealistSession: Parameters = Parameters()) {
    class Parameters
}

/** tileUrl is the address the layers' query strings are appended to. */
class RealistSession(val sessionToken: String, val tileUrl: String)

class GetParcelInfoRequest(val getParcelInfo: Parameters) {
    class Parameters(val latitude: Double, val longitude: Double, val zoom: Int)
}

class ParcelRemoteEntity(val polygon: List<LatLng>, val units: List<ParcelInfo>)
