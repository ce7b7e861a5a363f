/*
 * Answers whether the app is active; the implementation here always answers true.
 */
package com.quanelor.interactor.applicationconfig

interface IsApplicationActiveInteractor {
    fun execute(): Boolean
}
