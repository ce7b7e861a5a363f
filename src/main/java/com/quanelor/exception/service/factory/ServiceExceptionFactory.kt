/*
 * Creates ServiceException instances from a status code and an optional message.
 */
package com.quanelor.exception.service.factory

import com.quanelor.exception.service.ServiceException

class ServiceExceptionFactory {

    fun create(code: Int, message: String?): ServiceException = ServiceException(code, message)
}
