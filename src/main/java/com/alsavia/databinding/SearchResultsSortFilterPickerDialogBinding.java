/*
 * Abstract binding for the sort filter picker dialog, exposing two NumberPicker views: one for the
 * sort filter and one for its direction. Inflate overloads build the layout with or without a
 * parent, and bind overloads wrap a view already inflated from it. Every overload without a
 * component uses DataBindingUtil's default component.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

import java.lang.Deprecated;
import java.lang.Object;

/**
 * Written by hand in the shape the data binding compiler generates for
 * search_results_sort_filter_picker_dialog.
 */
public abstract class SearchResultsSortFilterPickerDialogBinding extends ViewDataBinding {
  @NonNull
  public final NumberPicker sortFilterDirectionPicker;

  @NonNull
  public final NumberPicker sortFilterPicker;

  /**
   * The direction picker is the first view argument and the filter picker the second; subclasses
   * must keep this order.
   */
  protected SearchResultsSortFilterPickerDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NumberPicker sortFilterDirectionPicker, NumberPicker sortFilterPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sortFilterDirectionPicker = sortFilterDirectionPicker;
    this.sortFilterPicker = sortFilterPicker;
  }

  @NonNull
  public static SearchResultsSortFilterPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultsSortFilterPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, if given, supplies layout parameters, and attachToRoot decides whether the inflated
    // view is also added to it.
    return ViewDataBinding.<SearchResultsSortFilterPickerDialogBinding>inflateInternal(inflater, R.layout.search_results_sort_filter_picker_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static SearchResultsSortFilterPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultsSortFilterPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and no attaching, for callers that add the returned view themselves.
    return ViewDataBinding.<SearchResultsSortFilterPickerDialogBinding>inflateInternal(inflater, R.layout.search_results_sort_filter_picker_dialog, null, false, component);
  }

  public static SearchResultsSortFilterPickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultsSortFilterPickerDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Assumes view was inflated from the picker dialog layout, and the cast is checked at run
    // time.
    return (SearchResultsSortFilterPickerDialogBinding)bind(component, view, R.layout.search_results_sort_filter_picker_dialog);
  }
}
