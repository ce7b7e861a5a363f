package com.quanelor.remotedatasource.search.suggestion.emplacement.service

/**
 * The places suggested for a search text, as the JSON object the service
 * sends: data maps each key to its value.
 */
class AutoCompleteEmplacementsEntity(val data: Map<String, Any?>)
