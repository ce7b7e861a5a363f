/*
 * Abstract binding for the persistent bottom sheet layout. It exposes the root LinearLayout and
 * the binding of the bottom_sheet layout it includes, and adds static bind helpers keyed to the
 * persistent_bottom_sheet layout resource. A concrete subclass finds the views and passes them to
 * the constructor.
 */
package com.alsavia.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates for layout
 * persistent_bottom_sheet: a bottom sheet of the map screen, which includes bottom_sheet.
 */
public abstract class PersistentBottomSheetBinding extends ViewDataBinding {
  @NonNull
  public final BottomSheetBinding container;

  @NonNull
  public final LinearLayout persistentBottomSheetLinearLayout;

  protected PersistentBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomSheetBinding container, LinearLayout persistentBottomSheetLinearLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    // Registers the included binding with this one as its parent, right after the field is stored.
    setContainedBinding(this.container);
    this.persistentBottomSheetLinearLayout = persistentBottomSheetLinearLayout;
  }

  public static PersistentBottomSheetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PersistentBottomSheetBinding bind(@NonNull View view, @Nullable Object component) {
    return (PersistentBottomSheetBinding)bind(component, view, R.layout.persistent_bottom_sheet);
  }
}
