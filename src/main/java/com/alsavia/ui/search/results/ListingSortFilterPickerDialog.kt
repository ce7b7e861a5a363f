/*
 * Shows two NumberPicker wheels, one for the sort field and one for its direction, and hands the
 * chosen pair to a callback when OK is pressed. newInstance stores the search mode, the current
 * selection and an optional favorite status in the arguments. onCreateDialog reads them, loads the
 * field labels, fills the first wheel, then selects the incoming field and direction or falls back
 * to defaults. Each time the user scrolls the field wheel, the direction wheel is refilled for
 * that field with a default direction. On OK, both wheel positions are mapped back through the
 * label lists into a ListingSortFilter for the callback given to setOnSelectionConfirmed.
 */
package com.alsavia.ui.search.results

import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.widget.NumberPicker

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.search.SearchMode
import com.quanelor.data.sortfilter.ListingSortFilter
import com.quanelor.data.sortfilter.ListingSortFilterDirection
import com.quanelor.data.sortfilter.ListingSortFilterDirectionLabel
import com.quanelor.data.sortfilter.ListingSortFilterLabel
import com.quanelor.data.sortfilter.ListingSortFilterType
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterDirectionLabelsInteractor
import com.quanelor.interactor.sortfilter.GetAllListingSortFilterLabelsInteractor
import com.alsavia.R
import com.alsavia.databinding.SearchResultsSortFilterPickerDialogBinding
import com.alsavia.ui.common.color.BrandingColorProvider
import com.alsavia.ui.utils.UIUtil

import org.koin.android.ext.android.getKoin
import org.koin.android.ext.android.inject

class ListingSortFilterPickerDialog : DialogFragment() {

