/*
 * Answers whether messages can be exchanged in the current app.
 */
package com.quanelor.interactor.branding

interface IsMessageAvailableInteractor {
    fun execute(): Boolean
}
