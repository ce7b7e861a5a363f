package com.quanelor.remotedatasource.entities.common

/**
 * The "status" object of a service response. code 0 is success; any other code is an error
 * that message describes.
 */
class ResponseStatusRemoteEntity(
    val code: Int = 0,
    val message: String? = null
) {
    val isError: Boolean
        get() = code != SUCCESS_CODE

    companion object {
        private const val SUCCESS_CODE = 0
    }
}
