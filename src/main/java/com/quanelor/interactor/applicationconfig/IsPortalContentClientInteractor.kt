/*
 * Answers true for a free-config user with a public client contact id.
 */
package com.quanelor.interactor.applicationconfig

interface IsPortalContentClientInteractor {
    fun execute(): Boolean
}
