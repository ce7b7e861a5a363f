package com.quanelor.remotedatasource.search.map.school.service

import com.quanelor.data.search.School
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The schools service. viewport is the "swLatxswLng,neLatxneLng" string of
 * RemoteServiceUtil.getViewPort.
 */
interface SchoolService {

    @GET("search")
    suspend fun getSchools(@Query("viewport") viewport: String): List<School>
}
