/*
 * Maps the six views of the tablet listing_info_frag, binds its single included toolbar, and sets
 * the photos container's visibility from isPortrait the same way as the phone binding. Fields for
 * views the tablet layout lacks are passed up as null, and the root LinearLayout is kept privately
 * since no base field holds it. invalidateAll, hasPendingBindings and setLifecycleOwner reach the
 * right toolbar only.
 */
package com.alsavia.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.alsavia.R;
import com.alsavia.ui.listingInfo.ListingInfoViewModel;

/**
 * Written by hand in the shape the data binding compiler generates, for
 * layout-sw600dp/listing_info_frag (tablets): no sheet card, handle or left toolbar. The one
 * expression: the photos at the top of the scrolling column show in portrait only. The toolbar is
 * found by its include id and bound as listing_info_toolbar.
 */
public class ListingInfoFragBindingSw600dpImpl extends ListingInfoFragBinding {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The slot numbering differs from the phone binding: here slot 1 is the right toolbar and
        // slot 0 the root LinearLayout, so six slots are requested.
        sViewsWithIds.put(R.id.rightListingInfoToolbar, 1);
        sViewsWithIds.put(R.id.mainListingInfoContainer, 2);
        sViewsWithIds.put(R.id.imagesContainer, 3);
        sViewsWithIds.put(R.id.leftListingInfoScrollView, 4);
        sViewsWithIds.put(R.id.rightListingPhotosFragment, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final FragmentContainerView mboundView5;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ListingInfoFragBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListingInfoFragBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The nulls stand for bottomSheetHandle, leftListingInfoToolbar and listingCartContainer,
        // so callers must check those fields before use on tablets.
        super(bindingComponent, root, 0
            , null
            , (LinearLayout) bindings[3]
            , (NestedScrollView) bindings[4]
            , null
            , null
            , (LinearLayout) bindings[2]
            , (ListingInfoToolbarBinding) bind(bindingComponent, (View) bindings[1], R.layout.listing_info_toolbar)
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag; setRootTag then stores the binding on it.
        this.mboundView0.setTag(null);
        this.mboundView5 = (FragmentContainerView) bindings[5];
        // One contained binding, matching the single toolbar.
        setContainedBinding(this.rightListingInfoToolbar);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Same mask logic as the phone binding: 0x8 forces a full pass, and the pass tests
                // 0x9 (0x8 or the isPortrait bit 0x1).
                mDirtyFlags = 0x8L;
        }
        rightListingInfoToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or the toolbar is dirty.
        if (rightListingInfoToolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Same ids as the phone binding, so callers can set variables without knowing which
        // implementation they hold.
        if (com.ixrorel.BR.isPortrait == variableId) {
            setIsPortrait((java.lang.Boolean) variable);
        }
        else if (com.ixrorel.BR.viewModel == variableId) {
            setViewModel((ListingInfoViewModel) variable);
        }
        else if (com.ixrorel.BR.slideOffset == variableId) {
            setSlideOffset((java.lang.Float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1, notifies and schedules a pass; e.g. setIsPortrait(true) shows the photos
     * container at the next pass.
     */
    public void setIsPortrait(@Nullable java.lang.Boolean IsPortrait) {
        this.mIsPortrait = IsPortrait;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.ixrorel.BR.isPortrait);
        super.requestRebind();
    }
    /**
     * Stored only; no expression here reads it.
     */
    public void setViewModel(@Nullable ListingInfoViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }
    public void setSlideOffset(@Nullable java.lang.Float SlideOffset) {
        this.mSlideOffset = SlideOffset;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The right toolbar is the only child binding here to receive the owner.
        rightListingInfoToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so this always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and reset under the lock, as in the phone binding.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // A null isPortrait unboxes to false and hides the photos container.
        java.lang.Boolean isPortrait = mIsPortrait;
        int isPortraitViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsPortrait = false;

        if ((dirtyFlags & 0x9L) != 0) {
                // read androidx.databinding.ViewDataBinding.safeUnbox(isPortrait)
                androidxDatabindingViewDataBindingSafeUnboxIsPortrait = androidx.databinding.ViewDataBinding.safeUnbox(isPortrait);
            if((dirtyFlags & 0x9L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxIsPortrait) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read androidx.databinding.ViewDataBinding.safeUnbox(isPortrait) ? View.VISIBLE : View.GONE
                isPortraitViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsPortrait) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {
            // api target 1

            this.mboundView5.setVisibility(isPortraitViewVISIBLEViewGONE);
        }
        // The toolbar binds after this binding's own view.
        executeBindingsOn(rightListingInfoToolbar);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isPortrait
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): slideOffset
        flag 3 (0x8L): null
        flag 4 (0x10L): androidx.databinding.ViewDataBinding.safeUnbox(isPortrait) ? View.VISIBLE : View.GONE
        flag 5 (0x20L): androidx.databinding.ViewDataBinding.safeUnbox(isPortrait) ? View.VISIBLE : View.GONE
    flag mapping end*/
    //end
}
