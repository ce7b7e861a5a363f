/*
 * Carries the listing screen's configuration JSON in and out of a Bundle under the key
 * listingInfoConfig, and toBundle and fromBundle are inverses.
 */
package com.alsavia.ui.listingInfo

import android.os.Bundle
import androidx.navigation.NavArgs
import java.lang.IllegalArgumentException

/**
 * Written by hand in the shape Safe Args generates for the arguments of listingInfoFragment in
 * listing_info_nav_graph: listingInfoConfig is a ListingInfoConfig as JSON.
 */
data class ListingInfoFragmentArgs(
  val listingInfoConfig: String
) : NavArgs {
  /**
   * ShareListingBottomSheet uses this to hand the same arguments on to its child fragment.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("listingInfoConfig", this.listingInfoConfig)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): ListingInfoFragmentArgs {
      bundle.setClassLoader(ListingInfoFragmentArgs::class.java.classLoader)
      val __listingInfoConfig : String?
      if (bundle.containsKey("listingInfoConfig")) {
        __listingInfoConfig = bundle.getString("listingInfoConfig")
        if (__listingInfoConfig == null) {
          throw IllegalArgumentException("Argument \"listingInfoConfig\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"listingInfoConfig\" is missing and does not have an android:defaultValue")
      }
      return ListingInfoFragmentArgs(__listingInfoConfig)
    }
  }
}
