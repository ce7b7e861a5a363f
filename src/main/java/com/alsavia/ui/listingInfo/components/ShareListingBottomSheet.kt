package com.alsavia.ui.listingInfo.components

import android.app.Dialog
import android.os.Bundle
import android.widget.Space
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

    // ShareListingFragment sits directly in the dialog's sheet, whose peek height it fits to its
    // content. The sheet exists once the dialog has a content view.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { setContentView(Space(context)) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .add(com.google.android.material.R.id.design_bottom_sheet, ShareListingFragment.newInstance(ListingInfoFragmentArgs.fromBundle(requireArguments())))
                .commit()
        }
    }
}
