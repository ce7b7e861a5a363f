package com.quanelor.interactor.urlinteractor

/**
 * The base URL of the listings service, ending with "/".
 */
interface GetServiceUrlInteractor {
    fun execute(): String
}
