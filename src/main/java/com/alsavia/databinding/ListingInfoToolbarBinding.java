/*
 * Declares the typed holder for listing_info_toolbar: a LinearLayout root, three ImageButtons and
 * an address TextView as public final fields, plus static factories. Each inflate call builds a
 * new view tree with its own binding, so every inflated copy of the toolbar has its own set of
 * field references. Overloads without a component fetch DataBindingUtil's default and forward to
 * the ones that pass the layout id to ViewDataBinding.
 */
package com.alsavia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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
 * Written by hand in the shape the data binding compiler generates for listing_info_toolbar, the
 * toolbar included twice by listing_info_frag.
 */
public abstract class ListingInfoToolbarBinding extends ViewDataBinding {
  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final ImageButton castButton;

  @NonNull
  public final ImageButton downButton;

  /**
   * The root LinearLayout, taken from slot 0; the Impl clears its tag before storing the binding
   * on it.
   */
  @NonNull
  public final LinearLayout listingInfoToolbar;

  @NonNull
  public final ImageButton virtualTourButton;

  /**
   * Positional arguments filled by the Impl from fixed slots; their order must match its casts,
   * since three of them are ImageButtons and a swap would still compile.
   */
  protected ListingInfoToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addressTextView, ImageButton castButton, ImageButton downButton,
      LinearLayout listingInfoToolbar, ImageButton virtualTourButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressTextView = addressTextView;
    this.castButton = castButton;
    this.downButton = downButton;
    this.listingInfoToolbar = listingInfoToolbar;
    this.virtualTourButton = virtualTourButton;
  }

  /**
   * Uses the default component; with attachToRoot false, root only supplies layout params.
   */
  @NonNull
  public static ListingInfoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * inflateInternal inflates the layout by id and returns its binding; component may be null.
   */
  @NonNull
  @Deprecated
  public static ListingInfoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListingInfoToolbarBinding>inflateInternal(inflater, R.layout.listing_info_toolbar, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach the result.
   */
  @NonNull
  public static ListingInfoToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListingInfoToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListingInfoToolbarBinding>inflateInternal(inflater, R.layout.listing_info_toolbar, null, false, component);
  }

  /**
   * Wraps a view already inflated from this layout, using the default component.
   */
  public static ListingInfoToolbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with this layout's id and casts the result.
   */
  @Deprecated
  public static ListingInfoToolbarBinding bind(@NonNull View view, @Nullable Object component) {
    return (ListingInfoToolbarBinding)bind(component, view, R.layout.listing_info_toolbar);
  }
}
