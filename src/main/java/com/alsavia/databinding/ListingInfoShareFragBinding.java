/*
 * Declares the typed holder for the listing_info_share_frag layout, whose only exposed view is a
 * RecyclerView, plus static factories that either inflate the layout or wrap a view that is
 * already inflated. Overloads without a component fetch DataBindingUtil's default and forward to
 * the ones that hand the layout id to ViewDataBinding, and the subclass constructor fills the
 * field once.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

import java.lang.Deprecated;
import java.lang.Object;

/**
 * Written by hand in the shape the data binding compiler generates for listing_info_share_frag.
 */
public abstract class ListingInfoShareFragBinding extends ViewDataBinding {
  /**
   * Filled from binding slot 1; nothing in this class sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView shareModesListRecyclerView;

  /**
   * _localFieldCount goes to the base class, which sizes its observed-field tracking with it.
   */
  protected ListingInfoShareFragBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView shareModesListRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shareModesListRecyclerView = shareModesListRecyclerView;
  }

  /**
   * Uses the default component; with attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static ListingInfoShareFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout by id and returns its binding; component may be null.
   */
  @NonNull
  @Deprecated
  public static ListingInfoShareFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListingInfoShareFragBinding>inflateInternal(inflater, R.layout.listing_info_share_frag, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ListingInfoShareFragBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListingInfoShareFragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListingInfoShareFragBinding>inflateInternal(inflater, R.layout.listing_info_share_frag, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ListingInfoShareFragBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with this layout's id and casts the result.
   */
  @Deprecated
  public static ListingInfoShareFragBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListingInfoShareFragBinding)bind(component, view, R.layout.listing_info_share_frag);
  }
}
