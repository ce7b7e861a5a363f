/*
 * Takes the language code from the settings wrapper, else the device default.
 */
package com.quanelor.interactor.language.impl

import com.quanelor.data.language.Language
import com.quanelor.interactor.language.GetCurrentLanguageInteractor
import com.quanelor.utility.SettingsHelperWrapper
import java.util.Locale

/**
 * The language chosen in the app's settings, else the device's.
 */
class GetCurrentLanguageInteractorImpl(
    private val settingsHelperWrapper: SettingsHelperWrapper
) : GetCurrentLanguageInteractor {
    /**
     * A null setting and an empty one both fall through to Locale.getDefault().language, e.g. "fr"
     * on a French device; the setting is asked for on each call, not kept.
     */
    override fun execute(): Language =
        Language(settingsHelperWrapper.language.takeUnless { it.isNullOrEmpty() } ?: Locale.getDefault().language)
}
