package com.alsavia.ui.notes

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alsavia.R
import com.quanelor.data.address.AddressFormatter
import com.quanelor.data.listing.ListingSummary

/**
 * The notes (free app) or conversations (agent app) of a contact about a listing. Loading and
 * sending the messages is left for later: the screen shows what it is about.
 */
class NotesActivity : AppCompatActivity() {
    enum class IntentKey(val key: String) {
        CONTACT_ID("contactId"),
        LISTING("listing"),
        VIEWMODE("viewMode"),
    }

    enum class ViewMode {
        NOTES_LIST,
        CONVERSATIONS_LIST,
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewMode = intent.getSerializableExtra(IntentKey.VIEWMODE.key) as? ViewMode ?: ViewMode.NOTES_LIST
        val listing = intent.getSerializableExtra(IntentKey.LISTING.key) as? ListingSummary

        title = getString(
            if (viewMode == ViewMode.CONVERSATIONS_LIST) R.string.notes_title_conversations else R.string.notes_title_notes
        )
        val padding = resources.getDimensionPixelSize(R.dimen.notes_padding)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            listing?.let {
                addView(TextView(context).apply { text = AddressFormatter(it.address).toAddressWithoutPostalCodeString() })
            }
        })
    }
}
