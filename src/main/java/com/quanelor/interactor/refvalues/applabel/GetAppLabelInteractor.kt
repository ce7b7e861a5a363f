/*
 * Looks up the service-provided text for a label key, as an AppLabel.
 */
package com.quanelor.interactor.refvalues.applabel

import com.quanelor.data.LabelKey
import com.quanelor.data.refvalues.applabel.AppLabel

interface GetAppLabelInteractor {
    fun execute(labelKey: LabelKey): AppLabel
}
