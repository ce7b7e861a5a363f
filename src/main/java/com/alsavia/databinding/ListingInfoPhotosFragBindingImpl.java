/*
 * Creates the concrete photos binding. The public constructor maps the view tree into a 5-slot
 * array, and the private one casts slots 1 to 4 into the base fields and keeps the root
 * FrameLayout from slot 0 as mboundView0. setVariable sends the viewModel id to setViewModel,
 * which stores the model in the base field. executeBindings only clears the flags, so no view
 * reads the model here. The flag comment maps bit 0x1 to viewModel and bit 0x2 to the pass that
 * has no variable.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.alsavia.R;
import com.alsavia.ui.listingInfo.ListingInfoViewModel;
import com.alsavia.ui.listingInfo.components.photolist.FavoritesBannerLayout;
import com.alsavia.ui.listingInfo.components.photolist.SummaryPhotoLayout;

/**
 * Written by hand in the shape the data binding compiler generates: no expression reads the
 * variable, so there is nothing to bind.
 */
public class ListingInfoPhotosFragBindingImpl extends ListingInfoPhotosFragBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a distinct slot from 1 to 4; slot 0 is left for the root, which has no
        // entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.photosViewPager, 1);
        sViewsWithIds.put(R.id.summaryPhotoLayout, 2);
        sViewsWithIds.put(R.id.favoritesBanner, 3);
        sViewsWithIds.put(R.id.pageNumberTextView, 4);
    }
    // views
    @NonNull
    private final FrameLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ListingInfoPhotosFragBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root at 0 plus the four ids at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListingInfoPhotosFragBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow sViewsWithIds: favoritesBanner comes from slot 3 and is the first argument,
        // while photosViewPager comes from slot 1 and is the third.
        super(bindingComponent, root, 0
            , (FavoritesBannerLayout) bindings[3]
            , (TextView) bindings[4]
            , (ViewPager) bindings[1]
            , (SummaryPhotoLayout) bindings[2]
            );
        // The root has no public field, so it is kept here; its tag is cleared before setRootTag
        // stores this binding on the root.
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, the bit with no variable, in place of the all-ones start
                // value; the viewModel bit 0x1 stays clear.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending state comes from the flags alone; there are no included bindings to check.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Compares the id with the generated BR constant; any other id leaves the model unchanged
        // and returns false. A non-null value of another type fails the cast with a
        // ClassCastException.
        if (com.ixrorel.BR.viewModel == variableId) {
            setViewModel((ListingInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable ListingInfoViewModel ViewModel) {
        // Replaces the stored model; null is accepted and clears it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so no case can match and this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and reset under the lock; no binding expression follows, so views are
            // not updated from the model here.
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
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
