package com.alsavia.ui.listingInfo.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alsavia.R
import com.alsavia.ui.listingInfo.ListingInfoFragmentArgs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet holding the share options of a listing (ShareListingFragment, its only child). It
 * is shown by a fragment of the listing screen, so ShareListingFragment finds the listing
 * screen's view model among its parents.
 */
class ShareListingBottomSheet : BottomSheetDialogFragment() {
    companion object {
        const val TAG = "ShareListingBottomSheet"

        fun newInstance(navArgs: ListingInfoFragmentArgs) = ShareListingBottomSheet().apply {
            arguments = navArgs.toBundle()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.shareListingContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentById(view.id) == null) {
            childFragmentManager.beginTransaction()
                .add(view.id, ShareListingFragment.newInstance(ListingInfoFragmentArgs.fromBundle(requireArguments())))
                .commitNow()
        }
    }
}
