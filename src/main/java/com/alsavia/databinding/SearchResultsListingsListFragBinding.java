/*
 * Abstract binding for the search results list screen. It holds the app bar, sort controls,
 * results list, empty-result text, progress bar and save-search button as final fields, and offers
 * static factories. The inflate overloads build search_results_listings_list_frag and return its
 * binding, and the bind overloads wrap a view already inflated from that layout. Each overload
 * without a component argument passes DataBindingUtil's default component to the deprecated
 * overload that takes one.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavia.R;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.Deprecated;
import java.lang.Object;

/**
 * Written by hand in the shape the data binding compiler generates for
 * search_results_listings_list_frag.
 */
public abstract class SearchResultsListingsListFragBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView noResultTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button saveSearchButton;

  @NonNull
  public final LinearLayout sortByLayout;

  @NonNull
  public final TextView sortByTextView;

  /**
   * Receives views the concrete subclass has already located and cast. The fields are final, so
   * each one stays fixed for the life of the binding.
   */
  protected SearchResultsListingsListFragBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, TextView noResultTextView,
      ProgressBar progressBar, RecyclerView recyclerView, Button saveSearchButton,
      LinearLayout sortByLayout, TextView sortByTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.noResultTextView = noResultTextView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.saveSearchButton = saveSearchButton;
    this.sortByLayout = sortByLayout;
    this.sortByTextView = sortByTextView;
  }

  @NonNull
  public static SearchResultsListingsListFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so ordinary callers never supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultsListingsListFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters for the inflated view and, when attachToRoot is true, also
    // becomes its parent.
    return ViewDataBinding.<SearchResultsListingsListFragBinding>inflateInternal(inflater, R.layout.search_results_listings_list_frag, root, attachToRoot, component);
  }

  @NonNull
  public static SearchResultsListingsListFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultsListingsListFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller adds the returned root view
    // where it is needed.
    return ViewDataBinding.<SearchResultsListingsListFragBinding>inflateInternal(inflater, R.layout.search_results_listings_list_frag, null, false, component);
  }

  public static SearchResultsListingsListFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultsListingsListFragBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view was inflated from this same layout, since the lookup is keyed
    // by the layout id.
    return (SearchResultsListingsListFragBinding)bind(component, view, R.layout.search_results_listings_list_frag);
  }
}
