/*
 * Abstract binding for the settings preferences screen. It holds the scroll container, a percent
 * entry field for the default down payment, a list of default sort filters, three rows typed as
 * plain View and a switch, plus a bindable PreferencesViewModel. Subclasses implement
 * setViewModel. getViewModel returns mViewModel, which is null until it is assigned. Static
 * factories inflate settings_preferences_frag or bind an existing view, using the default
 * component when none is passed.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavia.R;
import com.alsavia.ui.common.component.PercentEditText;
import com.alsavia.ui.mainmenu.tabcontent.settingsmenu.preferences.PreferencesViewModel;

/**
 * Written by hand in the shape the data binding compiler generates for settings_preferences_frag.
 */
public abstract class SettingsPreferencesFragBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView contentScrollView;

  @NonNull
  public final PercentEditText defaultDownPaymentPercentEditText;

  @NonNull
  public final RecyclerView defaultSortFiltersRecyclerView;

  /**
   * This row is typed as plain View, so only View methods are available without a cast; the same
   * holds for the next two rows.
   */
  @NonNull
  public final View myListingDefaultStatusLayout;

  @NonNull
  public final View saveMapSearchCriteriaLayout;

  @NonNull
  public final View teamListingsEnabledLayout;

  @NonNull
  public final SwitchCompat useOldListingListFeedbackSwitch;

  @Bindable
  protected PreferencesViewModel mViewModel;

  /**
   * Keeps each view argument in a final field. The view model is not a parameter and starts out
   * null.
   */
  protected SettingsPreferencesFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView contentScrollView, PercentEditText defaultDownPaymentPercentEditText,
      RecyclerView defaultSortFiltersRecyclerView, View myListingDefaultStatusLayout,
      View saveMapSearchCriteriaLayout, View teamListingsEnabledLayout,
      SwitchCompat useOldListingListFeedbackSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentScrollView = contentScrollView;
    this.defaultDownPaymentPercentEditText = defaultDownPaymentPercentEditText;
    this.defaultSortFiltersRecyclerView = defaultSortFiltersRecyclerView;
    this.myListingDefaultStatusLayout = myListingDefaultStatusLayout;
    this.saveMapSearchCriteriaLayout = saveMapSearchCriteriaLayout;
    this.teamListingsEnabledLayout = teamListingsEnabledLayout;
    this.useOldListingListFeedbackSwitch = useOldListingListFeedbackSwitch;
  }

  /**
   * Implementations receive the model for the layout; the annotation allows null.
   */
  public abstract void setViewModel(@Nullable PreferencesViewModel viewModel);

  @Nullable
  public PreferencesViewModel getViewModel() {
    // Returns null when no model has been set.
    return mViewModel;
  }

  @NonNull
  public static SettingsPreferencesFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static SettingsPreferencesFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates with the given component and attaches to root only when attachToRoot is true.
    return ViewDataBinding.<SettingsPreferencesFragBinding>inflateInternal(inflater, R.layout.settings_preferences_frag, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsPreferencesFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsPreferencesFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a binding whose root has no parent, so the caller must add it to a view hierarchy.
    return ViewDataBinding.<SettingsPreferencesFragBinding>inflateInternal(inflater, R.layout.settings_preferences_frag, null, false, component);
  }

  public static SettingsPreferencesFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsPreferencesFragBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for a view inflated from settings_preferences_frag.
    return (SettingsPreferencesFragBinding)bind(component, view, R.layout.settings_preferences_frag);
  }
}
