package com.quanelor.interactor.refvalues.applabel.impl

import com.quanelor.data.LabelKey
import com.quanelor.data.refvalues.applabel.AppLabel
import com.quanelor.interactor.refvalues.applabel.GetAppLabelInteractor
import com.quanelor.utility.CacheHelperWrapper

/**
 * The app label the listings service gave for the key, from the cache; empty when it gave none, so
 * the app shows its own text.
 */
class GetAppLabelInteractorImpl(private val cacheHelperWrapper: CacheHelperWrapper) : GetAppLabelInteractor {
    override fun execute(labelKey: LabelKey): AppLabel = AppLabel(labelKey, cacheHelperWrapper.getAppLabel(labelKey))
}
