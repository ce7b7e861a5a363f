/*
 * Gives the stored choice of how the map search should start.
 */
package com.quanelor.interactor.search.lastsearch.config

import com.quanelor.data.search.RememberLastSearchType

interface GetRememberLastMapSearchTypeInteractor {
    fun execute(): RememberLastSearchType
}
