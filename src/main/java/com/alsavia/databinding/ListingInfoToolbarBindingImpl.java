/*
 * Creates the concrete toolbar binding. mapBindings fills a 5-slot array, the root at 0 and the
 * four id entries at 1 to 4, and the private constructor casts those slots into the base fields,
 * including the root as listingInfoToolbar. With no variables, the rebind cycle only sets and
 * clears a single dirty bit, and executeBindings writes nothing to the views.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates: the layout has no variables,
 * so there is nothing to bind.
 */
public class ListingInfoToolbarBindingImpl extends ListingInfoToolbarBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 must be distinct and below the array size of 5; slot 0 is the root, which
        // has no entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.downButton, 1);
        sViewsWithIds.put(R.id.addressTextView, 2);
        sViewsWithIds.put(R.id.castButton, 3);
        sViewsWithIds.put(R.id.virtualTourButton, 4);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ListingInfoToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is one root slot plus the four ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListingInfoToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow sViewsWithIds: addressTextView comes from slot 2 and is the first argument,
        // and downButton comes from slot 1 and is the third.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ImageButton) bindings[3]
            , (ImageButton) bindings[1]
            , (LinearLayout) bindings[0]
            , (ImageButton) bindings[4]
            );
        // The root is exposed as listingInfoToolbar, so its tag is cleared through that field
        // before setRootTag stores this binding on the root.
        this.listingInfoToolbar.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag; it replaces the all-ones start value and marks a pass as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending state comes from the flags alone.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so no case can match and changes never trigger a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock so a concurrent invalidateAll is not
            // lost; no binding work follows.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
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
