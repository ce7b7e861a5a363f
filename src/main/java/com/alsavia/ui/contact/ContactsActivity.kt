/*
 * Lists the contacts loaded by ContactRepository by name and returns the picked one to the caller.
 * onCreate shows the skip button only when the CAN_SKIP_SELECTION extra is true, wires list
 * clicks, then starts the load. The success callback sets both the contacts field and the adapter
 * from the same list, so a click's position indexes the list the adapter shows. Subclasses change
 * what a pick does by overriding onContactSelected.
 */
package com.alsavia.ui.contact

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import com.quanelor.data.phone.PhoneType
import com.alsavia.R
import com.alsavia.data.Contact
import com.alsavia.repository.ContactRepository
import com.alsavia.ui.common.BaseAppCompatActivity
import com.alsavia.ui.utils.dialog.ErrorDialogs

/**
 * Contact picker of the agent app: the contacts from the service. The chosen contact comes back in
 * the ResultKey extras; when CAN_SKIP_SELECTION is set, the user may go on without a contact
 * (RESULT_OK with no extras).
 */
open class ContactsActivity : BaseAppCompatActivity() {

    enum class IntentKey(val key: String) {
        CAN_SKIP_SELECTION("can_skip_selection")
    }

    enum class ResultKey(val key: String) {
        ID("id"),
        CELLULAR("cellular"),
        LANGUAGE("language")
    }

    private var contacts: List<Contact> = emptyList()

    override fun getActivityLayout(): Int = R.layout.contacts_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.contacts_title)
        if (intent.getBooleanExtra(IntentKey.CAN_SKIP_SELECTION.key, false)) {
            val skipButton = findViewById<Button>(R.id.contactsSkipButton)
            skipButton.visibility = View.VISIBLE
            skipButton.setOnClickListener {
                // No extras are set, so the caller tells a skip from a pick by the missing ID.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        val listView = findViewById<ListView>(R.id.contactsListView)
        // Clicks only reach rows of the adapter, which is set together with contacts, so the
        // position is within that list.
        listView.setOnItemClickListener { _, _, position, _ -> onContactSelected(contacts[position]) }
        ContactRepository().getContacts({
            contacts = it
            listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, it.map { contact -> contact.name })
        }, { ErrorDialogs.showErrorDialog(it) })
    }

    /**
     * Returns the contact's id, first cellular number and language.
     */
    protected open fun onContactSelected(contact: Contact) {
        // CELLULAR holds null when the contact has no cellular phone.
        setResult(
            Activity.RESULT_OK, Intent()
                .putExtra(ResultKey.ID.key, contact.id)
                .putExtra(ResultKey.CELLULAR.key, contact.getFirstPhoneByType(PhoneType.Cellular())?.phoneNumber)
                .putExtra(ResultKey.LANGUAGE.key, contact.language)
        )
        finish()
    }
}
