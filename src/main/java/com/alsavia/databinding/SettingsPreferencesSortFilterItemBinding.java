/*
 * Holds the three views of one sort filter row and offers the ways to obtain them. The inflate
 * variants create the layout through ViewDataBinding.inflateInternal, and bind wraps a view that
 * is already inflated. The variants without a component pass DataBindingUtil.getDefaultComponent()
 * on to the ones that take one, so each path ends in the same call with the same layout resource.
 * The subclass constructor supplies the view references and the count of observed fields.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates for
 * settings_preferences_sort_filter_item.
 */
public abstract class SettingsPreferencesSortFilterItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView sortFilterValueTextView;

  @NonNull
  public final View sortFilterLayout;

  @NonNull
  public final TextView titleTextView;

  protected SettingsPreferencesSortFilterItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView sortFilterValueTextView, View sortFilterLayout,
      TextView titleTextView) {
    // _localFieldCount tells the base class how many observables it may track; the row's
    // implementation passes 0, since it observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    // The final view fields are assigned once here and never change for this binding.
    this.sortFilterValueTextView = sortFilterValueTextView;
    this.sortFilterLayout = sortFilterLayout;
    this.titleTextView = titleTextView;
  }

  @NonNull
  public static SettingsPreferencesSortFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, when attachToRoot is false the root only supplies layout parameters
    // and the row is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static SettingsPreferencesSortFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SettingsPreferencesSortFilterItemBinding>inflateInternal(inflater, R.layout.settings_preferences_sort_filter_item, root, attachToRoot, component);
  }

  @NonNull
  public static SettingsPreferencesSortFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SettingsPreferencesSortFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row gets no layout parameters from a container and is not
    // attached.
    return ViewDataBinding.<SettingsPreferencesSortFilterItemBinding>inflateInternal(inflater, R.layout.settings_preferences_sort_filter_item, null, false, component);
  }

  public static SettingsPreferencesSortFilterItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SettingsPreferencesSortFilterItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks up the binding for this layout id, and the result is cast to this type.
    return (SettingsPreferencesSortFilterItemBinding)bind(component, view, R.layout.settings_preferences_sort_filter_item);
  }
}
