package com.quanelor.exception.realist

/**
 * Thrown when the service has no parcel at the tapped point.
 */
class ParcelNotAvailableException(message: String? = null) : Exception(message)
