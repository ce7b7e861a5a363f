/*
 * Concrete binding for search_results_map_frag. It maps the CoordinatorLayout root, seven views
 * with ids and two included persistent_bottom_sheet layouts into one array of ten, then passes
 * them to the base. Having no variables, it does no rebind work of its own. Invalidation, pending
 * checks, lifecycle owners and executeBindings are all forwarded to the two included bindings,
 * school info before map layer legend.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.alsavia.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Written by hand in the shape the data binding compiler generates: no variables, two included
 * persistent_bottom_sheet bindings.
 */
public class SearchResultsMapFragBindingImpl extends SearchResultsMapFragBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The two includes occupy indices 1 and 2 as children of slot 0, and both use the same
        // layout. The views with ids follow at indices 3 to 9, which gives an array of ten.
        sIncludes = new IncludedLayouts(10);
        sIncludes.setIncludes(0,
            new String[] {"persistent_bottom_sheet", "persistent_bottom_sheet"},
            new int[] {1, 2},
            new int[] {R.layout.persistent_bottom_sheet,
                R.layout.persistent_bottom_sheet});
        sViewsWithIds = new SparseIntArray();
        // Numbering starts at 3 because indices 1 and 2 are taken by the includes.
        sViewsWithIds.put(R.id.mapContainer, 3);
        sViewsWithIds.put(R.id.showLastSearchLayout, 4);
        sViewsWithIds.put(R.id.zoomInTextView, 5);
        sViewsWithIds.put(R.id.zoomInAddFiltersTextView, 6);
        sViewsWithIds.put(R.id.layersFAB, 7);
        sViewsWithIds.put(R.id.drawFAB, 8);
        sViewsWithIds.put(R.id.recenterFAB, 9);
    }
    // views
    @NonNull
    private final CoordinatorLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public SearchResultsMapFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private SearchResultsMapFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The index-to-field mapping is: 1 is schoolInfoBottomSheet and 2 is
        // mapLayerLegendBottomSheet, so the include given index 1 becomes the school info sheet.
        // drawFAB is 8, layersFAB 7, recenterFAB 9 and mapContainer 3. The three text views are 4,
        // 6 and 5.
        super(bindingComponent, root, 0
            , (FloatingActionButton) bindings[8]
            , (FloatingActionButton) bindings[7]
            , (LinearLayout) bindings[3]
            , (PersistentBottomSheetBinding) bindings[2]
            , (FloatingActionButton) bindings[9]
            , (PersistentBottomSheetBinding) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Clears the root's mapping tag, then setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Marks both included sheets dirty too, so the next pass refreshes them along with this
        // binding.
        schoolInfoBottomSheet.invalidateAll();
        mapLayerLegendBottomSheet.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true as soon as this binding or either sheet has work. The sheets are asked only
        // once this binding's own flag is clear.
        if (schoolInfoBottomSheet.hasPendingBindings()) {
            return true;
        }
        if (mapLayerLegendBottomSheet.hasPendingBindings()) {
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
        // Passes the same owner down, so both sheets observe with the same lifecycle as this
        // binding.
        super.setLifecycleOwner(lifecycleOwner);
        schoolInfoBottomSheet.setLifecycleOwner(lifecycleOwner);
        mapLayerLegendBottomSheet.setLifecycleOwner(lifecycleOwner);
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
            // Clearing the flag under the lock ends this binding's pending state before the sheets
            // are executed.
            mDirtyFlags = 0;
        }
        // batch finished
        executeBindingsOn(schoolInfoBottomSheet);
        // Runs after the school info sheet; each call runs only the pending work of that sheet's
        // binding.
        executeBindingsOn(mapLayerLegendBottomSheet);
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
