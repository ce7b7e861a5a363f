/*
 * Binds the preferences screen layout to a PreferencesViewModel: the constructor collects the
 * layout's views into an array, and executeBindings copies four LiveData values into a text view,
 * the sort filter list, a second text view and a switch. A six-bit dirty mask is shared by
 * invalidateAll, setViewModel, onFieldChange and executeBindings. Bits 0 to 3 stand for the four
 * LiveData, bit 4 for the view model itself and bit 5 for a full rebind. Setters only set bits and
 * call requestRebind, and executeBindings later reads and clears the mask under the object's lock
 * and re-reads only what the set bits cover.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavia.R;
import com.alsavia.ui.common.component.PercentEditText;
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.PreferencesBindingAdaptersKt;
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.PreferencesViewModel;
import com.ixrorel.BR;
import com.quanelor.data.listing.listingstatus.ListingStatus;
import com.quanelor.data.search.RememberLastSearchType;
import com.quanelor.data.sortfilter.DefaultListingSortFilter;

import java.util.List;

/**
 * Written by hand in the shape the data binding compiler generates for settings_preferences_frag.
 * Bindings: the remember-last-search text, the default sort filters list, the my-listings status
 * text and the team listings switch follow the view model's LiveData.
 */
public class SettingsPreferencesFragBindingImpl extends SettingsPreferencesFragBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Each view id gets its slot in the bindings array. Slot 0 is the root, so the ids take 1 to
    // 9, which is why mapBindings is asked for 10 slots.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.saveMapSearchCriteriaLayout, 1);
    sViewsWithIds.put(R.id.rememberLastMapSearchTypeTextView, 2);
    sViewsWithIds.put(R.id.defaultSortFiltersRecyclerView, 3);
    sViewsWithIds.put(R.id.myListingDefaultStatusLayout, 4);
    sViewsWithIds.put(R.id.myListingDefaultStatusTextView, 5);
    sViewsWithIds.put(R.id.teamListingsEnabledLayout, 6);
    sViewsWithIds.put(R.id.teamListingsEnabledSwitch, 7);
    sViewsWithIds.put(R.id.useOldListingListFeedbackSwitch, 8);
    sViewsWithIds.put(R.id.defaultDownPaymentPercentEditText, 9);
  }
  // views
  @NonNull
  private final TextView mboundView2;
  @NonNull
  private final TextView mboundView5;
  @NonNull
  private final SwitchCompat mboundView7;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public SettingsPreferencesFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private SettingsPreferencesFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 4 is the count of local observable fields, one for each LiveData that executeBindings
    // registers with ids 0 to 3. The slots not passed to the base class (2, 5 and 7) are kept in
    // this class as the views the bindings write to.
    super(bindingComponent, root, 4
        , (ScrollView) bindings[0]
        , (PercentEditText) bindings[9]
        , (RecyclerView) bindings[3]
        , (View) bindings[4]
        , (View) bindings[1]
        , (View) bindings[6]
        , (SwitchCompat) bindings[8]
        );
    // Clears the tag the layout gave the scroll view before setRootTag stores this binding on the
    // root.
    this.contentScrollView.setTag(null);
    this.mboundView2 = (TextView) bindings[2];
    this.mboundView5 = (TextView) bindings[5];
    this.mboundView7 = (SwitchCompat) bindings[7];
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only bit 5 and drops any other pending bits. Every check in executeBindings also
      // tests bit 5 (0x31, 0x32, 0x34, 0x38), so this still re-reads every value.
      mDirtyFlags = 0x20L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // True while any bit waits for executeBindings to clear it.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only the viewModel variable is known, and any other id returns false so the caller can tell
    // nothing was set.
    if (BR.viewModel == variableId) {
      setViewModel((PreferencesViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable PreferencesViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // Bit 4 is part of all four masks, so a new view model makes executeBindings fetch and
      // re-register all four LiveData.
      mDirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the id that executeBindings gave to updateLiveDataRegistration, and it maps
    // to the bit of the same number. For example, field 2 (myListingDefaultStatuses) sets 0x4.
    switch (localFieldId) {
      case 0 :
        return onChangeLiveData(0x1L, fieldId);
      case 1 :
        return onChangeLiveData(0x2L, fieldId);
      case 2 :
        return onChangeLiveData(0x4L, fieldId);
      case 3 :
        return onChangeLiveData(0x8L, fieldId);
    }
    return false;
  }

  private boolean onChangeLiveData(long flag, int fieldId) {
    // Marks the bit only for a BR._all change. Returning true tells the base class that a rebind
    // is needed.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= flag;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes and clears the mask inside the lock. A change that arrives during the pass sets
      // fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The view model is read once, and all four LiveData below come from this local copy.
    PreferencesViewModel viewModel = mViewModel;
    RememberLastSearchType viewModelRememberLastMapSearchTypeGetValue = null;
    List<DefaultListingSortFilter> viewModelDefaultSortFiltersGetValue = null;
    List<ListingStatus> viewModelMyListingDefaultStatusesGetValue = null;
    Boolean viewModelTeamListingsEnabledGetValue = null;

    // 0x31 is bit 0 (this LiveData changed), bit 4 (new view model) or bit 5 (full rebind). After
    // setViewModel the mask 0x10 passes all four checks, while a change to teamListingsEnabled
    // alone (0x8) passes only the 0x38 check.
    if ((dirtyFlags & 0x31L) != 0) {
      LiveData<RememberLastSearchType> viewModelRememberLastMapSearchType = null;
      if (viewModel != null) {
        viewModelRememberLastMapSearchType = viewModel.getRememberLastMapSearchType();
      }
      // Registers this LiveData under local field id 0, the id that onFieldChange later receives.
      updateLiveDataRegistration(0, viewModelRememberLastMapSearchType);
      if (viewModelRememberLastMapSearchType != null) {
        viewModelRememberLastMapSearchTypeGetValue = viewModelRememberLastMapSearchType.getValue();
      }
    }
    if ((dirtyFlags & 0x32L) != 0) {
      LiveData<List<DefaultListingSortFilter>> viewModelDefaultSortFilters = null;
      if (viewModel != null) {
        viewModelDefaultSortFilters = viewModel.getDefaultSortFilters();
      }
      updateLiveDataRegistration(1, viewModelDefaultSortFilters);
      if (viewModelDefaultSortFilters != null) {
        viewModelDefaultSortFiltersGetValue = viewModelDefaultSortFilters.getValue();
      }
    }
    if ((dirtyFlags & 0x34L) != 0) {
      LiveData<List<ListingStatus>> viewModelMyListingDefaultStatuses = null;
      if (viewModel != null) {
        viewModelMyListingDefaultStatuses = viewModel.getMyListingDefaultStatuses();
      }
      updateLiveDataRegistration(2, viewModelMyListingDefaultStatuses);
      if (viewModelMyListingDefaultStatuses != null) {
        viewModelMyListingDefaultStatusesGetValue = viewModelMyListingDefaultStatuses.getValue();
      }
    }
    if ((dirtyFlags & 0x38L) != 0) {
      LiveData<Boolean> viewModelTeamListingsEnabled = null;
      if (viewModel != null) {
        viewModelTeamListingsEnabled = viewModel.getTeamListingsEnabled();
      }
      updateLiveDataRegistration(3, viewModelTeamListingsEnabled);
      if (viewModelTeamListingsEnabled != null) {
        viewModelTeamListingsEnabledGetValue = viewModelTeamListingsEnabled.getValue();
      }
    }
    // batch finished
    if ((dirtyFlags & 0x31L) != 0) {
      // All values are read before any view is written. With a null view model or LiveData, the
      // adapter receives null.
      PreferencesBindingAdaptersKt.setRememberLastSearchType(this.mboundView2, viewModelRememberLastMapSearchTypeGetValue);
    }
    if ((dirtyFlags & 0x32L) != 0) {
      PreferencesBindingAdaptersKt.setDefaultSortFilters(this.defaultSortFiltersRecyclerView, viewModelDefaultSortFiltersGetValue);
    }
    if ((dirtyFlags & 0x34L) != 0) {
      PreferencesBindingAdaptersKt.setListingStatuses(this.mboundView5, viewModelMyListingDefaultStatusesGetValue);
    }
    if ((dirtyFlags & 0x38L) != 0) {
      // safeUnbox turns a null Boolean into false, so the switch stays unchecked until
      // teamListingsEnabled has a value.
      CompoundButtonBindingAdapter.setChecked(this.mboundView7, ViewDataBinding.safeUnbox(viewModelTeamListingsEnabledGetValue));
    }
  }
  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.rememberLastMapSearchType
      flag 1 (0x2L): viewModel.defaultSortFilters
      flag 2 (0x4L): viewModel.myListingDefaultStatuses
      flag 3 (0x8L): viewModel.teamListingsEnabled
      flag 4 (0x10L): viewModel
      flag 5 (0x20L): null
  flag mapping end*/
  //end
}
