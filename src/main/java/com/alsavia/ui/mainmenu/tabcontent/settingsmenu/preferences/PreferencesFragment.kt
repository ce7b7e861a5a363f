/*
 * Shows the preferences screen, binding a view model to its layout and opening pickers whose
 * choices are written back into that view model. Row clicks open a remember-last-search dialog,
 * open a sort/filter dialog for one default filter, or navigate to a status picker whose result
 * comes back through this back stack entry's saved state. Dialogs are found by their class simple
 * name tag, so the same tag must be used when showing them and when reattaching their callbacks
 * after recreation. The down payment field reaches the view model only in onPause, and the scroll
 * offset survives recreation through the instance bundle.
 */
package com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.quanelor.data.listing.FavoriteStatusType
import com.quanelor.data.listing.listingstatus.ListingStatus
import com.quanelor.data.listing.listingstatus.toKeys
import com.quanelor.data.sortfilter.DefaultListingSortFilter
import com.alsavia.R
import com.alsavia.databinding.SettingsPreferencesFragBinding
import com.alsavia.firebase.analytics.ScreenNameUtil
import com.alsavia.ui.common.BaseNavigationFragment
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.picker.RememberLastSearchPickerDialogFragment
import com.alsavia.ui.search.results.ListingSortFilterPickerDialog
import com.alsavia.ui.utils.UIUtil
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.math.BigDecimal

/**
 * Preference screen to manage app UI client preferences
 */
class PreferencesFragment : BaseNavigationFragment() {

  private val viewModel by viewModel<PreferencesViewModel>()
  private lateinit var binding: SettingsPreferencesFragBinding

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {

    binding = SettingsPreferencesFragBinding.inflate(inflater, container, false)
    binding.lifecycleOwner = this
    binding.viewModel = viewModel

    binding.saveMapSearchCriteriaLayout.setOnClickListener {
      showRememberLastMapSearchPicker()
    }

    // Each row of the adapter hands its own DefaultListingSortFilter to the picker, so the dialog
    // opens on that filter's search mode and current selection.
    binding.defaultSortFiltersRecyclerView.adapter = DefaultSortFilterAdapter { defaultFilter ->
      showSortFilterPicker(defaultFilter)
    }

    binding.myListingDefaultStatusLayout.setOnClickListener {
      // With no value yet, the picker opens with nothing selected.
      val listingStatuses = viewModel.myListingDefaultStatuses.value ?: emptyList()
      showMyListingStatusPicker(listingStatuses)
    }

    binding.teamListingsEnabledLayout.setOnClickListener {
      viewModel.toggleTeamListingEnabled()
    }

    // The observer below sets isChecked from code, which fires this listener too; the equality
    // check keeps that echo from toggling the value back.
    binding.useOldListingListFeedbackSwitch.setOnCheckedChangeListener { _, isOn ->
      if (isOn == viewModel.useSmallListingList.value) return@setOnCheckedChangeListener // Don't change to the same state.

      viewModel.toggleUseOldListingListFeedbackSwitch()
    }

    // Pickers restored with this screen confirm to it, as the ones that it shows do.
    (childFragmentManager.findFragmentByTag(ListingSortFilterPickerDialog::class.simpleName) as? ListingSortFilterPickerDialog)?.apply {
      // searchMode is read from the restored dialog itself, since the row's filter is not at hand
      // after recreation.
      setOnSelectionConfirmed { selection -> viewModel.updateDefaultFilter(DefaultListingSortFilter(searchMode = searchMode, sortFilter = selection)) }
    }
    (childFragmentManager.findFragmentByTag(RememberLastSearchPickerDialogFragment::class.simpleName) as? RememberLastSearchPickerDialogFragment)?.onSelected =
      { searchType -> viewModel.updateRememberLastMapSearchType(searchType) }

    viewModel.initialize()
    observeUseSmallListingListUI()
    observeDefaultDownPayment()

    observeListingStatusPickerSelection()

    return binding.root
  }

