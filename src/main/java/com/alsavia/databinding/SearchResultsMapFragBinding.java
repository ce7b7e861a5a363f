/*
 * Abstract binding for the search results map screen. It holds the map container, three floating
 * action buttons, three text views, and two bindings of the included persistent bottom sheet: one
 * for school info and one for the map layer legend. Both included bindings are registered as
 * contained bindings in the constructor. Static factories inflate search_results_map_frag or bind
 * a view already inflated from it, using the default component when none is given.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Written by hand in the shape the data binding compiler generates for layout
 * search_results_map_frag, with the views MapFragment uses.
 */
public abstract class SearchResultsMapFragBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton drawFAB;

  @NonNull
  public final FloatingActionButton layersFAB;

  @NonNull
  public final LinearLayout mapContainer;

  /**
   * This field is a binding of an included persistent_bottom_sheet, not a view; the sheet's views
   * are reached through its own fields.
   */
  @NonNull
  public final PersistentBottomSheetBinding mapLayerLegendBottomSheet;

  @NonNull
  public final FloatingActionButton recenterFAB;

  @NonNull
  public final PersistentBottomSheetBinding schoolInfoBottomSheet;

  @NonNull
  public final TextView showLastSearchLayout;

  @NonNull
  public final TextView zoomInAddFiltersTextView;

  @NonNull
  public final TextView zoomInTextView;

  protected SearchResultsMapFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton drawFAB, FloatingActionButton layersFAB, LinearLayout mapContainer,
      PersistentBottomSheetBinding mapLayerLegendBottomSheet, FloatingActionButton recenterFAB,
      PersistentBottomSheetBinding schoolInfoBottomSheet, TextView showLastSearchLayout,
      TextView zoomInAddFiltersTextView, TextView zoomInTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawFAB = drawFAB;
    this.layersFAB = layersFAB;
    this.mapContainer = mapContainer;
    this.mapLayerLegendBottomSheet = mapLayerLegendBottomSheet;
    // Registers the legend binding as contained by this one; the school info binding gets the same
    // call just below.
    setContainedBinding(this.mapLayerLegendBottomSheet);
    this.recenterFAB = recenterFAB;
    this.schoolInfoBottomSheet = schoolInfoBottomSheet;
    setContainedBinding(this.schoolInfoBottomSheet);
    this.showLastSearchLayout = showLastSearchLayout;
    this.zoomInAddFiltersTextView = zoomInAddFiltersTextView;
    this.zoomInTextView = zoomInTextView;
  }

  @NonNull
  public static SearchResultsMapFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SearchResultsMapFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the list screen binding, this class has no overload that inflates without a parent,
    // so callers always pass root and attachToRoot.
    return ViewDataBinding.<SearchResultsMapFragBinding>inflateInternal(inflater, R.layout.search_results_map_frag, root, attachToRoot, component);
  }

  public static SearchResultsMapFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchResultsMapFragBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view came from search_results_map_frag.
    return (SearchResultsMapFragBinding)bind(component, view, R.layout.search_results_map_frag);
  }
}
