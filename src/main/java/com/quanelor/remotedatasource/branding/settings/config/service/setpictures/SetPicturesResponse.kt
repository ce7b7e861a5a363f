package com.quanelor.remotedatasource.branding.settings.config.service.setpictures

/**
 * The answer to saving the branding pictures, as the JSON object the service
 * sends: data maps each key to its value.
 */
class SetPicturesResponse(val data: Map<String, Any?>)