  private fun observeUseSmallListingListUI() {
    viewModel.useSmallListingList.observe(viewLifecycleOwner) { smallListEnabled ->
      binding.useOldListingListFeedbackSwitch.isChecked = smallListEnabled
    }
  }

  private fun observeDefaultDownPayment() {
    // The number goes through its string form into BigDecimal, so 20.0 becomes BigDecimal("20.0")
    // with the scale that string gives.
    viewModel.defaultDownPayment.observe(viewLifecycleOwner) { downPayment ->
      binding.defaultDownPaymentPercentEditText.value = BigDecimal("$downPayment")
    }
  }

  private fun observeListingStatusPickerSelection() {
    // The status picker sets "selected_statuses" on this entry's saved state before popping back,
    // and that value is then passed to the view model.
    findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<List<ListingStatus>>("selected_statuses")
      ?.observe(viewLifecycleOwner) { selection ->
        viewModel.updateMyListingDefaultStatuses(selection)
      }
  }

  override fun onResume() {
    super.onResume()
    UIUtil.setActionBarTitle(activity, getString(R.string.settings_preferences_title))
    UIUtil.getBaseAppCompatActivity(activity)
      ?.setCurrentScreenName(ScreenNameUtil.TrackedScreen.GENERAL_SETTINGS.screenName)
  }

  override fun onPause() {
    super.onPause()
    // The field has no change listener, so this is the only point where an edited down payment is
    // saved.
    viewModel.updateDefaultDownPayment(binding.defaultDownPaymentPercentEditText.value.toDouble())
  }

  // Remember the scroll state.
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt(SCROLL_POSITION_SAVED_INSTANCE_KEY, binding.contentScrollView.scrollY)
  }

  // Restore the remembered scroll state.
  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // Without saved state the view starts at the top, offset 0.
    binding.contentScrollView.scrollY = savedInstanceState?.getInt(SCROLL_POSITION_SAVED_INSTANCE_KEY)
      ?: 0
  }

  private fun showRememberLastMapSearchPicker() {
    // If the current type has not been loaded, the click opens nothing.
    viewModel.rememberLastMapSearchType.value?.let { type ->
      RememberLastSearchPickerDialogFragment.newInstance(type) { searchType ->
        viewModel.updateRememberLastMapSearchType(searchType)
      }.show(
        childFragmentManager,
        RememberLastSearchPickerDialogFragment::class.simpleName
      )
    }
  }

  private fun showMyListingStatusPicker(initialSelections: List<ListingStatus>) {
    // Statuses travel to the picker as an array of their keys, since the navigation argument is an
    // array.
    val action =
      PreferencesFragmentDirections.actionPreferencesFragmentToListingStatusPickerContainerFragment(
        initialSelections.toKeys().toTypedArray()
      )
    findNavController().navigate(action)
  }

  private fun showSortFilterPicker(defaultListingSortFilter: DefaultListingSortFilter) {
    ListingSortFilterPickerDialog.newInstance(
      searchMode = defaultListingSortFilter.searchMode,
      selectedSortFilter = defaultListingSortFilter.sortFilter,
      favoriteStatusType = FavoriteStatusType.SUGGESTED
    ).apply {
      // The confirmed filter keeps the row's search mode and replaces only its sort/filter part.
      setOnSelectionConfirmed { selection ->
        viewModel.updateDefaultFilter(
          defaultFilter = DefaultListingSortFilter(
            searchMode = defaultListingSortFilter.searchMode,
            sortFilter = selection
          )
        )
      }
    }.show(
      childFragmentManager,
      ListingSortFilterPickerDialog::class.simpleName
    )
  }

  companion object {
    /**
     * Bundle key that pairs the save and restore of the scroll offset above.
     */
    private const val SCROLL_POSITION_SAVED_INSTANCE_KEY = "scroll_position"
  }
}
