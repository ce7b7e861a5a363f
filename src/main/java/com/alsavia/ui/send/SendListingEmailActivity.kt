package com.alsavia.ui.send

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.quanelor.data.address.AddressFormatter
import com.quanelor.data.listing.ListingSummary
import com.alsavia.R
import com.alsavia.data.EnterActivityDataHolder
import com.alsavia.repository.ShareListingRepository
import com.alsavia.ui.common.BaseAppCompatActivity
import com.alsavia.ui.common.component.AppToast
import com.alsavia.ui.utils.dialog.ErrorDialogs

/**
 * Email screen of the agent app for the listings set in EnterActivityDataHolder before it
 * starts: the agent writes the recipient, subject and message, and the service sends them with
 * the listings.
 */
class SendListingEmailActivity : BaseAppCompatActivity() {

    private lateinit var listings: List<ListingSummary>

    override fun getActivityLayout(): Int = R.layout.send_listing_email_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.listing_list_menu_send_by_email)
        listings = EnterActivityDataHolder.getData()
        findViewById<TextView>(R.id.sendEmailListingsTextView).text =
            listings.joinToString("\n") { AddressFormatter(it.address).toAddressWithoutPostalCodeString() }
        findViewById<Button>(R.id.sendEmailButton).setOnClickListener { send() }
    }

    private fun send() {
        ShareListingRepository(this).sendListingsByEmail(
            listings.map { it.id },
            findViewById<EditText>(R.id.sendEmailToEditText).text.toString(),
            findViewById<EditText>(R.id.sendEmailSubjectEditText).text.toString(),
            findViewById<EditText>(R.id.sendEmailMessageEditText).text.toString(),
            {
                AppToast.makeText(this, R.string.send_email_sent, Toast.LENGTH_LONG).show()
                finish()
            },
            { ErrorDialogs.showErrorDialog(it) }
        )
    }
}
