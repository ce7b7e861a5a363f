/*
 * Concrete binding for persistent_bottom_sheet. It maps the inflated view tree to the root
 * LinearLayout and the included bottom_sheet binding, then drives rebinds through a single dirty
 * flag. The layout has no variables or expressions, so a rebind does nothing to its own views and
 * only forwards to the included binding. Invalidation, pending checks and lifecycle owners are
 * passed down to that binding in the same way.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates: no variables, one included
 * bottom_sheet binding.
 */
public class PersistentBottomSheetBindingImpl extends PersistentBottomSheetBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, holds one include: the bottom_sheet layout, whose binding lands at
        // index 1 of the bindings array. With the root at index 0, the array size is 2, which
        // matches the count given to mapBindings.
        sIncludes = new IncludedLayouts(2);
        sIncludes.setIncludes(0,
            new String[] {"bottom_sheet"},
            new int[] {1},
            new int[] {R.layout.bottom_sheet});
        sViewsWithIds = null;
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public PersistentBottomSheetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private PersistentBottomSheetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (BottomSheetBinding) bindings[1]
            , (LinearLayout) bindings[0]
            );
        // Clears the tag that mapBindings used to locate this view, then setRootTag records this
        // binding on the root.
        this.persistentBottomSheetLinearLayout.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Collapses any earlier state to flag 0 under the lock that executeBindings also takes.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Also marks the included binding dirty, so the next pass refreshes both.
        container.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, because executeBindings
        // forwards to it.
        if (container.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        container.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the lock. An invalidateAll that arrives after this
        // point therefore schedules a new pass instead of being absorbed into this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(container);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
