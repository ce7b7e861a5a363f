/*
 * Reuses the contact list of ContactsActivity, but instead of returning the pick it adds the
 * listings from the listingIds extra to that contact's cart, in a coroutine tied to the activity's
 * lifecycle. On success it shows a toast and closes. On failure it shows an error dialog and stays
 * open, so another contact can be picked.
 */
package com.alsavia.ui.contact.cart.addtocart

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.quanelor.remotedatasource.common.ServiceFactory
import com.alsavia.R
import com.alsavia.data.Contact
import com.alsavia.repository.SearchResultsRepository
import com.alsavia.ui.common.component.AppToast
import com.alsavia.ui.contact.ContactsActivity
import com.alsavia.ui.utils.dialog.ErrorDialogs
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * Picks the contact whose cart receives the listings given in the "listingIds" extra, adds them
 * through the service and closes.
 */
class AddToCartContactPickerActivity : ContactsActivity() {

    companion object {
        private const val LISTING_IDS = "listingIds"
    }

    private var listingIds: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so it replaces the contacts title.
        setTitle(R.string.listing_list_add_to_cart)
        // A missing extra gives an empty list, which is still sent to the service.
        listingIds = intent.getStringArrayListExtra(LISTING_IDS).orEmpty()
    }

    override fun onContactSelected(contact: Contact) {
        lifecycleScope.launch {
            try {
                SearchResultsRepository(KoinJavaComponent.get(ServiceFactory::class.java)).addToCart(listingIds, contact.id)
            } catch (e: Exception) {
                ErrorDialogs.showErrorDialog(e)
                return@launch
            }
            AppToast.makeText(this@AddToCartContactPickerActivity, R.string.listing_list_added_to_cart, Toast.LENGTH_LONG).show()
            finish()
        }
    }
}
