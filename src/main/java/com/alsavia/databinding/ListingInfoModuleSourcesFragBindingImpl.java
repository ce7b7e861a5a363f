/*
 * Creates the concrete binding for the sources layout. The public constructor walks the view tree
 * once with mapBindings and collects views into a 15-slot array, and the private constructor casts
 * those slots into the base class fields. The static table maps each view id to its slot, and slot
 * 0 holds the root. Because the layout declares no variables, the rebind cycle only sets and
 * clears a single dirty bit, and executeBindings writes nothing to any view.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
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
public class ListingInfoModuleSourcesFragBindingImpl extends ListingInfoModuleSourcesFragBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indexes into the array that mapBindings returns, so each must be unique
        // and below the count of 15 passed in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mlsNumberLabel, 1);
        sViewsWithIds.put(R.id.mlsNumberTextView, 2);
        sViewsWithIds.put(R.id.lastUpdatedLayout, 3);
        sViewsWithIds.put(R.id.lastUpdatedTextView, 4);
        sViewsWithIds.put(R.id.agenciesListLayout, 5);
        sViewsWithIds.put(R.id.agenciesListTextView, 6);
        sViewsWithIds.put(R.id.compensationLayout, 7);
        sViewsWithIds.put(R.id.compensationLabelTextView, 8);
        sViewsWithIds.put(R.id.compensationValueTextView, 9);
        sViewsWithIds.put(R.id.compensationDisclaimerTextView, 10);
        sViewsWithIds.put(R.id.disclaimerLayout, 11);
        sViewsWithIds.put(R.id.disclaimerTextView, 12);
        sViewsWithIds.put(R.id.sourceLayout, 13);
        sViewsWithIds.put(R.id.sourceTextView, 14);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ListingInfoModuleSourcesFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one root slot plus the fourteen id entries above; for example sourceTextView, at
        // slot 14, uses the last index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ListingInfoModuleSourcesFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields means nothing is observed. Each cast index must equal the slot given to
        // that id in sViewsWithIds; for example slot 5 holds agenciesListLayout, the first view
        // argument, and slot 0 holds the root.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[10]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[11]
            , (TextView) bindings[12]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (LinearLayout) bindings[0]
            , (LinearLayout) bindings[13]
            , (TextView) bindings[14]
            );
        // Clears the root's own tag, then setRootTag stores this binding on the root view so it
        // can be looked up from that view later.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout has; setting it marks the binding as pending.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings to run later instead of running it here.
        requestRebind();
    }

    /**
     * Pending state comes from the dirty flags alone; there are no included bindings to check.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * No variables exist, so nothing is stored and the method returns true for every id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * With no observed fields, no case can match, so a field change never triggers a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and reset under the lock, so a concurrent invalidateAll either
            // runs before this point or sets them again afterward; nothing follows to bind.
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
