/*
 * Concrete binding for search_results_sort_filter_picker_dialog. It maps the LinearLayout root and
 * the two pickers into a three-slot array and passes them to the base. It has no variables or
 * includes, so its rebind cycle only sets and clears a single dirty flag and changes no view.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.alsavia.R;

/**
 * Written by hand in the shape the data binding compiler generates: the layout has no variables,
 * so there is nothing to bind.
 */
public class SearchResultsSortFilterPickerDialogBindingImpl extends SearchResultsSortFilterPickerDialogBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The filter picker is index 1 and the direction picker index 2, with the root at 0; hence
        // the length 3 given to mapBindings.
        sViewsWithIds.put(R.id.sortFilterPicker, 1);
        sViewsWithIds.put(R.id.sortFilterDirectionPicker, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public SearchResultsSortFilterPickerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SearchResultsSortFilterPickerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 2 goes first because the base constructor takes the direction picker before the
        // filter picker.
        super(bindingComponent, root, 0
            , (NumberPicker) bindings[2]
            , (NumberPicker) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // After the root's tag is cleared, this records the binding on the root view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own flag matters, since there are no included bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing the flags under the lock ends the pending state that invalidateAll started.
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
