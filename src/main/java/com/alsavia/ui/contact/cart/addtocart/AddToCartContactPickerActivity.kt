package com.alsavia.ui.contact.cart.addtocart

import android.os.Bundle
import com.alsavia.R
import com.alsavia.ui.common.BaseAppCompatActivity

/**
 * Picks the contact whose cart receives the listings given in the "listingIds" extra.
 */
class AddToCartContactPickerActivity : BaseAppCompatActivity() {

    companion object {
        private const val LISTING_IDS = "listingIds"
    }

    private var listingIds: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.listing_list_add_to_cart)
        listingIds = intent.getStringArrayListExtra(LISTING_IDS).orEmpty()
    }
}
