/*
 * Declares the views and variables shared by both configurations of listing_info_frag, plus static
 * helpers that inflate or bind it and return whichever implementation the mapper picks from the
 * root tag. Variables are set through abstract setters that each implementation defines, so what
 * setting one does depends on the implementation; the getters only read back the stored field.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;
import com.alsavia.ui.listingInfo.ListingInfoViewModel;

import java.lang.Boolean;
import java.lang.Deprecated;
import java.lang.Float;
import java.lang.Object;

/**
 * Written by hand in the shape the data binding compiler generates for listing_info_frag, which
 * has two configurations (layout for phones, layout-sw600dp for tablets): the views missing from
 * one of them are nullable.
 */
public abstract class ListingInfoFragBinding extends ViewDataBinding {
  /**
   * Null in the tablet binding, which has no handle view.
   */
  @Nullable
  public final ImageView bottomSheetHandle;

  /**
   * Set in both configurations, from different binding slots.
   */
  @Nullable
  public final LinearLayout imagesContainer;

  @Nullable
  public final NestedScrollView leftListingInfoScrollView;

  /**
   * Null on tablets; on phones it is a child binding of listing_info_toolbar that this binding
   * contains.
   */
  @Nullable
  public final ListingInfoToolbarBinding leftListingInfoToolbar;

  /**
   * Phones only, where it is the root CardView of the layout; null on tablets.
   */
  @Nullable
  public final CardView listingCartContainer;

  @Nullable
  public final LinearLayout mainListingInfoContainer;

  /**
   * Present in both configurations, so it is non-null and callers may use it without a check.
   */
  @NonNull
  public final ListingInfoToolbarBinding rightListingInfoToolbar;

  /**
   * Null until set; both implementations treat null as false.
   */
  @Bindable
  protected Boolean mIsPortrait;

  /**
   * Stored only; no expression of either implementation reads it.
   */
  @Bindable
  protected ListingInfoViewModel mViewModel;

  @Bindable
  protected Float mSlideOffset;

  /**
   * The argument order fixes which view goes to which field. Both implementations pass their
   * mapped views in this order, with null for the views their layout lacks.
   */
  protected ListingInfoFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bottomSheetHandle, LinearLayout imagesContainer,
      NestedScrollView leftListingInfoScrollView, ListingInfoToolbarBinding leftListingInfoToolbar,
      CardView listingCartContainer, LinearLayout mainListingInfoContainer,
      ListingInfoToolbarBinding rightListingInfoToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomSheetHandle = bottomSheetHandle;
    this.imagesContainer = imagesContainer;
    this.leftListingInfoScrollView = leftListingInfoScrollView;
    this.leftListingInfoToolbar = leftListingInfoToolbar;
    this.listingCartContainer = listingCartContainer;
    this.mainListingInfoContainer = mainListingInfoContainer;
    this.rightListingInfoToolbar = rightListingInfoToolbar;
  }

  /**
   * Both implementations mark the value dirty and request a rebind, so the photos' visibility
   * follows it.
   */
  public abstract void setIsPortrait(@Nullable Boolean isPortrait);

  @Nullable
  public Boolean getIsPortrait() {
    return mIsPortrait;
  }

  public abstract void setViewModel(@Nullable ListingInfoViewModel viewModel);

  @Nullable
  public ListingInfoViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setSlideOffset(@Nullable Float slideOffset);

  @Nullable
  public Float getSlideOffset() {
    return mSlideOffset;
  }

  @NonNull
  public static ListingInfoFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListingInfoFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The resource system chooses layout or layout-sw600dp for R.layout.listing_info_frag; the
    // mapper then builds the implementation that matches the chosen folder's tag.
    return ViewDataBinding.<ListingInfoFragBinding>inflateInternal(inflater, R.layout.listing_info_frag, root, attachToRoot, component);
  }

  @NonNull
  public static ListingInfoFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListingInfoFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the inflated root is not attached and gets no layout params from a parent.
    return ViewDataBinding.<ListingInfoFragBinding>inflateInternal(inflater, R.layout.listing_info_frag, null, false, component);
  }

  public static ListingInfoFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListingInfoFragBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws IllegalArgumentException if the view's tag belongs to neither folder of
    // listing_info_frag.
    return (ListingInfoFragBinding)bind(component, view, R.layout.listing_info_frag);
  }
}
