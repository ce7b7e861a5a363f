package com.quanelor.interactor.refvalues.applabel.impl

import com.quanelor.data.LabelKey
import com.quanelor.data.refvalues.applabel.AppLabel
import com.quanelor.interactor.refvalues.applabel.GetAppLabelInteractor

/**
 * This build loads no app labels from the service: every label is empty, so the app shows its
 * own text.
 */
class GetAppLabelInteractorImpl : GetAppLabelInteractor {
    override fun execute(labelKey: LabelKey): AppLabel = AppLabel(labelKey, "")
}
