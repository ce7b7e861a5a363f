package com.quanelor.remotedatasource.branding.preset.service

/**
 * The branding presets, as the JSON object the service
 * sends: data maps each key to its value.
 */
class GetBrandingPresetsResponse(val data: Map<String, Any?>)
