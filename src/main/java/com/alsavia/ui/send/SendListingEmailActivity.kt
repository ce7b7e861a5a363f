package com.alsavia.ui.send

import android.os.Bundle
import android.widget.TextView
import com.quanelor.data.listing.ListingSummary
import com.alsavia.R
import com.alsavia.data.EnterActivityDataHolder
import com.alsavia.ui.common.BaseAppCompatActivity

/**
 * Email screen of the agent app for the listings set in EnterActivityDataHolder before it
 * starts.
 */
class SendListingEmailActivity : BaseAppCompatActivity() {

    private lateinit var listings: List<ListingSummary>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.listing_list_menu_send_by_email)
        listings = EnterActivityDataHolder.getData()
        val listingsTextView = TextView(this)
        listingsTextView.text = listings.joinToString("\n") { it.mlsNumber }
        setContentView(listingsTextView)
    }
}
