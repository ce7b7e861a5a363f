package com.quanelor.exception.service

import java.io.IOException

/**
 * An error status the service answered with. It is an IOException so a failing call carries it
 * to the caller.
 */
class ServiceException(val code: Int, message: String?) : IOException(message)
