/*
 * Builds the navigation action from the listing screen to the matrix edit screen, packing url and
 * address as string arguments.
 */
package com.alsavia.ui.listingInfo

import android.os.Bundle
import androidx.navigation.NavDirections
import com.alsavia.R

/**
 * Written by hand in the shape Safe Args generates for the actions of listingInfoFragment in
 * listing_info_nav_graph.
 */
class ListingInfoFragmentDirections private constructor() {
  /**
   * This is private, so callers only get it as NavDirections from the companion's factory.
   * Equality comes from the data class and compares url and address.
   */
  private data class ActionListingInfoFragmentToListingInfoMatrixEditFragment(
    val url: String,
    val address: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_listingInfoFragment_to_listingInfoMatrixEditFragment

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("url", this.url)
      result.putString("address", this.address)
      return result
    }
  }

  companion object {
    fun actionListingInfoFragmentToListingInfoMatrixEditFragment(url: String, address: String):
        NavDirections = ActionListingInfoFragmentToListingInfoMatrixEditFragment(url, address)
  }
}