    companion object {
        private const val SEARCH_MODE = "search_mode"
        private const val SELECTED_SORT_FILTER = "selected_sort_filter"
        private const val FAVORITE_STATUS_TYPE = "favorite_status_type"

        @JvmStatic
        fun newInstance(searchMode: SearchMode, selectedSortFilter: ListingSortFilter?, favoriteStatusType: FavoriteStatusType?): ListingSortFilterPickerDialog {
            return ListingSortFilterPickerDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(SELECTED_SORT_FILTER, selectedSortFilter)
                    putSerializable(SEARCH_MODE, searchMode)
                    // The key is written only for a non-null status, so initSortFilters can use
                    // containsKey to choose between the two execute overloads.
                    if (favoriteStatusType != null) putSerializable(
                        FAVORITE_STATUS_TYPE,
                        favoriteStatusType
                    )
                }
            }
        }
    }

    private lateinit var binding: SearchResultsSortFilterPickerDialogBinding
    /**
     * Position i on the field wheel always stands for sortFilters[i], so the order of this list
     * defines the wheel's indexes.
     */
    private lateinit var sortFilters: List<ListingSortFilterLabel>
    private lateinit var onConfirmSelection: (ListingSortFilter) -> Unit
    /**
     * Read from the arguments on every access; newInstance always stores it, and the non-null cast
     * relies on that.
     */
    val searchMode get() = arguments?.getSerializable(SEARCH_MODE) as SearchMode

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        binding = SearchResultsSortFilterPickerDialogBinding.inflate(layoutInflater)

        // Order matters: the labels must be loaded before the wheel is sized, and the wheel must
        // be sized before initSelection sets or reads its value.
        initSortFilters()
        initSortFilterPicker()
        initSelection(arguments?.getSerializable(SELECTED_SORT_FILTER) as ListingSortFilter?)

        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.listings_sort_dialog_title)
            .setView(binding.root)
            .setPositiveButton(R.string.common_ok) { dialog: DialogInterface, _: Int ->
                val selection = getSelection()
                // setOnSelectionConfirmed must have been called before OK is pressed, or reading
                // this lateinit property throws. The caller sets it again on a restored picker.
                onConfirmSelection(selection)
                dialog.dismiss()
            }
            .setNegativeButton(R.string.common_cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }
            .create()
    }

    private fun initSortFilters() {
        val getAllListingSortFilterLabels by inject<GetAllListingSortFilterLabelsInteractor>()

        // Passing the favorite status narrows the labels for that status; without it only the
        // search mode is used.
        sortFilters = if (arguments?.containsKey(FAVORITE_STATUS_TYPE) == true) {
            val favoriteStatusType = arguments?.getSerializable(FAVORITE_STATUS_TYPE) as FavoriteStatusType
            getAllListingSortFilterLabels.execute(searchMode, favoriteStatusType)
        } else {
            getAllListingSortFilterLabels.execute(searchMode)
        }
    }

    fun setOnSelectionConfirmed(callback: (ListingSortFilter) -> Unit) {
        onConfirmSelection = callback
    }

    private fun initSortFilterPicker() {
        // With no labels the field wheel is left unconfigured and no change listener is attached.
        if (sortFilters.isNotEmpty()) {
            val filtersLabels = sortFilters.map { it.label }.toTypedArray()

            binding.sortFilterPicker.apply {
                minValue = 0
                // The range follows the labels, e.g. four labels give positions 0 to 3.
                maxValue = filtersLabels.size - 1
                displayedValues = filtersLabels
                wrapSelectorWheel = false
                // Keeps the wheel out of its parent's state saving while still letting it save its
                // own state.
                setSaveFromParentEnabled(false)
                isSaveEnabled = true
                // Blocks focus to the wheel's inner views, so the value changes by scrolling and
                // not by typing.
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                setOnValueChangedListener(sortFilterPickerOnValueChangedListener)
            }
            val brandingColorProvider by inject<BrandingColorProvider>()
            UIUtil.setDividerColor(binding.sortFilterPicker, brandingColorProvider.accentColor)
        }
    }

    /**
     * NumberPicker reports only changes made by the user, not values set in code, so the direction
     * wheel is rebuilt here for user scrolls only.
     */
    private val sortFilterPickerOnValueChangedListener =
        NumberPicker.OnValueChangeListener { _, _, newValue: Int ->
            initSortFilterDirectionPicker(sortFilters[newValue].listingSortFilterType)
        }

    private fun initSelection(pListingSortFilter: ListingSortFilter?) {
        if (pListingSortFilter != null) {
            val sortFilterType = pListingSortFilter.sortFilterType
            // Setting the value in code does not fire the change listener, so the next line
            // rebuilds the direction wheel explicitly.
            initSortFilterSelection(pListingSortFilter.sortFilterType)
            initSortFilterDirectionPicker(sortFilterType)
            // Replaces the default direction picked by the previous call with the incoming one,
            // when that direction exists for this field.
            initSortFilterDirectionSelection(pListingSortFilter)
        } else {
            // With no incoming selection the field wheel keeps its current position, which is 0 on
            // a newly filled wheel.
            initSortFilterDirectionPicker(sortFilters[binding.sortFilterPicker.value].listingSortFilterType)
        }
    }

    private fun initSortFilterSelection(pListingSortFilterType: ListingSortFilterType) {
        // An unknown field type leaves the wheel where it is, with no error.
        sortFilters.firstOrNull { it.listingSortFilterType == pListingSortFilterType }?.also {
            binding.sortFilterPicker.value = sortFilters.indexOf(it)
        }
    }

    private fun initSortFilterDirectionSelection(pListingSortFilter: ListingSortFilter) {
        val sortFilterDirections = getSortFilterDirections(pListingSortFilter.sortFilterType)

        // Same rule as for fields: if the direction is not offered for this type, the previous
        // position stays.
        sortFilterDirections.firstOrNull { it.listingSortFilterDirection == pListingSortFilter.direction }?.also {
            binding.sortFilterDirectionPicker.value = sortFilterDirections.indexOf(it)
        }
    }

    private fun initSortFilterDirectionPicker(pListingSortFilterType: ListingSortFilterType) {
        val sortFilterDirections = getSortFilterDirections(pListingSortFilterType)
        val sortFilterDirectionLabels = sortFilterDirections.map { it.label }.toTypedArray()

        with (binding.sortFilterDirectionPicker) {
            minValue = 0
            // The range is reset on every rebuild, because different field types can offer
            // different numbers of directions.
            maxValue = sortFilterDirectionLabels.size - 1
            displayedValues = sortFilterDirectionLabels
            wrapSelectorWheel = false
            setSaveFromParentEnabled(false)
            isSaveEnabled = true
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        }
        val brandingColorProvider by inject<BrandingColorProvider>()
        UIUtil.setDividerColor(binding.sortFilterDirectionPicker, brandingColorProvider.accentColor)

        // For a date field with directions [Ascending, Descending] the default is position 1; for
        // other fields it is position 0.
        val defaultSortFilterDirection = getDefaultSortFilterDirection(pListingSortFilterType, sortFilterDirections)
        initSortFilterDirectionSelection(
            ListingSortFilter(
                sortFilterType = pListingSortFilterType,
                direction = defaultSortFilterDirection.listingSortFilterDirection,
            )
        )
    }

    /**
     * A new list is fetched on every call. getSelection maps the wheel position through a fresh
     * list, so this must return the same order each time for a given type.
     */
    private fun getSortFilterDirections(listingSortFilterType: ListingSortFilterType): List<ListingSortFilterDirectionLabel> {
        return getKoin().get<GetAllListingSortFilterDirectionLabelsInteractor>().execute(listingSortFilterType)
    }

    private fun getDefaultSortFilterDirection(
        listingSortFilterType: ListingSortFilterType,
        sortFilterDirections: List<ListingSortFilterDirectionLabel>,
    ): ListingSortFilterDirectionLabel {
        return if (isSortFilterByDate(listingSortFilterType)) {
            // Date fields prefer Descending and fall back to the first direction when none is
            // offered.
            sortFilterDirections.firstOrNull { it.listingSortFilterDirection is ListingSortFilterDirection.Descending }
                ?: sortFilterDirections[0]
        } else {
            sortFilterDirections[0]
        }
    }

    private fun isSortFilterByDate(listingSortFilterType: ListingSortFilterType): Boolean {
        // The three date-based field types are the ones that default to a descending direction.
        return listingSortFilterType is ListingSortFilterType.StatusChangeDate
                || listingSortFilterType is ListingSortFilterType.ListingDate
                || listingSortFilterType is ListingSortFilterType.FavoriteDate
    }

    private fun getSelection(): ListingSortFilter {
        // Both wheel positions are plain indexes and turn into values only through the same label
        // lists that filled the wheels.
        val sortFilterType = sortFilters[binding.sortFilterPicker.value].listingSortFilterType
        val sortFilterDirections = getSortFilterDirections(sortFilterType)
        val sortFilterDirection = sortFilterDirections[binding.sortFilterDirectionPicker.value].listingSortFilterDirection

        return ListingSortFilter(
            sortFilterType = sortFilterType,
            direction = sortFilterDirection,
        )
    }
}
