/*
 * Lists every RememberLastSearchType constant in declaration order, with the type passed to
 * newInstance checked. Tapping an item hands that type to onSelected and closes the dialog. Cancel
 * closes it without a call. newInstance puts the type in the arguments and sets the callback on
 * the same instance.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.picker

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quanelor.data.search.RememberLastSearchType
import com.alsavia.R

/**
 * Lets the user choose how the map search starts: with a new search, or with the previous one
 * and an offer to start a new one.
 */
class RememberLastSearchPickerDialogFragment : DialogFragment() {

    var onSelected: ((RememberLastSearchType) -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val types = RememberLastSearchType.values()
        // Without the argument this is null, and indexOf returns -1, so no item starts checked.
        val selectedType = arguments?.getSerializable(SELECTED_TYPE) as RememberLastSearchType?
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.settings_preferences_remember_last_search_title)
            .setSingleChoiceItems(types.map { getString(getLabelRes(it)) }.toTypedArray(), types.indexOf(selectedType)) { dialog, which ->
                onSelected?.invoke(types[which])
                // There is no OK button: a tap both reports the choice and closes the dialog.
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel, null)
            .create()
    }

    companion object {
        private const val SELECTED_TYPE = "selected_type"

        fun newInstance(type: RememberLastSearchType, onSelected: (RememberLastSearchType) -> Unit) =
            RememberLastSearchPickerDialogFragment().apply {
                arguments = Bundle().apply { putSerializable(SELECTED_TYPE, type) }
                this.onSelected = onSelected
            }

        /**
         * Because the when is an expression over the enum, it must cover every constant. A new
         * constant will not compile until it gets a label here. It is public, so other screens can
         * show the current setting with the same text.
         */
        fun getLabelRes(type: RememberLastSearchType): Int =
            when (type) {
                RememberLastSearchType.START_WITH_NEW_SEARCH -> R.string.settings_preferences_remember_last_search_new
                RememberLastSearchType.START_WITH_PREVIOUS_SEARCH_AND_ASK_FOR_NEW -> R.string.settings_preferences_remember_last_search_previous
            }
    }
}
