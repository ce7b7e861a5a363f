/*
 * Abstract binding for the school info layout, holding its name and address text views. Only
 * parentless inflate overloads exist, so the returned root is attached nowhere and the caller
 * places it. The bind overloads wrap a view already inflated from search_results_map_school_info.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates for layout
 * search_results_map_school_info.
 */
public abstract class SearchResultsMapSchoolInfoBinding extends ViewDataBinding {
  @NonNull
  public final TextView schoolAddressTextView;

  @NonNull
  public final TextView schoolNameTextView;

  /**
   * Views arrive from the concrete subclass already cast; address comes before name in this
   * argument list.
   */
  protected SearchResultsMapSchoolInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView schoolAddressTextView, TextView schoolNameTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.schoolAddressTextView = schoolAddressTextView;
    this.schoolNameTextView = schoolNameTextView;
  }

  @NonNull
  public static SearchResultsMapSchoolInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultsMapSchoolInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false for attaching, so no parent's layout parameters are applied to
    // the inflated view.
    return ViewDataBinding.<SearchResultsMapSchoolInfoBinding>inflateInternal(inflater, R.layout.search_results_map_school_info, null, false, component);
  }

  public static SearchResultsMapSchoolInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultsMapSchoolInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only for a view inflated from search_results_map_school_info, because the lookup is
    // keyed by that layout id.
    return (SearchResultsMapSchoolInfoBinding)bind(component, view, R.layout.search_results_map_school_info);
  }
}
