/*
 * Answers whether the map's drawing option may be offered to the user.
 */
package com.quanelor.interactor.remoteconfig

interface IsMapOptionsDrawingAllowedInteractor {
    fun execute(): Boolean
}
