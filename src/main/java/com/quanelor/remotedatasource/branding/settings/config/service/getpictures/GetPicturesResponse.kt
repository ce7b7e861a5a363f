package com.quanelor.remotedatasource.branding.settings.config.service.getpictures

/**
 * The branding pictures, as the JSON object the service
 * sends: data maps each key to its value.
 */
class GetPicturesResponse(val data: Map<String, Any?>)
