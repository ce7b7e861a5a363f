package com.quanelor.interactor.applicationconfig.impl

import com.quanelor.interactor.applicationconfig.GetCurrentApplicationConfigInteractor
import com.quanelor.interactor.applicationconfig.IsPortalContentClientInteractor
import com.quanelor.utility.SettingsHelperWrapper

/**
 * A portal content client is a user of a free config who is linked to an agent, i.e. who has a
 * public client contact id.
 */
class IsPortalContentClientInteractorImpl(
    private val getCurrentApplicationConfigInteractor: GetCurrentApplicationConfigInteractor,
    private val settingsHelperWrapper: SettingsHelperWrapper
) : IsPortalContentClientInteractor {
    override fun execute(): Boolean =
        getCurrentApplicationConfigInteractor.execute().isFree && !settingsHelperWrapper.publicClientContactId.isNullOrEmpty()
}
