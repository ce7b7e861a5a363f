/*
 * Declares the typed holder for the listing_info_photos_frag layout: four final view references
 * and a slot for the view model, plus static factories that inflate the layout or wrap an existing
 * view. The view model is written only through the abstract setViewModel, which the concrete
 * subclass implements, and is read back through getViewModel. Overloads without a component fetch
 * DataBindingUtil's default and forward to the ones that pass the layout id to ViewDataBinding.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.alsavia.R;
import com.alsavia.ui.listingInfo.ListingInfoViewModel;
import com.alsavia.ui.listingInfo.components.photolist.FavoritesBannerLayout;
import com.alsavia.ui.listingInfo.components.photolist.SummaryPhotoLayout;

import java.lang.Deprecated;
import java.lang.Object;

/**
 * Written by hand in the shape the data binding compiler generates for listing_info_photos_frag.
 */
public abstract class ListingInfoPhotosFragBinding extends ViewDataBinding {
  @NonNull
  public final FavoritesBannerLayout favoritesBanner;

  @NonNull
  public final TextView pageNumberTextView;

  @NonNull
  public final ViewPager photosViewPager;

  @NonNull
  public final SummaryPhotoLayout summaryPhotoLayout;

  /**
   * Holds the last model given to setViewModel; null until one is set.
   */
  @Bindable
  protected ListingInfoViewModel mViewModel;

  /**
   * The Impl subclass passes these from fixed binding slots in this order, so reordering the
   * parameters means changing its casts as well.
   */
  protected ListingInfoPhotosFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FavoritesBannerLayout favoritesBanner, TextView pageNumberTextView, ViewPager photosViewPager,
      SummaryPhotoLayout summaryPhotoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favoritesBanner = favoritesBanner;
    this.pageNumberTextView = pageNumberTextView;
    this.photosViewPager = photosViewPager;
    this.summaryPhotoLayout = summaryPhotoLayout;
  }

  /**
   * The subclass also reaches this through setVariable when it is given the viewModel id.
   */
  public abstract void setViewModel(@Nullable ListingInfoViewModel viewModel);

  /**
   * Returns whatever was last stored, possibly null; it never creates a model.
   */
  @Nullable
  public ListingInfoViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Uses the default component; with attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static ListingInfoPhotosFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the layout id to inflateInternal, which inflates it and returns the matching binding;
   * component may be null.
   */
  @NonNull
  @Deprecated
  public static ListingInfoPhotosFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListingInfoPhotosFragBinding>inflateInternal(inflater, R.layout.listing_info_photos_frag, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ListingInfoPhotosFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListingInfoPhotosFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListingInfoPhotosFragBinding>inflateInternal(inflater, R.layout.listing_info_photos_frag, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ListingInfoPhotosFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with this layout's id and casts the result.
   */
  @Deprecated
  public static ListingInfoPhotosFragBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListingInfoPhotosFragBinding)bind(component, view, R.layout.listing_info_photos_frag);
  }
}
