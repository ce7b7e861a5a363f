package com.quanelor.remotedatasource.board.service

/**
 * The boards the service offers, as the JSON object the service
 * sends: data maps each key to its value.
 */
class BoardsEntity(val data: Map<String, Any?>)
