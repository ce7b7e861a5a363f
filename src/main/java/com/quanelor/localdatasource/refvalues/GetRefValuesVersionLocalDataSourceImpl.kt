package com.quanelor.localdatasource.refvalues

import com.quanelor.datasource.local.refvalues.GetRefValuesVersionLocalDataSource

/**
 * The app's reference values version; the app reads nothing from it.
 */
class GetRefValuesVersionLocalDataSourceImpl : GetRefValuesVersionLocalDataSource
