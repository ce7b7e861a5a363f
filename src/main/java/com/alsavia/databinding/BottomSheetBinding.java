/*
 * Gives typed access to the two views of the bottom_sheet layout, a title TextView and a
 * FrameLayout content area, and binds an already inflated view to it.
 */
package com.alsavia.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates for layout bottom_sheet.
 */
public abstract class BottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView title;

  protected BottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.title = title;
  }

  public static BottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the module mapper, which returns BottomSheetBindingImpl for a root tagged
    // "layout/bottom_sheet_0" and throws for any other tag.
    return (BottomSheetBinding)bind(component, view, R.layout.bottom_sheet);
  }
}
