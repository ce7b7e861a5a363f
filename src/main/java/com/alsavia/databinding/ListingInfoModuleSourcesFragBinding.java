/*
 * Declares the typed view holder for the listing_info_module_sources_frag layout: fifteen public
 * final view references, set once by a subclass constructor, plus static factories that inflate
 * the layout or attach to an existing view tree. Each inflate or bind overload without a component
 * argument fetches DataBindingUtil's default component and forwards to the overload that takes
 * one. That overload hands the layout resource id to ViewDataBinding, which creates the concrete
 * binding. Callers read views straight from the fields instead of using findViewById, and the
 * fields never change after construction.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

import java.lang.Deprecated;
import java.lang.Object;

/**
 * Written by hand in the shape the data binding compiler generates for listing_info_module_sources_frag.
 */
public abstract class ListingInfoModuleSourcesFragBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout agenciesListLayout;

  @NonNull
  public final TextView agenciesListTextView;

  @NonNull
  public final TextView compensationDisclaimerTextView;

  @NonNull
  public final TextView compensationLabelTextView;

  @NonNull
  public final LinearLayout compensationLayout;

  @NonNull
  public final TextView compensationValueTextView;

  @NonNull
  public final LinearLayout disclaimerLayout;

  @NonNull
  public final TextView disclaimerTextView;

  @NonNull
  public final LinearLayout lastUpdatedLayout;

  @NonNull
  public final TextView lastUpdatedTextView;

  @NonNull
  public final TextView mlsNumberLabel;

  @NonNull
  public final TextView mlsNumberTextView;

  /**
   * The layout's root view; the Impl subclass fills it from slot 0 of the mapped views rather than
   * from an id entry.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout sourceLayout;

  @NonNull
  public final TextView sourceTextView;

  /**
   * Every argument is positional and several share a type, so the order must match the order in
   * which the subclass casts its bindings array; a swapped pair would still compile but store the
   * wrong view. _localFieldCount is passed to the base class, which sizes its observed-field
   * tracking with it.
   */
  protected ListingInfoModuleSourcesFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout agenciesListLayout, TextView agenciesListTextView, TextView compensationDisclaimerTextView, TextView compensationLabelTextView, LinearLayout compensationLayout, TextView compensationValueTextView, LinearLayout disclaimerLayout, TextView disclaimerTextView, LinearLayout lastUpdatedLayout, TextView lastUpdatedTextView, TextView mlsNumberLabel, TextView mlsNumberTextView, LinearLayout rootLayout, LinearLayout sourceLayout, TextView sourceTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agenciesListLayout = agenciesListLayout;
    this.agenciesListTextView = agenciesListTextView;
    this.compensationDisclaimerTextView = compensationDisclaimerTextView;
    this.compensationLabelTextView = compensationLabelTextView;
    this.compensationLayout = compensationLayout;
    this.compensationValueTextView = compensationValueTextView;
    this.disclaimerLayout = disclaimerLayout;
    this.disclaimerTextView = disclaimerTextView;
    this.lastUpdatedLayout = lastUpdatedLayout;
    this.lastUpdatedTextView = lastUpdatedTextView;
    this.mlsNumberLabel = mlsNumberLabel;
    this.mlsNumberTextView = mlsNumberTextView;
    this.rootLayout = rootLayout;
    this.sourceLayout = sourceLayout;
    this.sourceTextView = sourceTextView;
  }

  /**
   * Uses the default component; with attachToRoot false, root only supplies layout params and the
   * caller adds the returned root view itself.
   */
  @NonNull
  public static ListingInfoModuleSourcesFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout by its id and returns the binding created for it;
   * component may be null.
   */
  @NonNull
  @Deprecated
  public static ListingInfoModuleSourcesFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListingInfoModuleSourcesFragBinding>inflateInternal(inflater, R.layout.listing_info_module_sources_frag, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is neither attached nor given parent layout params.
   */
  @NonNull
  public static ListingInfoModuleSourcesFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form with a null parent and attachToRoot false.
   */
  @NonNull
  @Deprecated
  public static ListingInfoModuleSourcesFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListingInfoModuleSourcesFragBinding>inflateInternal(inflater, R.layout.listing_info_module_sources_frag, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ListingInfoModuleSourcesFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with this layout's id and casts the result to this type.
   */
  @Deprecated
  public static ListingInfoModuleSourcesFragBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListingInfoModuleSourcesFragBinding)bind(component, view, R.layout.listing_info_module_sources_frag);
  }
}
