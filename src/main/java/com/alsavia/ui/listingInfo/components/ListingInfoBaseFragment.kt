package com.alsavia.ui.listingInfo.components

import androidx.fragment.app.Fragment

/**
 * Base of the fragments shown inside the listing screen.
 */
open class ListingInfoBaseFragment : Fragment()
