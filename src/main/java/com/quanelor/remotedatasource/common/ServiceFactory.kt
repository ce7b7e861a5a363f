package com.quanelor.remotedatasource.common

import com.quanelor.remotedatasource.search.map.school.service.SchoolService

/**
 * Creates the Retrofit services of the listings service, and the school service.
 */
interface ServiceFactory {

    fun <T> create(service: Class<T>): T

    fun createSchoolService(): SchoolService
}
